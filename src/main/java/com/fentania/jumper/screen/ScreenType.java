/*
 * Maps each constant to a screen class. getScreen builds a new instance through reflection on
 * every call and tags it with its type. If construction fails it prints the error and returns the
 * last instance it stored, which is null if it has never built one.
 */
package com.fentania.jumper.screen;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Constructor;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/**
 * Used to create Screen instances
 */

public enum ScreenType
{
    SplashScreen(SplashScreen.class),
    MainScreen(MainScreen.class),
    CharacterScreen(CharacterScreen.class);

    private BaseScreen screen;
    private Class<? extends BaseScreen> screenClass;

    ScreenType(Class<? extends BaseScreen> screenClass) {
        screen = null;
        this.screenClass = screenClass;
    }

    public BaseScreen getScreen() {
        try {
            Constructor constructor = ClassReflection.getConstructor(screenClass);

            screen = (BaseScreen) constructor.newInstance();
            screen.setScreenType(this);
        } catch (ReflectionException e) {
            e.printStackTrace();
        }

        return screen;
    }
}
