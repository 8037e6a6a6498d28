// Stand-in for libGDX's scene2d Actions (obfuscated f.a.a.a): a(x, y, duration, interpolation) is
// moveTo, from where the actor is when it starts, eased by the interpolation.
package com.badlogic.gdx.f.a.a;

import com.badlogic.gdx.f.a.Action;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.math.c;

public class a {
    public static Action a(final float x, final float y, final float duration, final c interpolation) {
        return new Action() {
            boolean started;
            float startX, startY, time;

            @Override
            public boolean act(b_2 actor, float delta) {
                if (!started) {
                    started = true;
                    startX = actor.h();
                    startY = actor.i();
                }
                time += delta;
                float done = time >= duration ? 1 : interpolation.a(time / duration);
                actor.a(startX + (x - startX) * done, startY + (y - startY) * done);
                return time >= duration;
            }
        };
    }
}
