// Stand-in for libGDX's ParticleEffectPool: hands out copies of the prototype effect, started afresh,
// and keeps up to max freed ones for reuse.
package com.badlogic.gdx.graphics.g2d;

import java.util.ArrayList;

public class ParticleEffectPool {
    private final ParticleEffect prototype;
    private final int max;
    private final ArrayList<PooledEffect> free;

    public ParticleEffectPool(ParticleEffect prototype, int initialCapacity, int max) {
        this.prototype = prototype;
        this.max = max;
        free = new ArrayList<>(initialCapacity);
    }

    public PooledEffect obtain() {
        PooledEffect effect = free.isEmpty() ? new PooledEffect() : free.remove(free.size() - 1);
        // Only elapsed resets here; libGDX's obtain resets the whole effect.
        effect.elapsed = 0;
        return effect;
    }

    public class PooledEffect extends ParticleEffect {
        PooledEffect() {
            super(prototype);
        }

        /** back to the pool */
        public void free() {
            if (free.size() < max) {
                free.add(this);
            }
        }
    }
}
