// Stand-in for libGDX's scene2d Action: acts on its actor each frame until it is done.
package com.badlogic.gdx.f.a;

public abstract class Action {
    /** Returns true when done. */
    public abstract boolean act(b_2 actor, float delta);
}
