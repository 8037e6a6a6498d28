// Stand-in for libGDX's Vector2: only named by the pinch gesture, which never
// comes here (one pointer).
package com.badlogic.gdx.math;

public class Vector2 {
}
