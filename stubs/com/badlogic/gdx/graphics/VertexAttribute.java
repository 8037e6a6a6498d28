// Stand-in for libGDX's VertexAttribute: what a mesh's vertices hold (usage 1 position, 16 texture
// coordinates).
package com.badlogic.gdx.graphics;

public class VertexAttribute {
    public final int usage, numComponents;
    public final String alias;

    public VertexAttribute(int usage, int numComponents, String alias) {
        this.usage = usage;
        this.numComponents = numComponents;
        this.alias = alias;
    }

    public static VertexAttribute TexCoords(int unit) {
        return new VertexAttribute(16, 2, "a_texCoord" + unit);
    }
}
