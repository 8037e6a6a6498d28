// Stand-in for libGDX's Disposable under its obfuscated name utils.e: c() disposes.
package com.badlogic.gdx.utils;

public interface e {
    void c();
}
