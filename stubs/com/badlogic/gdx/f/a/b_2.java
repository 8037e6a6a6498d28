// Stand-in for libGDX's scene2d Actor (obfuscated f.a.b_2): a position and the actions that move it
// as time passes.
package com.badlogic.gdx.f.a;

import java.util.ArrayList;
import java.util.Iterator;

public class b_2 {
    private float x, y;
    private final ArrayList<Action> actions = new ArrayList<>();

    /** clearActions */
    public void a() {
        actions.clear();
    }

    /** setPosition */
    public void a(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** act */
    public void a(float delta) {
        for (Iterator<Action> it = actions.iterator(); it.hasNext();) {
            if (it.next().act(this, delta)) {
                it.remove();
            }
        }
    }

    /** addAction */
    public void a(Action action) {
        actions.add(action);
    }

    public float h() {
        return x;
    }

    public float i() {
        return y;
    }
}
