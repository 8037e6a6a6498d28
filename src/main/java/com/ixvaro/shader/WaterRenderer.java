/*
 * Draws a texture through a water-ripple grid mesh whose cells are about gridScale pixels. resize
 * builds the mesh, the vertices and the height grids, so it must precede update, and setTexture
 * must also be called before update because update binds the texture each frame. Each update may
 * add a random drop, advances the wave simulation in fixed 1/32 s steps, blends the last two steps
 * by the leftover time, and writes refracted texture coordinates and slopes into the mesh before
 * drawing. spawn adds drops on request.
 */
package com.ixvaro.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.Random;

public class WaterRenderer extends GridMesh implements Scene {

    ShaderProgram shader;
    Texture texture;

    float[][] prevHeights;
    float[][] blendedHeights;
    private float timeSinceDrop;
    private final float damping = 0.86f;
    private final float maxDisplacement = -60;
    private final int gridMargin = 2;
    private final float timeStep = 0.03125f; // roughly 32 FPS
    private float elapsed = 0;
    private float nextDropTime = 0;
    private Random random = new Random();
    Vector3 touchPoint = new Vector3();

    float gridScale = 30;

    /**
     * Unlike SlideshowRenderer, the water vertex and fragment effects are always compiled in.
     * pedantic is turned off because the static flag affects every shader program.
     */
    public WaterRenderer(){
        super();

        ShaderBuilder effects = new ShaderBuilder();
        effects.applyVertexEffect(ShaderBuilder.LightingType.WATER);
	effects.applyFragmentEffect(ShaderBuilder.TransitionType.WATER);
	
	ShaderProgram.pedantic = false;
	shader = new ShaderProgram(effects.buildVertexShader(), effects.buildFragmentShader());

	if (!shader.isCompiled())
	    throw new IllegalStateException(shader.getLog());
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    @Override
    public void resize(int width, int height, Matrix4 perspective) {
        super.resize(width, height, perspective);

        // With gridScale 30 on a 1080×1920 screen this gives 36×64 segments, and a zero result
        // from the cast falls back to a 26×16 or 16×26 grid.
        this.segmentsX = (short)(Gdx.graphics.getWidth() / gridScale);
        this.segmentsY = (short)(Gdx.graphics.getHeight() / gridScale);

        if (segmentsX == 0 || segmentsY == 0) {
            // fall back to defaults
            if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
                segmentsX = 26;
                segmentsY = 16;
            } else {
                segmentsX = 16;
                segmentsY = 26;
            }
        }

	prevHeights = new float[segmentsX + 1][segmentsY + 1];
	heights = new float[segmentsX + 1][segmentsY + 1];
	blendedHeights = new float[segmentsX + 1][segmentsY + 1];

	// The mesh holds 37*65 = 2405 vertices and 36*64*6 = 13824 indices at 36×64 segments, and the
	// vertex array below has six floats per vertex to match the three attributes.
	mesh = new Mesh(true, (segmentsX + 1) * (segmentsY + 1), segmentsX * segmentsY * 6,
		new VertexAttribute(1, 2, "a_position"), 
		VertexAttribute.TexCoords(0), 
		VertexAttribute.TexCoords(1));

	vertices = new float[(segmentsX + 1) * (segmentsY + 1) * 6];

        updateHeights(heights, 0, 0);
	buildIndices();
    }

    @Override
    public void update(float scrollH, float scrollV, float delta) {
        // Here timeSinceDrop times the random drops, one every 2 to 4 seconds, while elapsed
        // accumulates time for the fixed-step simulation.
        timeSinceDrop += delta;
        if (timeSinceDrop > nextDropTime) {
            timeSinceDrop = 0;
            nextDropTime = random.nextFloat() * 2 + 2;
            addDrop(new Vector3(random.nextInt(segmentsX), random.nextInt(segmentsY), 0));
        }

        elapsed += delta;

        // Each pass advances one 1/32 s step and swaps the grids by reference, so prevHeights ends
        // up holding the newest step.
        while (elapsed > timeStep) {
            stepWave();

            // swap heights, rather than copying the entire array
            float[][] tmp = heights;
            heights = prevHeights;
            prevHeights = tmp;
            elapsed -= timeStep;
        }

        // The leftover fraction of a step weights the newest step against the one before it, which
        // smooths motion between steps.
        blend(elapsed / timeStep);
        updateHeights(blendedHeights, scrollH, scrollV);

        shader.begin();
	texture.bind();
	shader.setUniformMatrix("u_projTrans", transform);
	shader.setUniformi("u_texture0", 0);
	mesh.render(shader, GL20.GL_TRIANGLES);
        shader.end();
    }

    @Override
    public void updateHeights(float[][] heights, float scrollH, float scrollV) {
        int idx = 0;

        for (int y = 0; y <= segmentsY; y++) {
            for (int x = 0; x <= segmentsX; x++) {
                float dx = 0, dy = 0;

                // Border vertices keep zero slope, so the edges of the image never shift.
                if (x > 0 && x < segmentsX && y > 0 && y < segmentsY) {
                    dx = heights[x - 1][y] - heights[x + 1][y];
                    dy = heights[x][y - 1] - heights[x][y + 1];
                }

                vertices[idx++] = gridToNdcX(x);
                vertices[idx++] = gridToNdcY(y);
                vertices[idx++] = toTextureX((float)x + dx) - scrollH;
                vertices[idx++] = toTextureY((float)y + dy) + scrollV;

		// The slope, divided by the segment counts, goes to the second texture-coordinate
		// attribute.
		vertices[idx++] = dx / segmentsX;
		vertices[idx++] = dy / segmentsY;

            }
        }

        mesh.setVertices(vertices);
    }

    public void setScale(float[] scale) {
        // grid cell size relative to the shorter screen side, based on 1080 px
        gridScale = scale[0] * Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) / 1080.0f;
    }

    /**
     * The new height is half the sum of the four neighbours in prevHeights minus the value two
     * steps back that heights still holds. Only upward values are capped at 10, and damping
     * applies to every cell, including the border.
     */
    private void stepWave() {
        for (int y = 0; y < segmentsY + 1; y++) {
            for (int x = 0; x < segmentsX + 1; x++) {
                if (x > 0 && x < segmentsX && y > 0 && y < segmentsY) {
                    heights[x][y] = (
                            prevHeights[x - 1][y] +
                            prevHeights[x + 1][y] +
                            prevHeights[x][y + 1] +
                            prevHeights[x][y - 1]) / 2 - heights[x][y];

                    if (heights[x][y] > 10) heights[x][y] = 10;
                }

                heights[x][y] *= damping;
            }
        }
    }

    /**
     * The last row and column are left out of the loops, so those cells of blendedHeights are not
     * written here.
     */
    private void blend(float alpha) {
        for (int y = 0; y < segmentsY; y++) {
            for (int x = 0; x < segmentsX; x++) {
                blendedHeights[x][y] = alpha * prevHeights[x][y] + (1 - alpha) * heights[x][y];
            }
        }
    }

    @Override
    public void spawn(float ndcX, float ndcY) {
        // The coordinates are divided by gridScale before addDrop clips them to the grid.
        addDrop(touchPoint.set(ndcX / gridScale, ndcY / gridScale, 0));
    }

    /**
     * The affected cells run from 2 below the point to 1 above it on each axis, because the upper
     * bounds are exclusive, and their depth follows cos(distance·π/4): −60 at the centre and 0 at
     * distance 2, clamped to ±60.
     */
    private void addDrop(Vector3 point) {
        int xMin = Math.max(0, (int) point.x - gridMargin);
        int xMax = Math.min(segmentsX, (int) point.x + gridMargin);
        int yMin = Math.max(0, (int) point.y - gridMargin);
        int yMax = Math.min(segmentsY, (int) point.y + gridMargin);

        for (int dx = yMin; dx < yMax; dx++)
            for (int dy = xMin; dy < xMax; dy++) {
                float z = heights[dy][dx] + maxDisplacement * Math.max(0, (float)Math.cos(Math.sqrt(point.dst2(dy, dx, 0)) * Math.PI / 2 * 0.5f));
                if (z < maxDisplacement) z = maxDisplacement;
                else if (z > -maxDisplacement) z = -maxDisplacement;
                heights[dy][dx] = z;
            }
    }

    @Override
    public void dispose() {
        super.dispose();

        if (shader != null) shader.dispose();
        // The texture given to setTexture is disposed together with this renderer, so callers must
        // not use it after dispose.
        if (texture != null) texture.dispose();
    }
}
