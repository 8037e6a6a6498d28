/*
 * Loads a sequence of frame textures through a libGDX AssetManager whose resolver wraps every path
 * in a TextureSource bound to the context and picture number. loadFrames loads the first frame
 * synchronously to work out the size that covers the screen, and queues the remaining frames.
 * isLoaded then advances loading step by step as it is polled. getTexture returns the first frame
 * whenever a requested frame is not available.
 */
package com.ixvaro.render;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class TextureCache
        implements Disposable {
    final String tag = "TexManager";
    public float fitWidth = 1024.0f;
    public float fitHeight = 1024.0f;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public int textureWidth = 1024;
    public int textureHeight = 1024;
    /**
     * These 1024 values hold until loadFrames measures the first frame; the scaled size is the
     * cover size times cropScale, and each offset is half of the overflow.
     */
    public float scaledWidth = 1024.0f;
    public float scaledHeight = 1024.0f;
    public String[] frameNames;
    private AssetManager assetManager;
    private Texture currentTexture;
    private Context context;
    private String pathPrefix;
    private String pathSuffix;

    public TextureCache(Context context, final int pictureNum) {
        this.context = context;
        this.assetManager = new AssetManager(new FileHandleResolver() {
            @Override
            public com.badlogic.gdx.files.FileHandle resolve(String str) {
                return new TextureSource(str, TextureCache.this.context, pictureNum);
            }
        });
        // This is a static setting, so the most recently constructed TextureCache's manager is the
        // one libGDX uses to reload managed textures.
        Texture.setAssetManager(this.assetManager);
    }

    public void loadFrames(String frames, String[] names, String textExtention, float cropScale) {
        this.pathPrefix = frames;
        this.frameNames = names;
        this.pathSuffix = textExtention;
        TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
        params.minFilter = Texture.TextureFilter.Nearest;
        params.magFilter = Texture.TextureFilter.Linear;
        for (int i = 0; i < names.length; i++) {
            if (i != 0) {
                // Later frames are only queued; each update() call advances loading by one step and
                // does not wait for it to finish.
                this.assetManager.load(frames + names[i] + textExtention, Texture.class, params);
                // update is called here without waiting for loading to finish.
                this.assetManager.update();
            } else {
                // The first frame is loaded synchronously to size the layout
                this.assetManager.load(frames + names[0] + textExtention, Texture.class, params);
                this.assetManager.finishLoading();
                this.currentTexture = this.assetManager.get(frames + names[0] + textExtention);
                this.textureWidth = this.currentTexture.getWidth();
                this.textureHeight = this.currentTexture.getHeight();
                // With a 1080x1920 screen and a 1024x1024 frame, scaleX is about 1.05 and scaleY
                // 1.875; the larger wins, giving 1920x1920. A cropScale of 1.2 then gives
                // 2304x2304 with offsets of 192.
                this.fitWidth = computeWidth(this.textureWidth, this.textureHeight);
                this.fitHeight = computeHeight(this.textureWidth, this.textureHeight);
                this.scaledWidth = this.fitWidth * cropScale;
                this.scaledHeight = this.fitHeight * cropScale;
                this.offsetX = (this.scaledWidth - this.fitWidth) * 0.5f;
                this.offsetY = (this.scaledHeight - this.fitHeight) * 0.5f;
            }
        }
    }

    /**
     * Uses the larger of the two screen-to-image ratios, so the result covers the screen on both
     * axes and keeps the image's aspect; computeHeight uses the same choice.
     */
    public float computeWidth(float imageWidth, float imageHeight) {
        float scaleX = Gdx.graphics.getWidth() / imageWidth;
        float scaleY = Gdx.graphics.getHeight() / imageHeight;
        if (scaleX > scaleY) {
            return scaleX * imageWidth;
        }
        return scaleY * imageWidth;
    }

    public float computeHeight(float imageWidth, float imageHeight) {
        float scaleX = Gdx.graphics.getWidth() / imageWidth;
        float scaleY = Gdx.graphics.getHeight() / imageHeight;
        if (scaleX > scaleY) {
            return scaleX * imageHeight;
        }
        return scaleY * imageHeight;
    }

    public String getPath(int texId) {
        // texId indexes frameNames, so loadFrames must have run first and texId must be below
        // frameNames.length.
        return this.pathPrefix + this.frameNames[texId] + this.pathSuffix;
    }

    public boolean isLoaded(int texId) {
        if (this.assetManager.isLoaded(getPath(texId))) {
            return true;
        }
        // Each miss also advances the queued loading by one step, so polling this every frame
        // eventually empties the queue.
        this.assetManager.update();
        return false;
    }

    public Texture getTexture(int texId) {
        Texture keepTex = this.currentTexture;
        try {
            try {
                // If this frame is not loaded yet, get throws and the first frame from loadFrames
                // is returned instead.
                return this.assetManager.get(getPath(texId), Texture.class);
            } catch (GdxRuntimeException re) {
                return this.currentTexture;
            } catch (Exception ex) {
                return this.currentTexture;
            }
        } catch (Throwable th) {
            return keepTex;
        }
    }

    public void unload(String[] names) {
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                // Uses the same prefix and suffix as loadFrames; names not currently loaded are
                // skipped, and a null array does nothing.
                String fullPath = this.pathPrefix + names[i] + this.pathSuffix;
                if (this.assetManager.isLoaded(fullPath)) {
                    this.assetManager.unload(fullPath);
                }
            }
        }
    }

    @Override
    public void dispose() {
        AssetManager manager = this.assetManager;
        if (manager != null) {
            // Disposing the manager also releases every texture it still holds, including the
            // first frame that getTexture falls back to.
            manager.dispose();
        }
    }
}
