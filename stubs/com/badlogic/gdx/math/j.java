// Stand-in for libGDX's Vector3 under its obfuscated name math.j.
package com.badlogic.gdx.math;

public class j extends Vector3 {
}
