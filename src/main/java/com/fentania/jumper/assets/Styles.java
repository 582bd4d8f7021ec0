/*
 * Builds a fresh scene2d widget style on each call, taking drawables and fonts from the game-wide
 * Assets instance returned by GdxGame.getAssets(). Every button style uses the "button.up.new"
 * drawable as its background. Text button and label styles also get a font looked up by name and
 * size.
 */
package com.fentania.jumper.assets;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.fentania.jumper.GdxGame;

public class Styles {
    public static ImageButton.ImageButtonStyle createImageButtonStyle(String image) {
        Assets assets = GdxGame.getAssets();

        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = assets.getDrawable("button.up.new");
        style.imageUp = assets.getDrawable(image);
        // scene2d buttons shift their content by pressedOffsetY while pressed, by checkedOffsetY
        // while checked and by unpressedOffsetY otherwise; setting all three to 10 lifts the
        // content 10 units and keeps it still when the button is pressed.
        style.unpressedOffsetY = 10;
        style.pressedOffsetY = 10;
        style.checkedOffsetY = 10;
        return style;
    }

    public static ImageButton.ImageButtonStyle createImageButtonStyleNoBorder(String image) {
        Assets assets = GdxGame.getAssets();

        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = assets.getDrawable("button.up.new");
        style.imageUp = assets.getDrawable(image);
        style.unpressedOffsetY = 10;
        style.pressedOffsetY = 10;
        style.checkedOffsetY = 10;
        return style;
    }

    public static TextButton.TextButtonStyle createTextButtonStyle(String fontName, int size) {
        Assets assets = GdxGame.getAssets();

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = assets.getDrawable("button.up.new");
        style.unpressedOffsetY = 10;
        style.pressedOffsetY = 10;
        style.checkedOffsetY = 10;
        style.font = assets.getFont(fontName, size);
        return style;
    }

    public static Label.LabelStyle createLabelStyle(String fontName, int size) {
        Assets assets = GdxGame.getAssets();

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = assets.getFont(fontName, size);
        return labelStyle;
    }
}
