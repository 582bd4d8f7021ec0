/*
 * Base for every screen: each one owns a Stage on an ExtendViewport using the game's shared batch,
 * with a Group (mActors) that holds the menus. Menu instances are cached by class. setMenu(Class)
 * fetches or reflectively builds a menu. The private setMenu then runs the transition: the
 * previous menu's exit completes, and only then does prepareNewMenu add, size, reset and enter the
 * new one. switchScreen clears the cache and lets the current menu exit before handing the next
 * screen to the game. MenuTransitionProperties carries durations, hook runnables, the previous
 * menu class and the target screen through these calls.
 */
package com.fentania.jumper.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Constructor;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.screen.menu.Menu;

/**
 * Base class for all Screens to extend
 */

public abstract class BaseScreen implements Screen
{
    protected Viewport mViewport;
    protected Stage mStage;
    protected Group mActors;

    protected Menu<? extends BaseScreen> mCurrentMenu;
    /**
     * Cache of menus keyed by class, so reselecting a menu reuses its instance until switchScreen
     * clears the map.
     */
    protected ObjectMap<Class<? extends Menu<? extends BaseScreen>>, Menu<? extends BaseScreen>> menus;

    private ScreenType screenType;

    /**
     * Menu that has finished exiting; it stays in mActors until destroyOldMenu removes it.
     */
    private Actor oldMenu;

    public BaseScreen() {
        mViewport = new ExtendViewport(GdxGame.WIDTH, GdxGame.HEIGHT);
        mStage = new Stage(mViewport, GdxGame.getBatch());
        mActors = new Group();
        // Matches the group to the viewport's world size; resize repeats this whenever the window
        // changes.
        mActors.setBounds(0, 0, mViewport.getWorldWidth(), mViewport.getWorldHeight());
        menus = new ObjectMap<>();
        mStage.addActor(mActors);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(mStage);
        mActors.setVisible(true);
    }

    @Override
    public void render(float delta) {
        mStage.getBatch().setColor(Color.WHITE);
        mStage.act(delta);

        mStage.draw();
    }

    @Override
    public void resize(int width, int height) {
        mStage.getViewport().update(width, height, true);
        mActors.setBounds(0, 0, mViewport.getWorldWidth(), mViewport.getWorldHeight());

        // A menu is only asked to resize once it has finished its own layout.
        if(mCurrentMenu != null && mCurrentMenu.hasFinishedLayout()) {
            mCurrentMenu.resize();
        }
    }

    public <T extends BaseScreen> Menu<T> setMenu(Class<? extends Menu<T>> menuClass, MenuTransitionProperties transitionProperties) {
        Menu<? extends BaseScreen> newMenu = menus.get(menuClass);

        if(newMenu == null) {
            try {
                Constructor constructor = ClassReflection.getConstructor(menuClass);

                // Built through libGDX reflection with a no-argument constructor and bound to this
                // screen before it is cached.
                newMenu = (Menu<T>)constructor.newInstance();
                ((Menu) newMenu).setScreen(this);
            } catch (ReflectionException e) {
                e.printStackTrace();
            }

            menus.put(menuClass, newMenu);
        }

        setMenu(newMenu, transitionProperties);

        return (Menu<T>) newMenu;
    }

    public <T extends BaseScreen> Menu<T> setMenu(Class<? extends Menu<T>> menuClass) {
        return setMenu(menuClass, new MenuTransitionProperties());
    }

    private void setMenu(final Menu<? extends BaseScreen> menu, final MenuTransitionProperties transitionProperties) {
        final Menu<? extends BaseScreen> previousMenu = mCurrentMenu;

        // A lastMenu the caller has already set is kept, which lets MainScreen present MenuPlay as
        // if it came from MenuLose.
        if(transitionProperties.lastMenu == null) {
            transitionProperties.lastMenu = mCurrentMenu != null? mCurrentMenu.getClass() : null;
        }

        mCurrentMenu = menu;

        if(previousMenu != null) {
            // Reselecting the current menu skips exit and re-enters it directly; a different menu
            // is prepared only after the previous one's exit callback runs.
            if(previousMenu != mCurrentMenu) {
                previousMenu.exit(new Runnable() {
                    @Override
                    public void run() {
                        oldMenu = previousMenu;
                        prepareNewMenu(menu, transitionProperties);
                    }
                }, transitionProperties);
            } else
                prepareNewMenu(menu, transitionProperties);
        } else
            prepareNewMenu(menu, transitionProperties);
    }

    private void prepareNewMenu(Menu<? extends BaseScreen> menu, MenuTransitionProperties transitionProperties) {
        // addActor on a libGDX Group detaches the actor from any earlier parent, so re-adding a
        // reused menu moves it to the top of mActors.
        mActors.addActor(menu);
        menu.setBounds(0, 0, mStage.getWidth(), mStage.getHeight());
        menu.reset();
        // childrenOnly lets the menu's widgets take input while the menu group itself does not
        // catch touches.
        menu.setTouchable(Touchable.childrenOnly);
        menu.resize();
        // The menu is hidden before enter is called with the transition properties.
        menu.setVisible(false);
        menu.enter(null, transitionProperties);
    }

    public void destroyOldMenu() {
        if(oldMenu != null)
            mActors.removeActor(oldMenu);
    }

    public <T extends BaseScreen> T switchScreen(final ScreenType screen) {
        return switchScreen(screen, new MenuTransitionProperties());
    }

    public <T extends BaseScreen> T switchScreen(final ScreenType screen, MenuTransitionProperties transitionProperties) {
        // Clearing the cache means menus are rebuilt if this screen object is used again.
        menus.clear();

        transitionProperties.nextScreen = screen;
        // Built once, so the instance returned to the caller is the one that is shown.
        final BaseScreen nextScreen = screen.getScreen();

        // Removing the menu, hiding mActors and changing screen all wait for the exit transition
        // to finish; with no menu the switch happens immediately.
        if(mCurrentMenu != null) {
            mCurrentMenu.exit(new Runnable() {
                @Override
                public void run() {
                    mActors.removeActor(mCurrentMenu);
                    mActors.setVisible(false);
                    mCurrentMenu = null;
                    GdxGame.getInstance().setScreen(nextScreen);
                }
            }, transitionProperties);
        } else
            GdxGame.getInstance().setScreen(nextScreen);

        return (T) nextScreen;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }

    public void setScreenType(ScreenType screenType) {
        this.screenType = screenType;
    }

    public Stage getStage() {
        return mStage;
    }

    public static class MenuTransitionProperties {
        /**
         * Enter and exit transitions default to 0.4 seconds each; callers set 0 for instant
         * changes.
         */
        public float enterDuration = 0.4f, exitDuration = 0.4f;
        public Runnable preEnterRunnable = null;
        public Runnable postEnterRunnable = null;
        public Runnable preExitRunnable = null;
        public Runnable postExitRunnable = null;
        public Class<? extends Menu> lastMenu;
        public ScreenType nextScreen;
    }
}
