// Stand-in for libGDX's scene2d Actions: moveTo(x, y, duration, interpolation), from where the actor is when it starts, eased by the interpolation.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Actions {
    public static Action moveTo(final float x, final float y, final float duration, final Interpolation interpolation) {
        return new Action() {
            boolean started;
            float startX, startY, time;

            @Override
            public boolean act(Actor actor, float delta) {
                if (!started) {
                    started = true;
                    startX = actor.getX();
                    startY = actor.getY();
                }
                time += delta;
                float done = time >= duration ? 1 : interpolation.apply(time / duration);
                actor.setPosition(startX + (x - startX) * done, startY + (y - startY) * done);
                return time >= duration;
            }
        };
    }
}
