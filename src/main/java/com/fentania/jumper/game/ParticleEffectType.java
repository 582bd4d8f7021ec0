/*
 * Each constant builds a fresh ParticleEffect by copying the loaded asset; Dust copies the effect
 * stored under the dust particle path.
 */
package com.fentania.jumper.game;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.fentania.jumper.GdxGame;

public enum ParticleEffectType {

	Dust {
		@Override
		ParticleEffect createParticleEffect() {
			return new ParticleEffect(GdxGame.getAssets().getAsset("data/particle/dust", ParticleEffect.class));
		}
	};
	
	abstract ParticleEffect createParticleEffect();
	
}
