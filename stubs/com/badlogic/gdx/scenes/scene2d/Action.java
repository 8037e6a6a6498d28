// Stand-in for libGDX's scene2d Action: acts on its actor each frame until it is done.
package com.badlogic.gdx.scenes.scene2d;

public abstract class Action {
    /** Returns true when done. */
    public abstract boolean act(Actor actor, float delta);
}
