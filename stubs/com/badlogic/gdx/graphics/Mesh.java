// Stand-in for libGDX's Mesh: its data goes to GL, and there is no GL here, so it does nothing.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;

public class Mesh implements Disposable {
    public enum VertexDataType { VertexArray, VertexBufferObjectWithVAO }

    public Mesh(boolean isStatic, int maxVertices, int maxIndices, VertexAttribute... attributes) {
    }

    public Mesh(VertexDataType type, boolean isStatic, int maxVertices, int maxIndices, VertexAttribute... attributes) {
    }

    public void setVertices(float[] vertices) {
    }

    public void setIndices(short[] indices) {
    }

    public void render(ShaderProgram shader, int primitiveType) {
    }

    @Override
    public void dispose() {
    }
}
