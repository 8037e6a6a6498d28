// Stand-in for libGDX's AssetManager (obfuscated a.e), for textures, the assets asked of it here:
// queued loads are opened through its resolver, one per update (all on finishLoading), kept until
// unloaded or disposed; getting one not loaded throws.
package com.badlogic.gdx.a;

import com.badlogic.gdx.a.a.o;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class e {
    private final com.badlogic.gdx.a.a.e resolver;
    private final LinkedHashMap<String, o.b> queue = new LinkedHashMap<>();
    private final HashMap<String, Texture> loaded = new HashMap<>();

    public e(com.badlogic.gdx.a.a.e resolver) {
        this.resolver = resolver;
    }

    /** load */
    public <T> void a(String path, Class<T> type, o.b params) {
        if (!loaded.containsKey(path)) {
            queue.put(path, params);
        }
    }

    /** update: loads the next queued asset; true when none is left */
    public boolean a() {
        Iterator<Map.Entry<String, o.b>> next = queue.entrySet().iterator();
        if (next.hasNext()) {
            Map.Entry<String, o.b> asset = next.next();
            next.remove();
            Texture texture = new Texture(resolver.a(asset.getKey()));
            if (asset.getValue() != null) {
                texture.setFilter(asset.getValue().f, asset.getValue().g);
            }
            loaded.put(asset.getKey(), texture);
        }
        return queue.isEmpty();
    }

    /** finishLoading */
    public void b() {
        while (!a()) {
        }
    }

    /** get */
    public Texture a(String path) {
        Texture asset = loaded.get(path);
        if (asset == null) {
            throw new GdxRuntimeException("Asset not loaded: " + path);
        }
        return asset;
    }

    public <T> T a(String path, Class<T> type) {
        return type.cast(a(path));
    }

    /** isLoaded */
    public boolean c(String path) {
        return loaded.containsKey(path);
    }

    /** unload */
    public void b(String path) {
        Texture asset = loaded.remove(path);
        if (asset != null) {
            asset.dispose();
        }
    }

    /** dispose */
    public void c() {
        for (Texture asset : loaded.values()) {
            asset.dispose();
        }
        loaded.clear();
        queue.clear();
    }
}
