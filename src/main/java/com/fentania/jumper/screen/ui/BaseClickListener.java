/*
 * Gives the actor it is attached to a press effect. On an accepted touch the actor shrinks by 15%
 * of its size on each axis around its centre. On release it grows back toward the size recorded at
 * that press, and a completed click plays the click sound. touchDown stores the size that touchUp
 * restores, so the two calls work as a pair for each press. The super calls keep the listener's
 * own click tracking running.
 */
package com.fentania.jumper.screen.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Assets;

public class BaseClickListener extends ClickListener {
    /**
     * Actor size captured at the last accepted press; touchUp restores toward these values rather
     * than a fixed size.
     */
    private float baseWidth;
    private float baseHeight;

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // A touch the click listener turns away gets no touchUp, so it must not shrink the actor.
        if (!super.touchDown(event, x, y, pointer, button)) return false;
        Actor relatedActor = event.getListenerActor();
        relatedActor.setOrigin(Align.center);
        baseWidth = relatedActor.getWidth();
        baseHeight = relatedActor.getHeight();
        // Shrinks by 15% per axis and moves by half that amount so the actor stays centred; for
        // example a 200x100 actor becomes 170x85 and shifts by (15, 7.5).
        Value sizeByWidth = Value.percentWidth(0.15F, relatedActor);
        Value sizeByHeight = Value.percentHeight(0.15F, relatedActor);
        relatedActor.addAction(Actions.sizeBy(-sizeByWidth.get(relatedActor), -sizeByHeight.get(relatedActor)));
        relatedActor.addAction(Actions.moveBy(sizeByWidth.get(relatedActor) / 2, sizeByHeight.get(relatedActor) / 2));
        return true;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        GdxGame.playSound(Assets.SOUND_CLICK, false);
    }


    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        Actor relatedActor = event.getListenerActor();
        relatedActor.setOrigin(Align.center);
        // Grows back by whatever the actor currently lacks from the saved size, such as 200 - 170
        // = 30, and moves back by half of it to stay centred.
        float sizeByWidth = baseWidth - relatedActor.getWidth();
        float sizeByHeight = baseHeight - relatedActor.getHeight();
        relatedActor.addAction(Actions.sizeBy(sizeByWidth, sizeByHeight));
        relatedActor.addAction(Actions.moveBy(-sizeByWidth / 2, -sizeByHeight / 2));
        super.touchUp(event, x, y, pointer, button);
    }
}
