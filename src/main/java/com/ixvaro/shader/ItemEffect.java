package com.ixvaro.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

import java.util.Random;

/**
 * Items drifting over the wallpaper: each kind moves its own way, and an item that leaves the
 * area comes back in on the other side.
 */
public class ItemEffect implements Disposable, Scene {
    public enum Kind {
        LIGHT,
        STAR,
        RAIN,
        SNOW,
        FLOWER
    }

    Kind kind;
    float scale;
    Texture texture;
    TextureRegion[] frames;

    /**
     * Items created at the next resize; setParams alone changes no arrays.
     */
    float quantity = 200;
    float size = 1;
    float speed = 1;

    float width;
    float height;
    // Position, a random phase in 0..1 and a size factor per item, in the area's pixels, y upward
    float[] itemX = new float[0];
    float[] itemY = new float[0];
    float[] phase = new float[0];
    int next;
    float time;
    float offsetX, offsetY;

    SpriteBatch batch;
    private Random random = new Random();

    public ItemEffect(Kind kind, float scale) {
        this.kind = kind;
        this.scale = scale;
        batch = new SpriteBatch();
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    /**
     * Each item shows one of the frames, chosen by its phase.
     */
    public void setFrames(TextureRegion[] frames) {
        this.frames = frames;
    }

    /**
     * quantity (items), size (factor of 32 px) and speed (factor of each kind's own speed).
     */
    public void setParams(float[] params) {
        quantity = params[0];
        size = params[1];
        speed = params[2];
    }

    /**
     * The items fill the given area (the scaled background); a new size places them anew.
     */
    @Override
    public void resize(int width, int height, Matrix4 viewMatrix) {
        this.width = width;
        this.height = height;
        // Truncated, so 2.9 gives 2 items and anything below 1 gives none.
        int count = (int) quantity;
        itemX = new float[count];
        itemY = new float[count];
        phase = new float[count];
        for (int i = 0; i < count; i++) {
            itemX[i] = random.nextFloat() * width;
            itemY[i] = random.nextFloat() * height;
            phase[i] = random.nextFloat();
        }
        // The batch works in screen pixels; update turns area positions into screen ones with left
        // and bottom.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * Moves every item for delta seconds and draws it offset by x, y, the area centred on the
     * screen.
     */
    @Override
    public void update(float x, float y, float delta) {
        time += delta;
        offsetX = x;
        offsetY = y;
        // With speed 1 and delta 0.016 s, snow falls 80 * 0.016 = 1.28 px in this frame.
        float step = speed * delta;
        // Full item side in pixels: size 1 and scale 2 give 64 px.
        float side = 32 * size * scale;
        // Screen position of the area's left edge, the area centred. A 1200 px area on a 1080 px
        // screen gives left = x - 60.
        float left = x - (width - Gdx.graphics.getWidth()) / 2;
        float bottom = y - (height - Gdx.graphics.getHeight()) / 2;
        batch.begin();
        for (int i = 0; i < itemX.length; i++) {
            // In -1..1 with a period of pi seconds; phase * 10 shifts each item's swing so items
            // don't sway together.
            float sway = (float) Math.sin((time + phase[i] * 10) * 2);
            switch (kind) {
                case RAIN:      // falls fast, slanted
                    itemX[i] -= 80 * step;
                    itemY[i] -= 800 * step;
                    break;
                case SNOW:      // falls slowly, swaying
                    itemX[i] += 30 * sway * step;
                    itemY[i] -= 80 * step;
                    break;
                case FLOWER:    // falls and drifts with the wind
                    itemX[i] += (60 + 30 * sway) * step;
                    itemY[i] -= 120 * step;
                    break;
                case LIGHT:     // rises, swaying
                    itemX[i] += 20 * sway * step;
                    itemY[i] += 50 * step;
                    break;
                default:        // stars drift slowly sideways
                    itemX[i] -= 15 * step;
                    break;
            }
            // Back in on the other side once fully out
            if (itemX[i] < -side) itemX[i] += width + side;
            else if (itemX[i] > width) itemX[i] -= width + side;
            // Positions stay within -side..width (or height): from fully out past one edge to just
            // in at the other.
            if (itemY[i] < -side) itemY[i] += height + side;
            else if (itemY[i] > height) itemY[i] -= height + side;

            // Drawn at 50..100 % of side by phase: phase 0.5 gives 0.75 * side.
            float itemSide = side * (0.5f + phase[i] * 0.5f);
            // phase is below 1, so the index stays below frames.length: 4 frames and phase 0.6
            // give frame 2.
            if (frames != null)
                batch.draw(frames[(int) (phase[i] * frames.length)], left + itemX[i], bottom + itemY[i], itemSide, itemSide);
            else
                batch.draw(texture, left + itemX[i], bottom + itemY[i], itemSide, itemSide);
        }
        batch.end();
    }

    /**
     * Brings the next item (in turn) to the touched point; y is a screen y, growing downward.
     */
    @Override
    public void spawn(float x, float y) {
        // No items before the first resize or with a quantity below 1.
        if (itemX.length == 0) return;
        // Reverses the draw offset, turning a screen x into an area x.
        itemX[next] = x - offsetX + (width - Gdx.graphics.getWidth()) / 2;
        // Flips y to grow upward like the area's, then reverses the offset.
        itemY[next] = Gdx.graphics.getHeight() - y - offsetY + (height - Gdx.graphics.getHeight()) / 2;
        // Wraps to 0 after the last item, so the oldest spawned item is the one reused.
        next = (next + 1) % itemX.length;
    }

    @Override
    public void dispose() {
        if (batch != null) batch.dispose();
        if (texture != null) texture.dispose();
        // Disposes only the first frame's texture, so all frames must be regions of that one
        // texture.
        if (frames != null) frames[0].texture.dispose();
    }
}
