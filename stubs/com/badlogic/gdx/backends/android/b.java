// Stand-in for libGDX's Android backend configuration (obfuscated b): h uses the accelerometer; j and
// q are set by the callers and change nothing here.
package com.badlogic.gdx.backends.android;

public class b {
    public boolean h, j, q;
}
