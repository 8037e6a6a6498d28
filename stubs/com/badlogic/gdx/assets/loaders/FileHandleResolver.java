// Stand-in for libGDX's FileHandleResolver: turns an asset's path into the file
// the AssetManager reads.
package com.badlogic.gdx.assets.loaders;

public interface FileHandleResolver {
    com.badlogic.gdx.files.FileHandle resolve(String path);
}
