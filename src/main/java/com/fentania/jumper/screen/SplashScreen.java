/*
 * Shows MenuSplash while assets load, adding to a timer and logging progress every frame. Once
 * assets.load() returns true, it switches to MainScreen with a one-second exit transition. The
 * stage is drawn before the load is polled, so the splash menu stays visible throughout.
 */
package com.fentania.jumper.screen;

import com.badlogic.gdx.graphics.Texture;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Assets;
import com.fentania.jumper.screen.menu.MenuSplash;

public class SplashScreen extends BaseScreen
{
    private Assets assets;

    private Texture logo;

    private float loadTime = 0;

    @Override
    public void show() {
        super.show();

        assets = GdxGame.getAssets();
        // Reset on every show so the logged time counts from this showing.
        loadTime = 0;

        System.out.println("SplashScreen");

        setMenu(MenuSplash.class);
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        if(assets.load()) {
            MenuTransitionProperties menuTransitionProperties = new MenuTransitionProperties();
            // A one-second exit instead of the 0.4-second default gives the splash menu a longer
            // fade into the main screen.
            menuTransitionProperties.exitDuration = 1f;
            switchScreen(ScreenType.MainScreen, menuTransitionProperties);
        } else {
            System.out.printf("loading... %s (%s)\n", assets.toString(), loadTime);
            loadTime += delta;
        }
    }
}
