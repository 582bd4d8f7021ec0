/*
 * Wraps a copy of a loaded particle effect as a scene2d widget: act moves the effect to the
 * actor's position and advances it, draw renders it with the stage batch, and emit restarts it
 * from its initial state.
 */
package com.fentania.jumper.screen.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Array;
import com.fentania.jumper.GdxGame;

public class ParticleActor extends Widget {
    private ParticleEffect particleEffect;
    private float[] colors;

    public ParticleActor(String particlePath) {
        // Copying the loaded effect gives this actor its own emitter state, so several actors
        // built from one path play independently.
        particleEffect = new ParticleEffect(GdxGame.getAssets().getAsset(particlePath, ParticleEffect.class));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        particleEffect.setPosition(getX(), getY());
        particleEffect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        particleEffect.draw(batch);
    }

    public void emit() {
        particleEffect.reset();
        particleEffect.start();
    }

    public void setRegion(TextureRegion region) {
        for (ParticleEmitter emitter : particleEffect.getEmitters()) {
            emitter.setSprites(Array.with(new Sprite(region)));
        }
    }

    /**
     * Writes the same RGB triples into every emitter's tint; each tint's color array must hold at
     * least colors.length values, and entries past that are left as they were.
     */
    public void setColor(float[] colors) {
        this.colors = colors;
        for (ParticleEmitter emitter : particleEffect.getEmitters()) {
            for (int i = 0; i < colors.length; i++) {
                emitter.getTint().getColors()[i] = colors[i];
            }
        }
    }

    public ParticleEffect getParticleEffect() {
        return particleEffect;
    }
}
