/*
 * Builds the character selection menu: a world-camera backdrop of parallax, clouds and water drawn
 * behind stage-space tables, a horizontally scrolling row of character entries on pillars, and
 * exit, play and unlock buttons with a coin counter. createMenu constructs the actors, addActors
 * stacks them in draw order, and resize and the enter/exit actions keep the renderers sized and
 * the full-screen fade image animated. Each frame the SnappingScrollPane picks the entry at its
 * centre, activates it and scrolls it into the middle. Activation records the selection with
 * CharacterManager and grows or shrinks the play button. Unlocking spends money and plays a reveal
 * actor that points the row at the new character; clicking that actor refreshes every entry's
 * unlocked state.
 */
package com.fentania.jumper.screen.menu;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Assets;
import com.fentania.jumper.assets.Styles;
import com.fentania.jumper.assets.sets.CharacterSet;
import com.fentania.jumper.assets.sets.PillarSet;
import com.fentania.jumper.game.Clouds;
import com.fentania.jumper.game.Parallax;
import com.fentania.jumper.game.Water;
import com.fentania.jumper.screen.BaseScreen;
import com.fentania.jumper.screen.CharacterScreen;
import com.fentania.jumper.screen.MainScreen;
import com.fentania.jumper.screen.ScreenType;
import com.fentania.jumper.screen.ui.BaseClickListener;
import com.fentania.jumper.screen.ui.CharacterManager;
import com.fentania.jumper.screen.ui.CharacterPreview;
import com.fentania.jumper.screen.ui.CharacterRevealActor;
import com.fentania.jumper.screen.ui.IntegerLabel;

/**
 * addActors and resize use fields that createMenu fills, so createMenu has to have run before
 * either of them.
 */
public class MenuCharacters extends Menu<CharacterScreen>{

    // constants
    private static final int PLAY_SIZE = 312;

    // private variables
    private Table topTable;
    private Table bottomTable;
    private Table leftTable;
    private Table rightTable;
    private Table charactersTable;
    private Image fadeImage;

    private ImageButton exitButton;
    private Image coinImage;
    private IntegerLabel coinAmountLabel;
    private ImageButton playButton;
    private ImageButton unlockButton;
    /**
     * A new instance is put here after each finished reveal, so listeners read this field instead
     * of keeping their own reference.
     */
    private CharacterRevealActor revealActor;

    /**
     * World camera in units of GdxGame.PPM, shared by both renderers and by the clouds; its
     * viewport is set only in the background renderer's sizeChanged.
     */
    private OrthographicCamera camera;
    private Parallax parallax;
    private Water water;
    private Clouds clouds;

    private SnappingScrollPane scrollPane;
    /**
     * One entry per CharacterSet character, in the same order, without the random entry; index i
     * here matches unlocks[i] and a character's getIndex().
     */
    private Array<CharacterPreviewTable> characterTables;

    /**
     * Drawn first, so everything in the world camera sits behind the stage-space tables.
     */
    private Actor rendererBackground = new Actor(){

        @Override
        public void act(float delta){
            super.act(delta);

            // Water and clouds advance only here, so the foreground renderer just draws.
            water.update(delta);
            clouds.update(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha){

            // The projection is swapped to the world camera for these draws and restored to the
            // stage camera afterwards; without the restore, every later actor would be drawn in
            // world units.
            camera.update();
            batch.setProjectionMatrix(camera.combined);

            // Order sets the layering: sky background, clouds, parallax layers, then the back of
            // the water.
            parallax.drawBackground(batch, camera);
            clouds.draw(batch);
            parallax.drawLayers(batch, camera);
            water.drawBackground(batch, camera);

            batch.setProjectionMatrix(getStage().getCamera().combined);
        }

        @Override
        protected void sizeChanged(){

            // keep track of aspect ratio
            float aspectRatio = getWidth() / getHeight();
            // The viewport height is fixed at GdxGame.HEIGHT / PPM and its width follows the
            // actor's aspect ratio, so a 16:9 actor gets a viewport 16/9 times as wide as it is
            // tall.
            camera.setToOrtho(false, (GdxGame.HEIGHT * aspectRatio) / GdxGame.PPM, GdxGame.HEIGHT / GdxGame.PPM);
            // Zoom 1.25 shows 25% more of the world in each direction.
            camera.zoom = 1.25f;
            camera.position.x = 0;
            // Centred on x 0 with its middle at half the viewport height; with zoom 1.25 the
            // visible bottom ends up an eighth of the viewport height below zero (0.5 - 0.625).
            camera.position.set(0, camera.viewportHeight / 2f, 0);
        }
    };

    /**
     * Drawn after the tables, so the front of the water covers the pillars; passing this actor's
     * alpha lets a fade on it fade the water front.
     */
    private Actor rendererForeground = new Actor(){
        @Override
        public void draw(Batch batch, float parentAlpha){
            batch.setProjectionMatrix(camera.combined);
            water.drawForeground(batch, camera, getColor().a);
            batch.setProjectionMatrix(getStage().getCamera().combined);
        }
    };

    public MenuCharacters(){}

    public MenuCharacters(CharacterScreen screen){
        super(screen);
    }

    @Override
    protected void createMenu(){

        // create tables
        topTable = new Table();
        topTable.setFillParent(true);
        topTable.top();

        bottomTable = new Table();
        bottomTable.setFillParent(true);
        bottomTable.bottom();

        rightTable = new Table();
        rightTable.setFillParent(true);
        rightTable.right().top();

        leftTable = new Table();
        leftTable.setFillParent(true);
        leftTable.left().top();

        charactersTable = new Table();
        charactersTable.setFillParent(true);
        charactersTable.bottom();

        // Covers the whole menu and is animated by the enter and exit actions; with touches
        // disabled, input reaches the actors underneath even while it is showing.
        fadeImage = new Image(GdxGame.getAssets().getDrawable("bg"));
        fadeImage.setFillParent(true);
        fadeImage.setTouchable(Touchable.disabled);

        // create renderer
        camera = new OrthographicCamera();
        parallax = new Parallax();
        water = new Water();
        clouds = new Clouds(camera);

        // renderers should be non-touchable
        rendererBackground.setTouchable(Touchable.disabled);
        // Both renderers cover the whole menu once resized, so without this they would take
        // touches meant for the other actors.
        rendererForeground.setTouchable(Touchable.disabled);

        // create styles
        ImageButton.ImageButtonStyle exitStyle = Styles.createImageButtonStyle("ic_exit");
        ImageButton.ImageButtonStyle playStyle = Styles.createImageButtonStyle("ic_play");
        ImageButton.ImageButtonStyle unlockStyle = Styles.createImageButtonStyle("ic_unlock");
        Label.LabelStyle coinAmountStyle = Styles.createLabelStyle(Assets.LAIKA_REGULAR, 72);

        // create actors
        coinAmountLabel = new IntegerLabel(0, coinAmountStyle);
        coinImage = new Image(GdxGame.getAssets().getDrawable("gem.0"));

        exitButton = new ImageButton(exitStyle);
        exitButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                super.clicked(event, x, y);
                // Leaves the menu without starting play.
                getScreen().switchScreen(ScreenType.MainScreen);
            }
        });

        characterTables = new Array<>();
        revealActor = createRevealActor();

        playButton = new ImageButton(playStyle);
        playButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                // The screen returned by switchScreen is cast to MainScreen and told to start play
                // when it is shown.
                super.clicked(event, x, y);
                ((MainScreen)getScreen().switchScreen(ScreenType.MainScreen)).setPlayOnShow(true);
            }
        });

        unlockButton = new ImageButton(unlockStyle);
        unlockButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                super.clicked(event, x, y);
                // Money is spent only after this check passes; the label is then refreshed from
                // the game's new total.
                if(CharacterManager.getInstance().canUnlockNewCharacter()){
                    // A reveal actor that has already unlocked its character is replaced by a
                    // fresh one, built now so it picks a character that is still locked, in the
                    // same draw position.
                    if(revealActor.hasRevealed()){
                        removeActor(revealActor);
                        revealActor = createRevealActor();
                        addActorAfter(rendererForeground, revealActor);
                    }
                    // enter also points the scroll pane at the character being revealed, through
                    // the override in createRevealActor.
                    revealActor.enter();
                    GdxGame.getInstance().subtractMoney(CharacterManager.UNLOCK_COST);
                    coinAmountLabel.setValue(GdxGame.getInstance().getMoney(), true);

                    // After the last possible unlock, the button fades out and removes itself from
                    // the menu.
                    if(!CharacterManager.getInstance().canUnlockNewCharacter()){
                        unlockButton.addAction(Actions.sequence(
                            Actions.fadeOut(0.5f, Interpolation.pow2In),
                            Actions.visible(false),
                            Actions.removeActor()
                        ));
                    }
                }
            }
        });

        // special scrollpane which always jumps to a character
        scrollPane = generateCharacterScrollpane();

        rightTable.add(exitButton).pad(48).size(132);
        leftTable.add(coinImage).pad(48).padRight(18).size(124);
        leftTable.add(coinAmountLabel).pad(48).padLeft(0);
        // PLAY_SIZE is the full size that setActive grows the play button back to; the top padding
        // is 15% of the table height.
        topTable.add(playButton).size(PLAY_SIZE).padTop(Value.percentHeight(0.15f, topTable));
        bottomTable.add(unlockButton).size(249.6f).padBottom(Value.percentHeight(0.15f, bottomTable));
        // The row spans the full width and 70% of the menu height.
        charactersTable.add(scrollPane).expandX().fillX().fillY().height(Value.percentHeight(0.7f, charactersTable));

        coinAmountLabel.setValue(GdxGame.getInstance().getMoney(), true);

        // The alpha is set to 0 first, so the fade-in starts from invisible; with nothing left to
        // unlock, the button is only hidden.
        unlockButton.addAction(Actions.alpha(0f));
        if(CharacterManager.getInstance().canUnlockNewCharacter()){
            unlockButton.addAction(Actions.fadeIn(0.5f, Interpolation.pow2Out));
        }
        else{
            unlockButton.setVisible(false);
        }
    }

    /**
     * Every reveal actor of this menu scrolls the row on enter and refreshes the unlock states on
     * click.
     */
    private CharacterRevealActor createRevealActor(){
        CharacterRevealActor revealActor = new CharacterRevealActor(){
            @Override
            public void enter(){
                super.enter();
                // The row's centre entry becomes this character on the next act, while the
                // character is still marked locked.
                scrollPane.setCurrentCharacter(getNewCharacter().getIndex());
            }
        };
        revealActor.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                super.clicked(event, x, y);

                // update all unlock states
                boolean [] unlocks = CharacterManager.getInstance().getCharacterUnlocks();
                // Relies on characterTables and unlocks sharing indices; the random entry is not
                // in the list and stays unlocked.
                for(int i = 0; i < characterTables.size; i++){
                    CharacterPreviewTable table = characterTables.get(i);
                    table.getCharacterPreview().setIsUnlocked(unlocks[i]);
                }
                // The revealed entry became active while still locked, so it is activated again:
                // its cost fades out and the play button comes back.
                CharacterPreviewTable revealedTable = characterTables.get(revealActor.getNewCharacter().getIndex());
                revealedTable.setActive(false);
                revealedTable.setActive(true);
            }
        });
        return revealActor;
    }

    public SnappingScrollPane generateCharacterScrollpane(){

        // With the container untouchable, entries never consume touches, and the pane's own act
        // hit-tests with touchability ignored.
        Table characterContainer = new Table();
        characterContainer.setTouchable(Touchable.disabled);
        characterContainer.setClip(false);
        final float pillarHeight = 174f;
        characterContainer.padTop(pillarHeight);

        // get character info
        Array<CharacterSet.CharacterInfo> characters = CharacterSet.getCharacters();
        boolean[] unlocks = CharacterManager.getInstance().getCharacterUnlocks();

        // offset by half
        characterContainer.add().width(476);

        // add random item
        CharacterPreviewTable randomTable = new CharacterPreviewTable(CharacterSet.RANDOM_INFO, 0);
        // The random entry is the container's first child but is kept out of characterTables, so a
        // character's child index is its index plus one; setCurrentCharacter depends on this, and
        // the empty width cells are cells, not children.
        randomTable.getCharacterPreview().setIsUnlocked(true); // always unlocked
        characterContainer.add(randomTable).expandY().fillY();

        for(int i = 0; i < characters.size; i++){
            CharacterSet.CharacterInfo info = characters.get(i);
            CharacterPreviewTable table = new CharacterPreviewTable(info, 0);
            table.getCharacterPreview().setIsUnlocked(unlocks[i]);
            // Registered here so revealing and unlocking can look entries up by character index.
            characterTables.add(table);
            characterContainer.add(table).expandY().fillY();
        }
        // offset by half
        characterContainer.add().width(476);

        SnappingScrollPane scrollPane = new SnappingScrollPane(characterContainer);
        // Only horizontal scrolling is enabled, and overscroll is allowed only along x.
        scrollPane.setScrollingDisabled(false, true);
        scrollPane.setOverscroll(true, false);
        // Starts aimed at the stored current character, so that entry becomes active on the first
        // act.
        scrollPane.setCurrentCharacter(CharacterManager.getInstance().getCurrentCharacter());
        return scrollPane;
    }

    @Override
    public void resize(){
        super.resize();

        // Sizing the background renderer to the menu fires its sizeChanged, which rebuilds the
        // camera viewport for the new aspect ratio.
        rendererBackground.setBounds(0, 0, getWidth(), getHeight());
        rendererForeground.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void addActors(){

        // Add order is draw order: backdrop, tables, water front, reveal actor, and the fade image
        // on top of everything.
        addActor(rendererBackground);
        addActor(topTable);
        addActor(leftTable);
        addActor(rightTable);
        addActor(charactersTable);
        addActor(bottomTable);
        addActor(rendererForeground);
        addActor(revealActor);
        addActor(fadeImage);

        // Lays these tables out immediately, so their sizes and positions exist before any
        // transition or setActive reads them.
        charactersTable.validate();
        topTable.validate();
        bottomTable.validate();
        fadeImage.validate();
    }

    @Override
    public void enterActions(Runnable preEnter, Runnable postEnter, BaseScreen.MenuTransitionProperties properties){
        super.enterActions(preEnter, postEnter, properties);
        // The fade image fades out as the menu enters and back in as it exits.
        actionFadeOut(fadeImage, properties);
    }

    @Override
    public void exitActions(Runnable preExit, Runnable postExit, BaseScreen.MenuTransitionProperties properties){
        super.exitActions(preExit, postExit, properties);
        actionFadeIn(fadeImage, properties);
    }

    // special scroll pane which snaps to an actor inside a group only
    private final static class SnappingScrollPane extends ScrollPane{

        /**
         * Scratch vector reused every act.
         */
        private Vector2 point;
        private WidgetGroup group;

        /**
         * centerActor is the active entry; targetActor is an entry the pane is steering to,
         * cleared once it reaches the centre.
         */
        private CharacterPreviewTable centerActor;
        private CharacterPreviewTable targetActor;

        public SnappingScrollPane(WidgetGroup widget){
            super(widget);
            this.group = widget;
            this.point = new Vector2();
        }

        @Override
        public void act(float delta){
            super.act(delta);

            // find the actor at the center of the pane
            group.parentToLocalCoordinates(point.set(getWidth() / 2, getHeight() / 2));
            // Touchability is ignored because the container is untouchable; only a
            // CharacterPreviewTable result can change the active entry.
            Actor hitActor = group.hit(point.x, point.y, false);
            // Target reached, so control returns to the user's scrolling.
            if(hitActor == targetActor) targetActor = null;
            CharacterPreviewTable lastActor = centerActor;

            // hit until we reach target actor
            if(targetActor != null){
                // While a target is pending it counts as the centre entry, so the snapping below
                // keeps scrolling toward it.
                hitActor = targetActor;
            }

            // The active state changes only when a different entry reaches the centre, or becomes
            // the target. The new one is activated and the previous one deactivated.
            if(hitActor instanceof CharacterPreviewTable && hitActor != lastActor){
                centerActor = (CharacterPreviewTable) hitActor;
                centerActor.setActive(true);

                if(lastActor != null){
                    lastActor.setDebug(false);
                    // The previous entry is deactivated only after the new one is activated.
                    lastActor.setActive(false);
                }
            }

            if(centerActor != null){

                // use group coordinates
                centerActor.localToAscendantCoordinates(group, point.set(getX(), getY()));

                // Snapping waits until the user is neither dragging nor flinging, so it never
                // fights a touch.
                if(!isPanning() && !isFlinging()){

                    // automatically push character to center
                    float x = point.x + centerActor.getWidth() / 2;

                    // With zero width and height and both centre flags set, x is placed in the
                    // middle of the view; for example, an entry with its left edge at 900 and a
                    // width of 302 gives x = 1051.
                    scrollTo(x, getScrollY(), 0, 0, true, true);
                }
            }
        }

        @Override
        public void setWidget(Actor widget){

            if(widget instanceof Group == false) throw new IllegalArgumentException("Widget must be group");

            super.setWidget(widget);
        }

        @Override
        public void drawDebug(ShapeRenderer shapes){
            super.drawDebug(shapes);
        }

        // sets the new target character, a negative index selects the first entry, an index past the end the last
        public void setCurrentCharacter(int index){
            // The random entry is child 0, so a negative index selects it, and index 0 maps to
            // child 1, the first character.
            if(index < 0) targetActor = (CharacterPreviewTable) group.getChildren().get(0);
            else if(index >= group.getChildren().size) targetActor = (CharacterPreviewTable) group.getChildren().get(group.getChildren().size - 1);
            else targetActor = (CharacterPreviewTable) group.getChildren().get(index + 1);
        }
    }

    // contains a character preview actor and cost label/image
    private class CharacterPreviewTable extends Table{

        private CharacterSet.CharacterInfo characterInfo;
        private CharacterPreview characterPreview;
        private Image pillarImage;

        /**
         * The cost row stays hidden until the entry is active while locked.
         */
        private Table costTable;
        private Label costLabel;
        private Image costImage;

        public CharacterPreviewTable(CharacterSet.CharacterInfo characterInfo, int pillarType){

            this.characterInfo = characterInfo;
            Drawable pillarDrawable = new TextureRegionDrawable(GdxGame.getAssets().getAssetSet(PillarSet.class).getPillar(PillarSet.PillarSize.Large, pillarType));
            this.pillarImage = new Image(pillarDrawable);
            // The pillar is stretched to its 104-wide cell and aligned to the top, so it hangs
            // directly under the preview.
            this.pillarImage.setScaling(Scaling.fillX);
            this.pillarImage.setAlign(Align.top);
            this.pillarImage.setZIndex(0);

            characterPreview = new CharacterPreview(characterInfo, true);
            characterPreview.setZIndex(1);

            // create cost items
            costTable = new Table();
            costLabel = new Label("100", Styles.createLabelStyle(Assets.LAIKA_REGULAR, 48));
            costImage = new Image(GdxGame.getAssets().getDrawable("gem.0"));
            costImage.setScaling(Scaling.fit);
            costTable.add(costImage).size(48);
            costTable.add(costLabel);
            costTable.setVisible(false);

            // The horizontal padding sets the spacing between neighbouring entries in the row.
            padLeft(64);
            padRight(64);
            add(costTable);
            row();
            add(characterPreview).size(174);
            row();
            // The pillar takes all the height left under the cost row and the 174 preview, which
            // stretches because the container fills each entry vertically.
            add(pillarImage).expand().fill().width(104f);
            setClip(false);
        }

        // will activate/deactive character depending on unlock status
        public void setActive(boolean active){

            // Only entries whose character is unlocked change the play button; locked entries
            // disable it.
            characterPreview.setIsActiveCharacter(active);

            // enable play button when unlocked
            if(active){

                // show cost table
                if(!characterPreview.isUnlocked()){
                    // Running fades are cleared first, so quick back-and-forth scrolling never
                    // leaves two fades fighting.
                    costTable.clearActions();
                    costTable.addAction(Actions.sequence(
                        Actions.alpha(0),
                        Actions.visible(true),
                        Actions.fadeIn(0.4f, Interpolation.pow2Out)
                    ));
                }

                if(characterPreview.isUnlocked()){

                    // Scrolling an unlocked character into the centre already saves it as the
                    // current character.
                    CharacterManager.getInstance().setCurrentCharacter(characterInfo.getIndex());

                    playButton.clearActions();
                    // The button moves by half of its growth so that its centre stays put; for
                    // example, growing from a width of 0 gives beforeWidth 312 and a move of -156.
                    float beforeWidth = PLAY_SIZE - playButton.getWidth();
                    float beforeHeight = PLAY_SIZE - playButton.getHeight();
                    playButton.addAction(Actions.sizeTo(PLAY_SIZE, PLAY_SIZE, 0.15f, Interpolation.pow3Out));
                    playButton.addAction(Actions.moveBy(-beforeWidth / 2f, -beforeHeight / 2f, 0.15f, Interpolation.pow3Out));
                    playButton.setDisabled(false);
                }
                else{
                    playButton.clearActions();
                    // Shrinking to 0 moves the button by half of its current size; for example, a
                    // width of 312 gives a move of +156, which keeps the centre fixed.
                    float beforeWidth = -playButton.getWidth();
                    float beforeHeight = -playButton.getHeight();
                    playButton.addAction(Actions.sizeTo(0, 0, 0.15f, Interpolation.pow3Out));
                    playButton.addAction(Actions.moveBy(-beforeWidth / 2f, -beforeHeight / 2f, 0.15f, Interpolation.pow3Out));
                    playButton.setDisabled(true);
                }
            }
            else{
                // Fades the cost row out even when it is already hidden, which is harmless because
                // it only ends invisible.
                costTable.clearActions();
                costTable.addAction(Actions.sequence(
                    Actions.fadeOut(0.4f, Interpolation.pow2In),
                    Actions.visible(false)
                ));
            }
        }

        public CharacterPreview getCharacterPreview(){
            return characterPreview;
        }
    }
}
