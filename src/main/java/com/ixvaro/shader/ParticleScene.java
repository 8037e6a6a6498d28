package com.ixvaro.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class ParticleScene implements Disposable, Scene {
	SpriteBatch batch;
	ParticleEffectPool pool;
	Array<ParticleEffectPool.PooledEffect> items;
	ParticleEffect pe;

	public ParticleScene () {
		pe = new ParticleEffect();

		// The effect file and its image folder are loaded once; the pool copies this prototype.
		pe.load(Gdx.files.internal("item/item.p"), Gdx.files.internal("item"));

		batch = new SpriteBatch();

		// Pool starts with 5 effects and keeps at most 20 free ones.
		pool = new ParticleEffectPool(pe, 5, 20);

		items = new Array<ParticleEffectPool.PooledEffect>();
	}

	@Override
	public void resize (int width, int height, Matrix4 viewMatrix) {
			// Projection matches the screen in pixels; width, height and viewMatrix are not used.
			batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

	}

	@Override
	public void update (float x, float y, float delta) {
		// Skips begin and end when nothing is active.
		if (items.size == 0) return;

		batch.begin();
		for (int i = 0; i < items.size; i++) {
			ParticleEffectPool.PooledEffect item = items.get(i);
			item.draw(batch, delta);
			if (item.isComplete()) {
				// Removed by identity; the index steps back so the next effect is not skipped,
				// and free returns the effect to the pool.
				items.removeValue(item, true);
				i--;
				item.free();
			}
		}
		batch.end();
	}

	@Override
	public void spawn (float x2, float y2) {
		ParticleEffectPool.PooledEffect newItem = pool.obtain();
		// Input y grows downward, while the batch's y grows upward, so it is flipped against the
		// screen height.
		newItem.setPosition(x2, Gdx.graphics.getHeight() - y2);

		items.add(newItem);
	}

	@Override
	public void dispose () {
		// The pooled and active effects share the prototype's textures, released with it.
		if (batch != null) {
			batch.dispose();
		}
		if (pe != null) pe.dispose();
	}
}
