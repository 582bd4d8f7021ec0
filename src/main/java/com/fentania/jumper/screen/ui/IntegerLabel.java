/*
 * Displays an integer, optionally prefixed, that can count from its shown value to a new one over
 * ANIM_DURATION seconds. setValue records the start, target and direction, and act steps the text
 * along a linear interpolation each frame until the target is reached, then shows the exact target
 * and stops animating. getValue reports the target, not the number currently on screen.
 */
package com.fentania.jumper.screen.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class IntegerLabel extends Label {
    public static final float ANIM_DURATION = 2f;

    private int initValue;
    private int currentValue;
    private int targetValue;
    private boolean adding;
    private float animTime = 0;
    private int lastValue;
    /**
     * True at construction, so the first act finds the value already at its target, shows it and
     * switches animation off.
     */
    private boolean animate = true;
    private String prefix;

    public IntegerLabel(int value, LabelStyle style) {
        super(Integer.toString(value), style);
        currentValue = targetValue = value;
    }

    public IntegerLabel(int value, Skin skin) {
        super(Integer.toString(value), skin);
        currentValue = targetValue = value;
    }

    public IntegerLabel(int value, Skin skin, String styleName) {
        super(Integer.toString(value), skin, styleName);
        currentValue = targetValue = value;
    }

    public IntegerLabel(int value, Skin skin, String fontName, Color color) {
        super(Integer.toString(value), skin, fontName, color);
        currentValue = targetValue = value;
    }

    public IntegerLabel(int value, Skin skin, String fontName, String colorName) {
        super(Integer.toString(value), skin, fontName, colorName);
        currentValue = targetValue = value;
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        if (animate) {
            if ((adding && currentValue < targetValue) || (!adding && currentValue > targetValue)) {
                // Example: counting from 0 to 100, after 1 s this gives 100 * 1 / 2 = 50; the int
                // cast truncates toward zero, and the text is reset only when the shown integer
                // changes.
                currentValue = (int) Interpolation.linear.apply(initValue, targetValue, animTime / ANIM_DURATION);
                if (currentValue != lastValue) {
                    setTextForValue(currentValue);
                }
                animTime += delta;
                lastValue = currentValue;
            } else {
                animate = false;
                animTime = 0;
                lastValue = 0;
                currentValue = targetValue;
                setTextForValue(targetValue);
                // A changed digit count changes the preferred width, so parents must lay out
                // again.
                invalidateHierarchy(); //update alignment and sizing
            }
        }
    }

    public void setValue(int value, boolean animate) {
        this.animate = animate;
        // Starts from the value on screen, so a new target set mid-count carries on from there.
        initValue = currentValue;
        animTime = 0;
        lastValue = 0;
        targetValue = value;
        // Equal values give adding false, and act then finds nothing left to count and ends at
        // once.
        if (currentValue < value) {
            adding = true;
        } else {
            adding = false;
        }
        if (!animate) {
            currentValue = value;
        }
        setTextForValue(currentValue);
    }

    public int getValue() {
        return targetValue;
    }

    private void setTextForValue(int value) {
        // A null prefix shows only the number; a newly set prefix appears with the next text
        // update.
        setText(prefix != null ? prefix + value : value + "");
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
