/*
 * Renders a texture on a screen-covering grid mesh, with optional slideshow transitions, colour
 * remapping and a water-ripple effect chosen by the constructor flags that pick which shader
 * effects are compiled in. resize must run before update, because it creates the mesh, the vertex
 * array and the three height grids. When water is on, update adds random drops, advances the
 * ripple simulation in fixed steps, interpolates the last two steps and writes refracted texture
 * coordinates into the mesh before drawing. spawn adds drops on request, while setProgress,
 * cycleMode and setColorMatrix feed uniforms that are read on the next update.
 */
package com.ixvaro.shader;

import com.quametor.AppPrefsUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.ixvaro.render.ColorShifter;

import java.util.Arrays;
import java.util.Random;

public class SlideshowRenderer extends GridMesh implements Scene {

    ShaderProgram shader;
    Texture texture;
    private Texture secondTexture;

    boolean slideshow;
    boolean color;
    boolean water;
    ShaderBuilder effects;

    /**
     * Read only through the u_progress uniform while slideshow is on. It is stored as given, with
     * no clamping.
     */
    private float progress;
    /**
     * Set by cycleMode and sent as u_mode: 1 to 4 in slideshow mode, 0 otherwise.
     */
    private int mode;
    private Matrix4 colorMatrix = ColorShifter.getChannelSwapMatrix(0, false, false);

    /**
     * Together with the inherited heights, this holds the two most recent simulation steps, which
     * update swaps by reference. blendedHeights is their interpolation and is the grid that is
     * drawn.
     */
    float[][] prevHeights;
    float[][] blendedHeights;
    private float timeSinceDrop;
    /**
     * Each stepWave multiplies every cell by damping, so an undisturbed ripple loses 14% of its
     * height per step.
     */
    private final float damping = 0.86f;
    /**
     * Peak depth of a new drop, and also the clamp range of ±60 that addDrop applies to every cell
     * it touches.
     */
    private final float maxDisplacement = -60;
    private final int gridMargin = 2;
    private final float timeStep = 0.03125f; // roughly 32 FPS
    private float elapsed = 0;
    private float nextDropTime = 0;
    private Random random = new Random();
    Vector3 touchPoint = new Vector3();

    float gridScale = 30;

    public SlideshowRenderer(boolean slideshow, boolean color, boolean water){
        super();

        this.slideshow = slideshow;
        this.color = color;
        this.water = water;

        effects = new ShaderBuilder();
        if (slideshow) effects.applyFragmentEffect(ShaderBuilder.TransitionType.SLIDESHOW);
        if (color) effects.applyFragmentEffect(ShaderBuilder.TransitionType.COLOR);
        if (water) {
            effects.applyFragmentEffect(ShaderBuilder.TransitionType.WATER);
            effects.applyVertexEffect(ShaderBuilder.LightingType.WATER);
        }

        // With pedantic off, setting a uniform the compiled program lacks is ignored instead of
        // throwing, which matters because u_color, u_progress and the others exist only for some
        // flag combinations. The flag is static, so it affects every ShaderProgram.
        ShaderProgram.pedantic = false;
        shader = new ShaderProgram(effects.buildVertexShader(), effects.buildFragmentShader());

        // Both generated sources are logged before throwing, so a failing flag combination can be
        // matched to the shader text that caused it.
        if (!shader.isCompiled()) {
            AppPrefsUtils.log("Shader: vs ", effects.buildVertexShader());
            AppPrefsUtils.log("Shader: fs ", effects.buildFragmentShader());
            throw new IllegalStateException(shader.getLog());
        }
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
        texture.bind(0);
    }

    /**
     * Unit 1 is bound before unit 0, which leaves unit 0 as the active texture unit for any later
     * plain bind() call.
     */
    public void setTextures(Texture texture1, Texture texture2) {
        texture = texture1;
        secondTexture = texture2;
        secondTexture.bind(1);
        texture.bind(0);
    }

    @Override
    public void resize(int width, int height, Matrix4 perspective) {
        super.resize(width, height, perspective);

        if (water) {
            // The screen is split into cells of about gridScale pixels. For example, 1080×1920 at
            // gridScale 30 gives 36×64 segments.
            this.segmentsX = (short)(Gdx.graphics.getWidth() / gridScale);
            this.segmentsY = (short)(Gdx.graphics.getHeight() / gridScale);

            // The short cast yields 0 when gridScale exceeds a screen side, and a grid with zero
            // segments would have no triangles.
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

            // Six floats per vertex match the three attributes: position, refracted texture
            // coordinate and slope. At 36×64 segments that is 37*65*6 = 14430 floats.
            vertices = new float[(segmentsX + 1) * (segmentsY + 1) * 6];
            VertexAttribute[] attributes = new VertexAttribute[]{
                    new VertexAttribute(1, 2, "a_position"),
                    VertexAttribute.TexCoords(0),
                    VertexAttribute.TexCoords(1)};

            prevHeights = new float[segmentsX + 1][segmentsY + 1];
            heights = new float[segmentsX + 1][segmentsY + 1];
            blendedHeights = new float[segmentsX + 1][segmentsY + 1];

            mesh = new Mesh(true, (segmentsX + 1) * (segmentsY + 1), segmentsX * segmentsY * 6, attributes);

            updateHeights(heights, 0, 0);
        } else {
            this.segmentsX = 1;
            this.segmentsY = 1;

            // Without water, the grid is a single quad of 4 vertices carrying only position and
            // one texture coordinate, 4 floats each.
            vertices = new float[(segmentsX + 1) * (segmentsY + 1) * 4];
            VertexAttribute[] attributes = new VertexAttribute[]{
                    new VertexAttribute(1, 2, "a_position"),
                    VertexAttribute.TexCoords(0)};

            prevHeights = new float[segmentsX + 1][segmentsY + 1];
            heights = new float[segmentsX + 1][segmentsY + 1];
            blendedHeights = new float[segmentsX + 1][segmentsY + 1];

            mesh = new Mesh(true, (segmentsX + 1) * (segmentsY + 1), segmentsX * segmentsY * 6, attributes);

            updateHeights(heights, 0, 0);
        }

        buildIndices();
    }

    @Override
    public void update(float scrollH, float scrollV, float delta) {
        if (water) {
            elapsed += delta;
            if (elapsed > nextDropTime) {
                elapsed = 0;
                // The next random drop comes 2 to 4 seconds later, measured from this drop.
                nextDropTime = random.nextFloat() * 2 + 2;
                addDrop(new Vector3(random.nextInt(segmentsX), random.nextInt(segmentsY), 0));
            }

            timeSinceDrop += delta;

            // The simulation runs at a fixed 1/32 s step regardless of frame rate. With delta
            // 0.05, one step runs and 0.01875 remains, giving a blend factor of 0.6.
            while (timeSinceDrop > timeStep) {
                stepWave();

                // swap heights, rather than copying the entire array
                float[][] tmp = heights;
                heights = prevHeights;
                prevHeights = tmp;
                timeSinceDrop -= timeStep;
            }

            // After the swap, prevHeights holds the newest step, so alpha weights the newest
            // state. At 0.6, the result is 60% newest and 40% previous.
            blend(timeSinceDrop / timeStep);
        }

        updateHeights(blendedHeights, scrollH, scrollV);

        shader.begin();
        shader.setUniformMatrix("u_projTrans", transform);
        bindUniforms(slideshow);
        // The colour matrix is uploaded only when the colour effect was compiled in.
        if (color) shader.setUniformMatrix("u_color", colorMatrix);
        mesh.render(shader, GL20.GL_TRIANGLES);
        shader.end();
    }

    private void bindUniforms(boolean slideshow) {
        if (slideshow) {
            shader.setUniformi("u_texture1", 1);
            shader.setUniformi("u_texture0", 0);
            shader.setUniformf("u_progress", progress);
            shader.setUniformi("u_mode", mode);
        } else {
            // Without slideshow, the single texture is rebound each frame on the active unit,
            // which setTexture and setTextures leave at unit 0.
            texture.bind();
            shader.setUniformi("u_texture0", 0);
        }
    }

    @Override
    public void updateHeights(float[][] heights, float scrollH, float scrollV) {
        if (water) {
            int idx = 0;

            for (int y = 0; y <= segmentsY; y++) {
                for (int x = 0; x <= segmentsX; x++) {
                    float dx = 0, dy = 0;

                    // Only interior vertices get a slope, from central differences of their
                    // neighbours. Border vertices keep 0 so the screen edges do not shift.
                    if (x > 0 && x < segmentsX && y > 0 && y < segmentsY) {
                        dx = heights[x - 1][y] - heights[x + 1][y];
                        dy = heights[x][y - 1] - heights[x][y + 1];
                    }

                    vertices[idx++] = gridToNdcX(x);
                    vertices[idx++] = gridToNdcY(y);
                    // The texture lookup is pushed along the height gradient to imitate
                    // refraction, and scrolling offsets it horizontally and vertically.
                    vertices[idx++] = toTextureX((float) x + dx) - scrollH;
                    vertices[idx++] = toTextureY((float) y + dy) + scrollV;

                    // The second texture-coordinate attribute carries the slope divided by the
                    // segment counts.
                    vertices[idx++] = dx / segmentsX;
                    vertices[idx++] = dy / segmentsY;

                }
            }

            mesh.setVertices(vertices);

        } else {
            // The non-water quad is filled by the inherited version, and the heights passed in are
            // not read here.
            super.updateHeights(heights, scrollH, scrollV);
        }
    }

    private void stepWave() {
        for (int y = 0; y < segmentsY + 1; y++) {
            for (int x = 0; x < segmentsX + 1; x++) {
                if (x > 0 && x < segmentsX && y > 0 && y < segmentsY) {
                    // Before this line, heights holds the step before prevHeights. The new value
                    // is half the sum of prevHeights' four neighbours minus that older value, a
                    // two-step wave update computed in place without an extra buffer.
                    heights[x][y] = (
                            prevHeights[x - 1][y] +
                                    prevHeights[x + 1][y] +
                                    prevHeights[x][y + 1] +
                                    prevHeights[x][y - 1]) / 2 - heights[x][y];

                    // Only upward values are capped at 10 here. Downward displacement is limited
                    // only by addDrop's clamp and by damping.
                    if (heights[x][y] > 10) heights[x][y] = 10;
                }

                heights[x][y] *= damping;
            }
        }
    }

    /**
     * The loops stop before the index segmentsX or segmentsY, so the last column and row of
     * blendedHeights are not written here.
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
        // The coordinates are divided by gridScale, the same divisor resize uses to turn screen
        // size into segment counts, and addDrop then clips them to the grid.
        if (water) addDrop(touchPoint.set(ndcX / gridScale, ndcY / gridScale, 0));
    }

    private void addDrop(Vector3 point) {
        // The window spans from 2 cells below the point up to 1 cell above it, because the upper
        // bounds are exclusive, and it is clipped at 0 and at the segment counts.
        int xMin = Math.max(0, (int) point.x - gridMargin);
        int xMax = Math.min(segmentsX, (int) point.x + gridMargin);
        int yMin = Math.max(0, (int) point.y - gridMargin);
        int yMax = Math.min(segmentsY, (int) point.y + gridMargin);

        for (int dx = yMin; dx < yMax; dx++)
            for (int dy = xMin; dy < xMax; dy++) {
                // Depth falls off as cos(distance·π/4): −60 at the centre, about −42.4 at distance
                // 1 and 0 at distance 2. The first array index comes from the x range.
                float z = heights[dy][dx] + maxDisplacement * Math.max(0, (float) Math.cos(Math.sqrt(point.dst2(dy, dx, 0)) * Math.PI / 2 * 0.5f));
                if (z < maxDisplacement) z = maxDisplacement;
                else if (z > -maxDisplacement) z = -maxDisplacement;
                heights[dy][dx] = z;
            }
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    int colorIndex = 0;
    int[] colorModes = new int[]{1, 2, 3, 4};

    public void cycleMode(boolean slideshow) {
        if (slideshow) {
            // Successive calls yield modes 1, 2, 3, 4, and after the fourth call the index wraps
            // to 0 and the sequence restarts.
            if (colorIndex >= colorModes.length) {
                Arrays.sort(colorModes);
                colorIndex = 0;
            }

            mode = colorModes[colorIndex];
            colorIndex++;
        }
        else
            mode = 0;
    }

    public void setColorMatrix(Matrix4 matrix) {
        colorMatrix = matrix;
    }

    /**
     * At scale 30 this gives 30 on a 1080-pixel short side and 20 on a 720-pixel one. The new size
     * only takes effect at the next resize.
     */
    public void setScale(float[] scale) {
        // grid cell size relative to the shorter screen side, based on 1080 px
        gridScale = scale[0] * Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) / 1080.0f;
    }

    @Override
    public void dispose() {
        super.dispose();

        // The textures are the texture cache's and the filter effect's, which release them; a
        // rebuilt layout still draws them.
        if (shader != null) shader.dispose();
    }
}
