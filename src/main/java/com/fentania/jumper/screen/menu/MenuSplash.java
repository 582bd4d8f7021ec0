/*
 * A splash menu that centers a logo loaded straight from an internal file into its own Texture. On
 * exit the logo fades out and then the texture is disposed.
 */
package com.fentania.jumper.screen.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.jumper.screen.BaseScreen;
import com.fentania.jumper.screen.SplashScreen;

public class MenuSplash extends Menu<SplashScreen>
{
    private Image logoImage;
    private Table centerTable;
    private Texture imageTexture;

    public MenuSplash(SplashScreen splashScreen)
    {
        super(splashScreen);
    }

    public MenuSplash()
    {
        super();
    }

    @Override
    protected void createMenu()
    {
        centerTable = new Table();
        centerTable.setFillParent(true);

        // This texture is created here rather than taken from the asset store, so the menu owns it
        // and must dispose of it.
        imageTexture = new Texture(Gdx.files.internal("data/texture/guiPack/input/logo.png"));
        logoImage = new Image(imageTexture);
        logoImage.setScaling(Scaling.fit);

        // The logo is sized to 75% of the table's width and 25% of its height, and Scaling.fit
        // keeps its aspect ratio.
        centerTable.add(logoImage).width(Value.percentWidth(0.75f, centerTable)).height(Value.percentHeight(0.25f, centerTable)).fillX();
    }

    @Override
    protected void addActors()
    {
        addActor(centerTable);
    }


    @Override
    public void exitActions(final Runnable preExit, final Runnable postExit, BaseScreen.MenuTransitionProperties properties)
    {
        super.exitActions(preExit, postExit, properties);
        //dispose the logo texture once it has faded out
        logoImage.addAction(Actions.sequence(Actions.fadeOut(properties.exitDuration), Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                // Disposal runs only after the fade ends, so the texture is never freed while it
                // is still being drawn.
                imageTexture.dispose();
            }
        })));
    }
}
