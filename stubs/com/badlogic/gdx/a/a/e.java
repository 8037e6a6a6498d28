// Stand-in for libGDX's FileHandleResolver (obfuscated a.a.e): turns an asset's path into the file
// the AssetManager reads.
package com.badlogic.gdx.a.a;

public interface e {
    com.badlogic.gdx.files.FileHandle a(String path);
}
