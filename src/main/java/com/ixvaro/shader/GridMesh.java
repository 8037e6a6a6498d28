package com.ixvaro.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

/**
 * Mesh built from a grid of segments
 *
 */
public abstract class GridMesh implements Disposable {
    /**
     * how many vertical slices to build
     */
    short segmentsX = 1;
    /**
     * how many horizontal slices to build
     */
    short segmentsY = 1;
    /**
     * world width
     */
    float worldWidth = 1024;
    /**
     * world height
     */
    float worldHeight = 1024;
    /**
     * 2D matrix of heights for this mesh
     */
    float[][] heights;
    /**
     * attributes for the data in this mesh
     */
    float[] vertices;
    /**
     * {@link Mesh} instance for this grid
     */
    Mesh mesh;
    /**
     * transform matrix set by {@link GridMesh#resize}
     */
    Matrix4 transform = new Matrix4();

    /**
     * store the new world size and, if given, the transform
     *
     * @param width     requested width
     * @param height    requested  Height
     * @param transform transform to apply to the vertices if not null
     */
    public void resize(int width, int height, Matrix4 transform) {
        // A null transform keeps the previous one, so callers can change only the world size.
        if (transform != null) {
            this.transform = transform;
        }

        // Update world size for vertex transformations
        worldWidth = width;
        worldHeight = height;
    }

    /**
     * define the face structure of the mesh, two triangles for every segment
     */
    public void buildIndices() {
        // Six indices per cell; the vertex grid has (segmentsX + 1) * (segmentsY + 1) vertices,
        // which must stay within short range.
        short[] indices = new short[6 * segmentsX * segmentsY];  // quad for every segment

        int j = 0;
        short last = 0;
        for (int y = 0; y < segmentsY; y++) // rows
        {
            // Rows are segmentsX + 1 vertices wide; e.g. with segmentsX = 4, row 1 starts at
            // vertex 5.
            last = (short) (y * (segmentsX + 1)); // first vertex of this row

            for (int x = 0; x < (segmentsX); x++)
            {
                // Both triangles wind the same way: bottom-right, bottom-left, top-left, then
                // top-left, top-right, bottom-right.
                indices[j++] = (short) (last + segmentsX + 2);  // under right
                indices[j++] = (short) (last + segmentsX + 1);  // directly under
                indices[j++] = last; // top left
                indices[j++] = last; // top left
                indices[j++] = (short) (last + 1);  // top right
                indices[j++] = (short) (last + segmentsX + 2);  // under right
                last++;
            }
        }
        // The mesh must exist and be sized for these indices before this is called.
        mesh.setIndices(indices);
    }

    /**
     * rebuild the vertex data from a height map, shifting texture coordinates by the height differences
     *
     * @param noiseMap         unique heights for the vertex
     * @param textureXAdjusted how much of the texture to actually display on the x axis
     * @param textureYAdjusted how much of the texture to actually display on the y axis
     */
    public void updateHeights(float[][] noiseMap, float textureXAdjusted, float textureYAdjusted) {
        int index = 0;

        float[] vertices = this.vertices;
        float normalX, normalY;
        // pixel shift normals
        for (int y = 0; y <= segmentsY; y++) {
            for (int x = 0; x <= segmentsX; x++) {
                normalX = 0;
                normalY = 0;
                // Border vertices get no shift so the mesh edges keep sampling the texture edges;
                // this also keeps the x +/- 1 and y +/- 1 lookups inside noiseMap.
                if (x > 0 && x < segmentsX && y > 0 && y < segmentsY) {
                    // The height difference between neighbours displaces the texture sample,
                    // giving a refraction-like offset in grid units.
                    normalX = noiseMap[x - 1][y] - noiseMap[x + 1][y];
                    normalY = noiseMap[x][y - 1] - noiseMap[x][y + 1];
                }
                vertices[index++] = gridToNdcX(x);
                vertices[index++] = gridToNdcY(y);

                // The x adjustment is subtracted while the y adjustment is added, because NDC y is
                // flipped relative to grid y.
                vertices[index++] = toTextureX(x + normalX) - textureXAdjusted;
                vertices[index++] = toTextureY(y + normalY) + textureYAdjusted;
            }
        }

        mesh.setVertices(vertices);
    }

    /**
     * convert an x grid position into NDC's
     *
     * @param gridX grid position
     * @return NDC's
     */
    public float gridToNdcX(int gridX) {
        // Example: segmentsX = 4, gridX = 1 gives 1 * 2 / 4 - 1 = -0.5.
        return gridX * 2f / (float) segmentsX - 1f;
    }

    /**
     * convert an y grid position into NDC's
     *
     * @param gridY grid position
     * @return NDC's
     */
    public float gridToNdcY(int gridY) {
        // Grid row 0 maps to the top, +1, so y grows downward through the grid.
        return 1 - gridY * 2f / (float) segmentsY;
    }

    /**
     * convert an x position on the mesh into a texture coordinate
     *
     * @param gridX position on the mesh
     * @return texture coordinate
     */
    public float toTextureX(float gridX) {
        // Scales around the centre 0.5, so a scale below 1 crops equally on both sides.
        return (gridX / (float) segmentsX - 0.5f) * viewScaleX() + 0.5f;
    }

    /**
     * convert an y position on the mesh into a texture coordinate
     *
     * @param gridY position on the mesh
     * @return texture coordinate
     */
    public float toTextureY(float gridY) {
        return (gridY / (float) segmentsY - 0.5f) * viewScaleY() + 0.5f;
    }

    /**
     * grab the view scale for the x axis
     *
     * @return view scale for each x pixel
     */
    public float viewScaleX() {
        // Comparing the two ratios picks the axis that limits the fit; with a wider screen the
        // world is scaled by the width ratio.
        float aspect1 = (float) Gdx.graphics.getWidth() / worldWidth;
        float aspect2 = (float) Gdx.graphics.getHeight() / worldHeight;
        float targetWidth;
        if (aspect1 > aspect2) {
            targetWidth = aspect1 * worldWidth;
        } else {
            targetWidth = worldWidth * aspect2;
        }
        // Example: screen 1024x768, world 1024x1024: aspect1 = 1, aspect2 = 0.75, target width
        // 1024, scale 1.
        return Gdx.graphics.getWidth() / targetWidth;
    }

    /**
     * grab the view scale for the y axis
     *
     * @return view scale for each y pixel
     */
    public float viewScaleY() {
        float aspect1 = (float) Gdx.graphics.getWidth() / worldWidth;
        float aspect2 = (float) Gdx.graphics.getHeight() / worldHeight;
        float targetHeight;
        if (aspect1 > aspect2) {
            targetHeight = aspect1 * worldHeight;
        } else {
            targetHeight = aspect2 * worldHeight;
        }
        // For the same example the target height is 1024, giving 768 / 1024 = 0.75, so only three
        // quarters of the texture height is shown.
        return Gdx.graphics.getHeight() / targetHeight;
    }

    @Override
    public void dispose() {
        if (mesh != null) {
            mesh.dispose();
        }
    }
}
