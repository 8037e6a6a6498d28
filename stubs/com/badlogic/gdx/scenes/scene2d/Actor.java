// Stand-in for libGDX's scene2d Actor a position and the actions that move it
// as time passes.
package com.badlogic.gdx.scenes.scene2d;

import java.util.ArrayList;
import java.util.Iterator;

public class Actor {
    private float x, y;
    private final ArrayList<Action> actions = new ArrayList<>();

    public void clearActions() {
        actions.clear();
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void act(float delta) {
        for (Iterator<Action> it = actions.iterator(); it.hasNext();) {
            if (it.next().act(this, delta)) {
                it.remove();
            }
        }
    }

    public void addAction(Action action) {
        actions.add(action);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
