// Stand-in for libGDX's AssetManager, for textures, the assets asked of it here:
// queued loads are opened through its resolver, one per update (all on finishLoading), kept until
// unloaded or disposed; getting one not loaded throws.
package com.badlogic.gdx.assets;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AssetManager implements Disposable {
    private final FileHandleResolver resolver;
    private final LinkedHashMap<String, TextureParameter> queue = new LinkedHashMap<>();
    private final HashMap<String, Texture> loaded = new HashMap<>();

    public AssetManager(FileHandleResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * The type is ignored and every asset is made a Texture, unlike libGDX, which picks a loader
     * by type.
     */
    public <T> void load(String path, Class<T> type, TextureParameter params) {
        if (!loaded.containsKey(path)) {
            queue.put(path, params);
        }
    }

    /** Loads the next queued asset; true when none is left. */
    public boolean update() {
        Iterator<Map.Entry<String, TextureParameter>> next = queue.entrySet().iterator();
        if (next.hasNext()) {
            Map.Entry<String, TextureParameter> asset = next.next();
            next.remove();
            Texture texture = new Texture(resolver.resolve(asset.getKey()));
            if (asset.getValue() != null) {
                texture.setFilter(asset.getValue().minFilter, asset.getValue().magFilter);
            }
            loaded.put(asset.getKey(), texture);
        }
        return queue.isEmpty();
    }

    public void finishLoading() {
        while (!update()) {
        }
    }

    public Texture get(String path) {
        Texture asset = loaded.get(path);
        if (asset == null) {
            throw new GdxRuntimeException("Asset not loaded: " + path);
        }
        return asset;
    }

    public <T> T get(String path, Class<T> type) {
        return type.cast(get(path));
    }

    public boolean isLoaded(String path) {
        return loaded.containsKey(path);
    }

    /**
     * Disposes the texture at once. libGDX counts references, so there an asset loaded twice needs
     * two unloads, which this stub does not track.
     */
    public void unload(String path) {
        Texture asset = loaded.remove(path);
        if (asset != null) {
            asset.dispose();
        }
    }

    @Override
    public void dispose() {
        for (Texture asset : loaded.values()) {
            asset.dispose();
        }
        loaded.clear();
        queue.clear();
    }
}
