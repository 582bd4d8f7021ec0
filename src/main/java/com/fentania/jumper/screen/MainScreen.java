/*
 * Runs gameplay. A WorldRenderer sits at index 0 of mActors so it draws beneath the menus, and
 * createNewGame builds a fresh GameWorld, usually from a menu's preEnterRunnable so the rebuild
 * happens during the transition. Each frame the stage acts and draws, then the current GameState
 * either ticks the world (Playing) or does nothing (Paused). Menus follow play: MenuMain at start,
 * MenuPlay while playing, MenuLose after a loss and MenuPaused on pause. Score, money and aiming
 * data are forwarded to the MenuPlay instance once it exists.
 */
package com.fentania.jumper.screen;

import com.fentania.jumper.Achievements;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.game.GameWorld;
import com.fentania.jumper.game.WorldRenderer;
import com.fentania.jumper.screen.menu.MenuLose;
import com.fentania.jumper.screen.menu.MenuMain;
import com.fentania.jumper.screen.menu.MenuPaused;
import com.fentania.jumper.screen.menu.MenuPlay;

/**
 * Handles gameplay
 */

public class MainScreen extends BaseScreen
{
    public enum GameState {
        /**
         * Playing advances the world and adds to the game's total play time; Paused keeps the
         * empty defaults, so the world stops while the stage still animates.
         */
        Playing() {
            @Override
            public void updateState(MainScreen mainScreen, float delta) {
                GameWorld world = mainScreen.world;
                if(world != null)
                    world.tick(delta);

                GdxGame.playTime += delta;
            }
        },
        Paused;

        public void updateState(MainScreen mainScreen, float delta) {

        }

        public void onEnterState(MainScreen mainScreen) {

        }

        public void onExitState(MainScreen mainScreen) {

        }
    }

    private GameWorld world;
    private WorldRenderer worldRenderer;

    private GameState currentState;

    private int loseStreak = 0;
    private boolean hasLost = false;
    private int currentScore;

    private MenuPlay menuPlay;

    private boolean playOnShow;

    /**
     * Starts in the Playing state behind the main menu, whose preEnterRunnable builds the first
     * world.
     */
    public MainScreen() {
        worldRenderer = new WorldRenderer();
        worldRenderer.setDebug(false);

        mActors.addActorAt(0, worldRenderer);

        setGameState(GameState.Playing);

        MainScreen.MenuTransitionProperties transitionProperties = new MainScreen.MenuTransitionProperties();
        transitionProperties.preEnterRunnable = new Runnable() {
            @Override
            public void run() {
                createNewGame();
            }
        };

        setMenu(MenuMain.class, transitionProperties);
    }

    @Override
    public void show() {
        super.show();

        // playOnShow starts a game at once on MenuPlay, records MenuLose as the previous menu, and
        // is cleared so the next show returns to the main menu.
        if(playOnShow) {
            MainScreen.MenuTransitionProperties transitionProperties = new MainScreen.MenuTransitionProperties();
            transitionProperties.lastMenu = MenuLose.class;
            transitionProperties.preEnterRunnable = new Runnable() {
                @Override
                public void run() {
                    createNewGame();
                    startGame(false);
                }
            };

            menuPlay = (MenuPlay) setMenu(MenuPlay.class, transitionProperties);

            playOnShow = false;
        } else {
            MainScreen.MenuTransitionProperties transitionProperties = new MainScreen.MenuTransitionProperties();
            transitionProperties.preEnterRunnable = new Runnable() {
                @Override
                public void run() {
                    createNewGame();
                }
            };

            // When show follows construction, MenuMain is already current, so BaseScreen re-enters
            // it without an exit transition.
            setMenu(MenuMain.class, transitionProperties);
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // The world ticks after the stage has acted and drawn in the same frame.
        currentState.updateState(this, delta);
    }

    public void startGame(boolean closeMainMenu) {
        // Callers pass false when they are already inside a MenuPlay transition, so the menu is
        // not set twice.
        if(closeMainMenu) {
            menuPlay = (MenuPlay) setMenu(MenuPlay.class);
        }

        worldRenderer.setCameraMode(WorldRenderer.CameraMode.Play);
        world.setGameMode(GameWorld.GameMode.Play);
    }

    public void loseGame() {
        hasLost = true;
        worldRenderer.setCameraMode(WorldRenderer.CameraMode.Menu);

        // The high score changes only when beaten, but the score is submitted every time.
        // Thresholds add up, so a score of 60 unlocks the 10, 25 and 50 achievements.
        if(currentScore > GdxGame.getInstance().getHighScore())
            GdxGame.getInstance().setHighScore(currentScore);

        GdxGame.getInstance().getActionResolver().submitScore(Achievements.getAchievement(Achievements.LEADERBOARD_HIGH_SCORES), currentScore);

        if(currentScore >= 10)
            GdxGame.getInstance().getActionResolver().unlockAchievement(Achievements.getAchievement(Achievements.ACHIEVEMENT_POINTS_10));
        if(currentScore >= 25)
            GdxGame.getInstance().getActionResolver().unlockAchievement(Achievements.getAchievement(Achievements.ACHIEVEMENT_POINTS_25));
        if(currentScore >= 50)
            GdxGame.getInstance().getActionResolver().unlockAchievement(Achievements.getAchievement(Achievements.ACHIEVEMENT_POINTS_50));
        if(currentScore >= 75)
            GdxGame.getInstance().getActionResolver().unlockAchievement(Achievements.getAchievement(Achievements.ACHIEVEMENT_POINTS_75));
        if(currentScore >= 100)
            GdxGame.getInstance().getActionResolver().unlockAchievement(Achievements.getAchievement(Achievements.ACHIEVEMENT_POINTS_100));
        if(currentScore >= 150)
            GdxGame.getInstance().getActionResolver().unlockAchievement(Achievements.getAchievement(Achievements.ACHIEVEMENT_POINTS_150));

        setMenu(MenuLose.class);
    }

    public void restartGame() {
        MainScreen.MenuTransitionProperties transitionProperties = new MainScreen.MenuTransitionProperties();
        transitionProperties.preEnterRunnable = new Runnable() {
            @Override
            public void run() {
                createNewGame();
                startGame(false);
            }
        };
        setMenu(MenuPlay.class, transitionProperties);
    }

    public void createNewGame() {
        // Replaces the whole world and resets the renderer, score and lost flag; the lose streak
        // and money carry over.
        world = new GameWorld(this);
        worldRenderer.setWorld(world);
        worldRenderer.reset();

        currentScore = 0;
        hasLost = false;
    }

    public void setScore(int score) {
        currentScore = score;
        menuPlay.setScore(score);
    }

    public void addMoney(int money) {
        GdxGame gdxGame = GdxGame.getInstance();

        // Money is kept in GdxGame rather than on this screen, so it lasts beyond a single game.
        gdxGame.setMoney(gdxGame.getMoney() + money);

        if(menuPlay != null)
            menuPlay.setMoney(gdxGame.getMoney());
    }

    public void setPillarTargetData(float impulse, float angle) {
        if(menuPlay != null)
            menuPlay.setInstructionsTargetData(impulse, angle);
    }

    public int getMoney() {
        return GdxGame.getInstance().getMoney();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        // The renderer takes the raw window size, while mActors uses the viewport's world size.
        worldRenderer.setBounds(0, 0, width, height);
    }

    public void setGameState(GameState gameState) {
        // The first call has no previous state, so only onEnterState runs; setting the same state
        // again still runs exit and then enter.
        if (currentState != null)
            currentState.onExitState(this);

        currentState = gameState;

        currentState.onEnterState(this);
    }

    public void setPaused(boolean paused) {
        setGameState(paused? GameState.Paused : GameState.Playing);
    }

    @Override
    public void pause() {
        // Only pauses during play: MenuPaused is shown with zero durations so it appears at once,
        // then the world stops ticking.
        if(mCurrentMenu instanceof MenuPlay) {
            MainScreen.MenuTransitionProperties transitionProperties = new MainScreen.MenuTransitionProperties();
            transitionProperties.exitDuration = 0;
            transitionProperties.enterDuration = 0;
            setMenu(MenuPaused.class, transitionProperties);
            setPaused(true);
        }
    }

    public boolean shouldShowInstructions() {
        return menuPlay != null? menuPlay.shouldShowInstructions() : false;
    }

    public int getLoseStreak() {
        return loseStreak;
    }

    public void resetLoseStreak() {
        loseStreak = 0;
    }

    public void addToLoseStreak() {
        loseStreak++;
    }

    public int getCurrentScore() {
        return currentScore;
    }

    public GameState getCurrentGameState() {
        return currentState;
    }

    public GameWorld getGameWorld() {
        return world;
    }

    public WorldRenderer getWorldRenderer() {
        return worldRenderer;
    }

    public void setPlayOnShow(boolean play) {
        playOnShow = play;
    }

    public boolean hasLost() {
        return hasLost;
    }

    public MenuPlay getMenuPlay() {
        return menuPlay;
    }
}
