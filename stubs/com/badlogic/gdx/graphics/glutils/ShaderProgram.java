// Stand-in for libGDX's ShaderProgram: no GL here, so nothing is compiled (it reports compiled) and
// its uniforms and binding do nothing; attribute locations follow the vertex source's declarations.
// It knows whether it was disposed (libGDX then deletes its GL program).
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public class ShaderProgram implements Disposable {
    public static boolean pedantic = true;
    public boolean disposed;
    private final String vertexShader;

    public ShaderProgram(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
    }

    public boolean isCompiled() {
        return true;
    }

    public String getLog() {
        return "";
    }

    public int getAttributeLocation(String name) {
        int location = 0;
        for (String statement : vertexShader.split(";")) {
            if (statement.trim().startsWith("attribute ")) {
                if (statement.trim().endsWith(" " + name)) {
                    return location;
                }
                location++;
            }
        }
        return -1;
    }

    public void begin() {
    }

    public void end() {
    }

    /**
     * Uniform names are unchecked, unlike libGDX, which throws for unknown ones while pedantic.
     */
    public void setUniformMatrix(String name, Matrix4 matrix) {
    }

    public void setUniformi(String name, int value) {
    }

    public void setUniformf(String name, float value) {
    }

    public void setUniformf(String name, float value1, float value2) {
    }

    @Override
    public void dispose() {
        disposed = true;
    }
}
