/*
 * Widget that sizes itself from a drawable: its preferred width is the drawable's minimum width,
 * while minimum width and preferred height are zero, so a parent layout supplies the height.
 */
package com.fentania.jumper.screen.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class PillarImage extends Widget {
    private Drawable drawable;

    private float pillarX, pillarY;
    private float pillarWidth, pillarHeight;

    public PillarImage(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void layout() {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
    }

    @Override
    public float getMinWidth() {
        return 0;
    }

    @Override
    public float getPrefWidth() {
        return drawable.getMinWidth();
    }

    @Override
    public float getPrefHeight() {
        return 0;
    }
}
