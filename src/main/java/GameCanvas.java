/*
 * Runs a full-screen menu application as a numbered state machine driven by one game thread. Key
 * events and the run loop only write pendingState. At the end of each loop pass, changeState
 * compares it with state, builds the next screen when the previous state is allowed, and then
 * stores the new state. The screens share one OptionSelector, a timed banner, a text panel, a
 * MemoryBoard and up to three Menu sprites, which are created, reused or dropped as the flow moves
 * from splash through a sound prompt and intro to the main menu, the info texts and the two board
 * modes. All drawing goes to an offscreen image that paint copies to the screen, and while a
 * screen is being built a loading bar is painted synchronously instead.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Screen geometry is shared through static fields. The constructor sets it, and the first
     * paint in state -3 refreshes it.
     */
    public static int screenWidth;

    public static int screenHeight;

    public static int halfWidth;
    public static int halfHeight;
    public static int offsetY;
    public static int offsetX;

    /**
     * Target frame time in milliseconds: 1000 / 25 = 40, so the loop aims at 25 passes per second.
     */
    public static int frameDelay = 1000 / 25;

    /**
     * Together with fpsCounter, this counts paints within a one-second window, as worked out at
     * the end of paint.
     */
    public long fpsDeadline = 0;

    public int fpsCounter = 0;

    private Thread gameThread = null;

    /**
     * Cleared at the start of each changeState and set again at its end, so key callbacks that
     * arrive from the UI thread during a screen build are dropped.
     */
    public boolean inputEnabled = false;

    public boolean running = true;

    /**
     * Current screen id. Only the constructor and changeState write it, and the constructor starts
     * at -50, which has no screen of its own.
     */
    private byte state;

    /**
     * Requested screen id, written by the key handlers and the run loop. A value that differs from
     * state triggers changeState at the end of the current loop pass.
     */
    private byte pendingState;

    /**
     * The last of the screens 0, 8 or 9 that was entered. The exit prompt (-4) reads it to decide
     * where each answer leads.
     */
    private byte lastMainState;

    public static TextRenderer font = null;

    /**
     * Shared option list for every menu and prompt state. showBoard releases it and sets it to
     * null, and the next showPanel builds a new one.
     */
    private OptionSelector panel = null;

    private Bagdad midlet = null;

    /**
     * Timed banner used first for the logo splash (-3) and then, reloaded, for the intro (-5).
     */
    private TimedBanner splash = null;

    private TextPanel textPanel = null;

    /**
     * The three sprite slots are indexed 0 (background), 1 (character) and 2 (title) in the flag
     * arrays passed to createSprites and attachSprites.
     */
    private Menu backgroundSprite = null;

    private Menu characterSprite = null;

    private Menu titleSprite = null;

    /**
     * Static flag set while paint runs. The run loop skips its repaint request while it is true.
     */
    public static boolean painting = false;

    public static int fontHeight = 0;

    public SoundPlayer musicPlayer = null;

    private String[] menuMusic = { "/menu.mid" };

    /**
     * Loading-bar progress is transitionStep out of transitionLength, shown only while
     * inTransition is true.
     */
    public static byte transitionStep = 0;

    public static byte transitionLength = 0;

    public static boolean inTransition = false;

    /**
     * X of the moving marker in the loading bar. It bounces between the bar start and the end of
     * the filled part, 10 pixels per paint.
     */
    private int sliderX = 0;

    private boolean sliderForward = true;

    /**
     * Width of TextResources.loadingText, measured once in the constructor. It sizes and places
     * the loading bar.
     */
    private int labelWidth = 0;

    /**
     * False while changeState runs. paint draws nothing then, except the loading bar.
     */
    public boolean ready = false;

    public String[] buttonImages = { "/BotonMenu" };

    public String[] backgroundImages = { "/FondoMenu" };

    public String[] characterImages = { "/ChicaMenu" };

    public String[] titleImages = { "/titulo-fotograma" };

    public String photoScreenImage = "/pantalla-fotos";

    public String questionAreaImage = "/area-preguntas";

    /**
     * Taken from TextResources.imageNames in the constructor and passed to every MemoryBoard.
     */
    public String[] boardImages;

    public String scrollBarImage = "/barra-scroll";

    /**
     * Offscreen buffer, created on the first paint in state -3. Every later paint draws into it
     * and then copies it to the screen.
     */
    private Graphics offscreenGraphics;

    private Image offscreenImage;

    /**
     * Title animation frame and timing, used by advanceAnimation while the main menu (0) runs.
     */
    private byte animFrame = 0;

    private long animDeadline = 0;

    private int animDelay = 1000 / 25;

    private boolean animStarted = false;

    /**
     * Passed to a newly built photo board. The photo mode menu (7) sets it just before requesting
     * state 8.
     */
    private boolean timedSlideshow = true;

    /**
     * Board shown in states 8 and 9. It is kept across the exit prompt and dropped on return to
     * the main menu.
     */
    private MemoryBoard pagePanel = null;

    public GameCanvas(Bagdad app) {
        midlet = app;

        // Full-screen mode is set before getWidth and getHeight are read, so the stored size is
        // that of the full canvas.
        setFullScreenMode(true);

        screenWidth = getWidth();
        screenHeight = getHeight();
        halfWidth = screenWidth / 2;
        halfHeight = screenHeight / 2;

        offsetX = 0;
        offsetY = 0;

        // Music starts with sound off. The sound prompt's answer later switches it with
        // toggleSound.
        musicPlayer = new SoundPlayer();
        musicPlayer.setSources((byte) 4, menuMusic);
        musicPlayer.setSoundOn(false);

        // TextResources is instantiated before the font measurements and every TextResources field
        // below are read.
        new TextResources();

        int[] white = new int[] { 255, 255, 255 };
        font = new TextRenderer(white);

        fontHeight = font.lineHeight();
        labelWidth = font.textWidth(TextResources.loadingText);

        // Starting at -50 with -3 pending makes the first loop pass call changeState(-3). Its only
        // accepted previous state is -50, so the splash is shown exactly once.
        state = -50;
        lastMainState = state;

        pendingState = -3;

        boardImages = TextResources.imageNames;

        // The thread starts last, after every field that the run loop and paint read has been set.
        try {
            gameThread = new Thread(this);
            gameThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    public static int textWidth(String text) {
        return font.textWidth(text);
    }

    public static int boldTextWidth(String text) {
        return font.boldTextWidth(text);
    }

    private void clearThread() {
        gameThread = null;
    }

    /**
     * Returns true when the (game action, key code) pair is one of the listed combinations. Each
     * key code is accepted only together with the game action it is paired with, and several pairs
     * accept game action 0.
     */
    private static final boolean isLeftSoftKey(int gameAction, int keyCode) {
        if ((gameAction == 0 && keyCode == -21)
                || ((gameAction == Integer.MIN_VALUE || gameAction == 0) && keyCode == -6)
                || ((gameAction == FIRE || gameAction == 0) && keyCode == -1)
                || (gameAction == 0 && keyCode == 57345)
                || (gameAction == FIRE && keyCode == -6)
                || (gameAction == 0 && keyCode == 21)
                || (gameAction == GAME_A && keyCode == -202)) {
            return true;
        }
        return false;
    }

    /**
     * Counterpart of isLeftSoftKey for the right soft key, with its own set of key codes.
     */
    private static final boolean isRightSoftKey(int gameAction, int keyCode) {
        if ((gameAction == 0 && keyCode == -22)
                || ((gameAction == Integer.MIN_VALUE || gameAction == 0) && keyCode == -7)
                || ((gameAction == FIRE || gameAction == 0) && keyCode == -4)
                || (gameAction == 0 && keyCode == 57346)
                || (gameAction == FIRE && keyCode == -7)
                || (gameAction == 0 && keyCode == 22)
                || (gameAction == GAME_B && keyCode == -203)) {
            return true;
        }
        return false;
    }

    /**
     * Maps a key to 1 for the right soft key, -1 for the left soft key and 0 otherwise. The
     * right-key test runs first.
     */
    public static final byte keyDirection(int gameAction, int keyCode) {
        byte direction = 0;

        if (isRightSoftKey(gameAction, keyCode)) {
            direction = 1;
        } else if (isLeftSoftKey(gameAction, keyCode)) {
            direction = -1;
        }

        return direction;
    }

    public final void keyPressed(int keyCode) {
        if (!inputEnabled) {
            return;
        }

        // gameAction stays 0 when getGameAction throws for an unmapped key code. Such keys can
        // still match the soft-key tables, because several entries accept game action 0.
        int gameAction = 0;
        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception e) {
        }

        byte direction = keyDirection(gameAction, keyCode);

        // Each state forwards the key to the object that owns its screen. Among the states, only
        // 0, 2, 3, 5 and 7 also change the flow here, by setting pendingState.
        switch (state) {
            case -5:
                splash.onKeyPressed(gameAction);
                return;

            case -4:
                panel.handleKey(gameAction, keyCode);
                return;

            case -3:
                splash.onKeyPressed(gameAction);
                return;

            case -1:
            case 6:
                panel.handleKey(gameAction, keyCode);
                return;

            case 0:
                panel.handleKey(gameAction, keyCode);
                // The left soft key on the main menu opens the exit prompt.
                if (direction == -1) {
                    pendingState = -4;
                    return;
                }
                break;

            // In states 2 and 7, the left soft key returns to the main menu before the panel sees
            // the key, so the panel never receives it.
            case 2:
                if (backOnLeftSoftKey(direction)) {
                    return;
                }
                panel.handleKey(gameAction, keyCode);
                return;

            case 3:
            case 5:
                textPanel.handleKeyPress(gameAction, keyCode);
                // FIRE or 5 sets the panel's selectPressed, which goes back to the info screen (2).
                if (textPanel.selectPressed) {
                    pendingState = 2;
                    return;
                }
                break;

            case 7:
                if (backOnLeftSoftKey(direction)) {
                    return;
                }
                panel.handleKey(gameAction, keyCode);
                return;

            // Board keys go to the MemoryBoard. Leaving a board is signalled through its exit
            // flag, which run reads.
            case 8:
            case 9:
                pagePanel.keyPressed(gameAction, keyCode);
                break;

            default:
                break;
        }
    }

    /**
     * Requests the main menu (0) for the left soft key and reports whether it did, so callers can
     * stop handling the key.
     */
    private boolean backOnLeftSoftKey(byte direction) {
        if (direction == -1) {
            pendingState = 0;
            return true;
        }
        return false;
    }

    public final void keyReleased(int keyCode) {
        if (!inputEnabled) {
            return;
        }

        int gameAction = 0;
        // The same guard as in keyPressed, for key codes the device does not map.
        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception e) {
        }

        // Only the text screens and the boards react to key releases. The menus act on presses
        // alone.
        switch (state) {
            case 3:
            case 5:
                textPanel.handleKeyRelease(gameAction, keyCode);
                return;
            case 8:
            case 9:
                pagePanel.keyReleased(gameAction, keyCode);
                break;
            default:
                break;
        }
    }

    /**
     * Game loop on the thread the constructor starts. Each pass updates the current screen, which
     * may set pendingState, then applies any pending change, repaints, and sleeps for whatever
     * remains of the 40 ms frame.
     */
    public final void run() {
        try {
            long frameStart = System.currentTimeMillis();

            while (running) {
                switch (state) {
                    // Intro banner: once it expires, the main menu is requested.
                    case -5:
                        if (splash.expired) {
                            pendingState = 0;
                        } else {
                            splash.update();
                        }
                        break;

                    case -4:
                        // Exit prompt: go back to the last main screen or quit.
                        if (panel.selectionChanged) {
                            // Result 0 returns to the screen the prompt was opened from. Result 1
                            // goes from a board (8 or 9) to the main menu, or from the main menu
                            // to -10, which quits.
                            switch (panel.resultValue) {
                                case 0:
                                    if (lastMainState == 8) {
                                        pendingState = 8;
                                    } else if (lastMainState == 9) {
                                        pendingState = 9;
                                    } else if (lastMainState == 0) {
                                        pendingState = 0;
                                    }
                                    break;

                                case 1:
                                    if (lastMainState != 8 && lastMainState != 9) {
                                        if (lastMainState == 0) {
                                            pendingState = -10;
                                        }
                                    } else {
                                        pendingState = 0;
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                        panel.updateItems();
                        break;

                    // Logo splash: once it expires, the sound prompt (-1) follows.
                    case -3:
                        if (splash.expired) {
                            pendingState = -1;
                        } else {
                            splash.update();
                        }
                        break;

                    // The same sound prompt serves -1 at start-up and 6 from the main menu. Result
                    // 0 turns sound off and 1 turns it on; afterwards -1 moves on to the intro
                    // (-5), while 6 goes back to the main menu.
                    case -1:
                    case 6:
                        if (panel.selectionChanged) {
                            switch (panel.resultValue) {
                                case 0:
                                    musicPlayer.toggleSound(false);
                                    break;

                                case 1:
                                    musicPlayer.toggleSound(true);
                                    break;

                                default:
                                    break;
                            }
                            if (state == -1) {
                                pendingState = -5;
                            } else {
                                pendingState = 0;
                            }
                        }
                        panel.updateItems();
                        break;

                    // Main menu results 0 to 4 request, in order, the photo mode menu (7), the
                    // text board (9), the sound prompt (6), the info menu (2) and the platform
                    // link (4).
                    case 0:
                        if (panel.selectionChanged) {
                            switch (panel.resultValue) {
                                case 0:
                                    pendingState = 7;
                                    break;

                                case 1:
                                    pendingState = 9;
                                    break;

                                case 2:
                                    pendingState = 6;
                                    break;

                                case 3:
                                    pendingState = 2;
                                    break;

                                case 4:
                                    pendingState = 4;
                                    break;

                                default:
                                    break;
                            }
                            // After any selection, the music players are released when player 0
                            // reports state 2.
                            if (musicPlayer.getPlayerState((byte) 0) == 2) {
                                musicPlayer.releasePlayers();
                            }
                        }
                        panel.updateItems();
                        // The title animation advances only while the main menu is the current
                        // state.
                        advanceAnimation();
                        break;

                    // Info menu: results 0 and 1 open the two info texts (3 and 5), and result 2
                    // returns to the main menu.
                    case 2:
                        if (panel.selectionChanged) {
                            switch (panel.resultValue) {
                                case 0:
                                    pendingState = 3;
                                    break;

                                case 1:
                                    pendingState = 5;
                                    break;

                                case 2:
                                    pendingState = 0;
                                    break;

                                default:
                                    break;
                            }
                        }
                        panel.updateItems();
                        break;

                    // The text screens only scroll here; leaving them is handled in keyPressed.
                    case 3:
                    case 5:
                        textPanel.updateScroll();
                        break;

                    case 7:
                        if (panel.selectionChanged) {
                            switch (panel.resultValue) {
                                case 0:
                                    // Both choices open the photo board and differ only in
                                    // timedSlideshow, which is read only when showBoard
                                    // builds a new MemoryBoard, not when it reuses one.
                                    pendingState = 8;
                                    timedSlideshow = true;
                                    break;

                                case 1:
                                    pendingState = 8;
                                    timedSlideshow = false;
                                    break;

                                default:
                                    break;
                            }
                        }
                        panel.updateItems();
                        break;

                    // A board sets exit to ask for the exit prompt, and showLeavePrompt clears the
                    // flag again.
                    case 8:
                    case 9:
                        pagePanel.update();
                        if (pagePanel.exit) {
                            pendingState = -4;
                        }
                        break;

                    default:
                        break;
                }

                // The change is applied after the screen update, so a state requested in this pass
                // takes effect before the repaint below.
                if (state != pendingState) {
                    changeState(pendingState);
                }

                // serviceRepaints blocks until the paint finishes. The painting flag skips the
                // request when a paint is already running.
                if (!painting) {
                    repaint();
                    serviceRepaints();
                }

                // The sleep pads each pass to frameDelay. For example, a 15 ms pass sleeps 25 ms,
                // and a 50 ms pass does not sleep at all.
                long frameEnd = System.currentTimeMillis();
                long sleepMs = frameDelay - (frameEnd - frameStart);
                if (sleepMs > 0) {
                    try {
                        Thread.sleep(sleepMs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                frameStart = System.currentTimeMillis();
            }
        } catch (Exception e) {
            System.out.println("ERROR EN EJECUCION DEL GAME");
            e.printStackTrace();
        }
    }

    private void advanceAnimation() {
        // The frame count is item 0's. The animation advances one frame per animDelay (40 ms).
        // When it reaches the last frame, the title item is deactivated.
        byte totalFrames = titleSprite.getItemFrameCount((byte) 0);

        // A new deadline is taken on the first call and again after each frame step, so frames are
        // at least animDelay apart.
        if (!animStarted) {
            animDeadline = System.currentTimeMillis() + animDelay;
            animStarted = true;
        }

        // For example, with 5 frames animFrame steps from 0 to 4, and from then on every call
        // deactivates item 0.
        if (animFrame < totalFrames - 1) {
            if (System.currentTimeMillis() >= animDeadline) {
                animFrame++;
                animStarted = false;
                titleSprite.setItemFrame((byte) 0, animFrame);
            }
        } else {
            titleSprite.setItemActive((byte) 0, false);
        }
    }

    private void placePanelTitle(int titleY) {
        // titleX is the rounded-up half width. For example, 241 - 120 = 121.
        int titleX = screenWidth - halfWidth;
        panel.setPosition(titleX, titleY);
    }

    /**
     * First drops the references of sprites whose flag is false, then builds any flagged sprite
     * that is still missing. An existing sprite is kept as it is, so its layout is not recomputed.
     */
    private void createSprites(boolean[] flags) {
        for (byte i = (byte) flags.length; --i >= 0;) {
            if (!flags[i]) {
                switch (i) {
                    case 0:
                        if (backgroundSprite != null) {
                            backgroundSprite = null;
                        }
                        break;

                    case 1:
                        if (characterSprite != null) {
                            characterSprite = null;
                        }
                        break;

                    case 2:
                        if (titleSprite != null) {
                            titleSprite = null;
                        }
                        break;
                }
            }
        }

        if (flags[0] && backgroundSprite == null) {
            byte flag = (byte) 0;
            backgroundSprite = new Menu(backgroundImages, null, flag, flag);
            int[][] pos = new int[][] { new int[] { offsetX, offsetY } };
            backgroundSprite.setLayout(offsetX, offsetY, pos);
        }

        // The title is laid out at 0,0 with the frame layout { titleFrames, 1 }, and it is built
        // only when no title sprite exists.
        if (flags[2]) {
            byte frameCount = (byte) TextResources.titleFrames;
            byte[][] frameLayouts = new byte[][] { { frameCount, 1 } };
            if (titleSprite == null) {
                int[][] pos = new int[][] { { 0, 0 } };
                titleSprite = new Menu(titleImages, frameLayouts, (byte) 3, (byte) 0);
                titleSprite.setLayout(offsetX, offsetY, pos);
            }
        }

        if (flags[1] && characterSprite == null) {
            byte flag = (byte) 0;
            characterSprite = new Menu(characterImages, null, flag, flag);
            // Worked example: screenHeight 320 and an item height of 200 give charY = 120.
            int charY = screenHeight - characterSprite.getItemHeight((byte) 0);
            int[][] pos = new int[][] { new int[] { offsetX, charY } };
            characterSprite.setLayout(offsetX, offsetY, pos);
        }
    }

    /**
     * Adds the flagged sprites to the current panel in index order 0, 1, 2. Each flagged sprite
     * must already exist, so callers either run createSprites with the same flags first or rely on
     * sprites kept from an earlier screen.
     */
    private void attachSprites(boolean[] flags) {
        for (byte i = 0; i < flags.length; i = (byte) (i + 1)) {
            if (flags[i]) {
                switch (i) {
                    case 0:
                        panel.addItem(backgroundSprite);
                        break;

                    case 2:
                        panel.addItem(titleSprite);
                        break;

                    case 1:
                        panel.addItem(characterSprite);
                        break;
                }
            }
        }
    }

    private void showPanel(int x, int y, int titleY, byte defaultValue,
            String title, String[] items, byte layoutMode, boolean hasArrows,
            byte cancelValue, boolean[] spriteFlags) {
        // One panel is reused through reset while it exists. It is rebuilt only after
        // showBoard releases it.
        if (panel != null) {
            panel.reset(x, y, title, items, defaultValue, layoutMode,
                    buttonImages, 2, 2, hasArrows);
        } else {
            panel = new OptionSelector(x, y, title, items, defaultValue,
                    layoutMode, buttonImages, 2, 2, hasArrows);
        }

        // The cancel value is -1 on every screen but the info menu. The info menu passes 2, the
        // result that run maps back to the main menu.
        panel.cancelValue = cancelValue;
        attachSprites(spriteFlags);
        placePanelTitle(titleY);
        panel.visible = false;
        panel.layout();
    }

    /**
     * Logo banner shown for 2000 ms. It is the first screen and is entered only from the start
     * state -50.
     */
    private void showSplash() {
        int[] pos = new int[] { 0, 0, 0 };
        splash = new TimedBanner("/Logo2", 2000L, pos, true, true);
    }

    /**
     * Intro screen: background and character behind an empty panel, with the existing banner
     * reloaded for 2000 ms. It relies on the banner from showSplash, which is still set because -5
     * is reached only from -1, which follows -3.
     */
    private void showIntro() {
        boolean[] sprites = new boolean[] { true, true, false };
        createSprites(sprites);
        showPanel(-1, -1, 0, (byte) 0, "", null, (byte) 0, true, (byte) -1,
                sprites);
        splash.reload(null, 2000);
    }

    /**
     * Built inside a two-step transition, so the loading bar is painted at 50% and then at 100%.
     * The default button mirrors the current setting, 1 when sound is on and 0 when off, the same
     * values run reads back.
     */
    private void showSoundPrompt() {
        beginTransition((byte) 2);

        boolean[] sprites = new boolean[] { true, false, false };
        createSprites(sprites);

        advanceTransition();

        int buttonIndex = musicPlayer.isSoundOn() ? 1 : 0;

        showPanel(-1, -1, TextResources.promptTitleY, (byte) buttonIndex,
                TextResources.soundPromptTitle, TextResources.answers, (byte) 0,
                true, (byte) -1, sprites);

        advanceTransition();
        endTransition();
    }

    /**
     * Runs as a three-step transition that resets the title animation, drops the banner, starts
     * the menu music and builds all three sprites. Title item 0 is reactivated because
     * advanceAnimation switches it off after its last frame.
     */
    private void showMainMenu() {
        beginTransition((byte) 3);

        animFrame = 0;
        splash = null;

        musicPlayer.playSound((byte) 0);

        advanceTransition();

        // The board is dropped on return to the main menu, so the next visit to 8 or 9 builds a
        // fresh one with the current timedSlideshow.
        if (pagePanel != null) {
            pagePanel.dispose();
            pagePanel = null;
        }

        boolean[] sprites = new boolean[] { true, true, true };
        createSprites(sprites);
        titleSprite.setItemActive((byte) 0, true);

        advanceTransition();

        showPanel(TextResources.menuButtonX, TextResources.menuButtonY, 0, (byte) 0,
                "", TextResources.menuItems, (byte) 0, true, (byte) -1,
                sprites);

        advanceTransition();
        endTransition();
    }

    /**
     * Reuses the background and character kept from the main menu. No createSprites call is needed
     * because changeState enters this menu only from state 0.
     */
    private void showPhotoModeMenu() {
        boolean[] sprites = new boolean[] { true, true, false };
        showPanel(TextResources.menuButtonX, TextResources.menuButtonY, 0, (byte) 0,
                "", TextResources.photoModes, (byte) 0, true, (byte) -1,
                sprites);
    }

    /**
     * Drops the text panel of an info text being left, and any banner, then shows the info titles
     * with cancel value 2.
     */
    private void showInfoMenu() {
        textPanel = null;
        splash = null;

        boolean[] sprites = new boolean[] { true, true, false };
        showPanel(TextResources.menuButtonX, TextResources.menuButtonY, 0, (byte) 0,
                "", TextResources.infoTitles, (byte) 0, true, (byte) 2, sprites);
    }

    /**
     * Coming from the main menu, no board exists, so the background kept from the menu is attached
     * as it is.
     */
    private void showLeavePrompt() {
        splash = null;

        boolean[] sprites = new boolean[] { true, false, false };

        // When coming from a board, the background is rebuilt and exit is cleared.
        // Without the reset, run() would reopen the prompt as soon as the board returns.
        if (pagePanel != null) {
            createSprites(sprites);
            pagePanel.exit = false;
            pagePanel.hideNotify();
        }

        showPanel(-1, -1, TextResources.promptTitleY, (byte) 0,
                TextResources.leavePromptTitle, TextResources.answers, (byte) 0,
                true, (byte) -1, sprites);
    }

    /**
     * Runs as a transition of length 10 that loads a board for state 8 (isTextBoard false) or 9
     * (true). The bar advances once after each release and once after the board is set up.
     */
    private void showBoard(boolean isTextBoard) {
        try {
            beginTransition((byte) 10);

            // Panel, text panel, background and title sprite are dropped before the board is built.
            // endTransition then runs System.gc.
            if (panel != null) {
                panel.release();
                panel = null;
            }

            advanceTransition();

            if (textPanel != null) {
                textPanel.clearLines();
                textPanel = null;
            }

            advanceTransition();

            if (backgroundSprite != null) {
                backgroundSprite.release();
                backgroundSprite = null;
            }

            advanceTransition();

            if (titleSprite != null) {
                titleSprite.release();
                titleSprite = null;
            }

            advanceTransition();

            // An existing board is shown again and reused, so the constructor arguments below take
            // effect only on first creation.
            if (!isTextBoard) {
                if (pagePanel == null) {
                    pagePanel = new MemoryBoard(this, boardImages,
                            photoScreenImage, TextResources.photoImageX,
                            TextResources.photoImageY, timedSlideshow, 2000);
                } else {
                    pagePanel.showNotify();
                }
            } else {
                if (pagePanel == null) {
                    pagePanel = new MemoryBoard(this, boardImages,
                            questionAreaImage, TextResources.questionImageX,
                            TextResources.questionImageY, false, 2000);

                    // The text board's title, text area and scroll bar are placed relative to the
                    // bottom and right edges, so the TextResources offsets are added to
                    // screenHeight and screenWidth.
                    pagePanel.setTitlePosition(TextResources.questionBackdropX,
                            screenHeight - pagePanel.getTitleHeight()
                                    + TextResources.questionBackdropBottomY);

                    pagePanel.initTiles(TextResources.questions,
                            TextResources.textMarginLeft, TextResources.textMarginRight,
                            screenHeight + TextResources.questionTextTopFromBottom,
                            TextResources.questionTextMarginBottom);

                    pagePanel.setBar(scrollBarImage, screenWidth - offsetX
                            + TextResources.scrollBarXFromRight, screenHeight
                            + TextResources.scrollBarYFromBottom);
                } else {
                    pagePanel.showNotify();
                }
            }

            advanceTransition();
            endTransition();
        } catch (Exception e) {
            System.out.println("...ERROR INICIALIZANDO GAME...");
            e.printStackTrace();
        }
    }

    /**
     * Setting running to false ends the loop after the current pass, since exitGame is reached
     * only from changeState inside run.
     */
    private void exitGame() {
        running = false;
        clearThread();
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    private void showFirstInfoText() {
        showInfoText(TextResources.firstInfoTexts, TextResources.infoTitles[0]);
    }

    private void showSecondInfoText() {
        showInfoText(TextResources.secondInfoTexts, TextResources.infoTitles[1]);
    }

    /**
     * Builds a new text panel on every call, and showInfoMenu drops it again on the way back.
     */
    private void showInfoText(String[] content, String title) {
        textPanel = new TextPanel(content, title);
        textPanel.setBounds(TextResources.textMarginLeft, TextResources.textMarginRight,
                TextResources.textMarginTop, TextResources.textMarginBottom);
        textPanel.wrapText(-1);
        textPanel.mode = 1;
    }

    /**
     * Stops the loop, hands TextResources.webAddress to the platform, and then closes the
     * application.
     */
    private void openPlatformLink() {
        running = false;
        clearThread();

        try {
            midlet.platformRequest(TextResources.webAddress);
        } catch (ConnectionNotFoundException e) {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }

        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    private void changeState(byte newState) {
        // Key handlers ignore input until the new state is set at the end. Paint also returns
        // early while ready is false, but for the loading bar of a transition.
        inputEnabled = false;
        ready = false;

        // Each case builds its screen only when coming from the listed previous states, but
        // newState is stored below in every case.
        switch (newState) {
            case -10:
                if (state == -4) {
                    exitGame();
                }
                break;
            case -5:
                if (state == -1) {
                    showIntro();
                }
                break;
            case -4:
                if (state == 8 || state == 9 || state == 0) {
                    showLeavePrompt();
                }
                break;
            case -3:
                if (state == -50) {
                    showSplash();
                }
                break;
            case -1:
            case 6:
                if (state == -3) {
                    showSoundPrompt();
                } else if (state == 0) {
                    showSoundPrompt();
                }
                break;
            case 0:
                if (state == 7 || state == -5 || state == 2 || state == 6
                        || state == -4 || state == 8 || state == 9) {
                    showMainMenu();
                }
                break;
            case 2:
                if (state == 0 || state == 3 || state == 5) {
                    showInfoMenu();
                }
                break;
            case 3:
                if (state == 2) {
                    showFirstInfoText();
                }
                break;
            case 4:
                if (state == 0) {
                    openPlatformLink();
                }
                break;
            case 5:
                if (state == 2) {
                    showSecondInfoText();
                }
                break;
            case 7:
                if (state == 0) {
                    showPhotoModeMenu();
                }
                break;
            case 8:
                if (state == 7 || state == -4) {
                    showBoard(false);
                }
                break;
            case 9:
                if (state == 0 || state == -4) {
                    showBoard(true);
                }
                break;
            default:
                break;
        }

        state = newState;

        // Only the main menu and the two boards are remembered as places the exit prompt can
        // return to.
        if (state == 0 || state == 8 || state == 9) {
            lastMainState = state;
        }

        inputEnabled = true;
        ready = true;
    }

    /**
     * One step of the loading bar. It repaints synchronously so that each step shows during a long
     * build on the game thread, and it does nothing outside a transition.
     */
    public final void advanceTransition() {
        if (inTransition) {
            transitionStep++;
            repaint();
            serviceRepaints();
        }
    }

    /**
     * Starts a loading bar of the given length and places the slider at the bar's left edge, the
     * same x that paint computes as overlayX.
     */
    private void beginTransition(byte loadingSequenceLength) {
        inTransition = true;
        transitionLength = loadingSequenceLength;
        transitionStep = 0;
        sliderX = halfWidth - labelWidth / 2 - 1;
        sliderForward = true;
    }

    /**
     * Runs garbage collection and pauses 500 ms, so the last bar state stays visible before normal
     * painting resumes.
     */
    private static void endTransition() {
        System.gc();
        try {
            Thread.sleep(500L);
        } catch (Exception e) {
        }
        inTransition = false;
    }

    public final void paint(Graphics g) {
        // Nothing is drawn while a changeState runs, but for its loading bar.
        if (!ready && !inTransition) {
            return;
        }

        try {
            painting = true;

            // The clip is reset to the whole screen for each frame. The buffer stays null until
            // the first paint in state -3.
            if (offscreenGraphics != null) {
                offscreenGraphics.setClip(0, 0, screenWidth, screenHeight);
            }

            if (!inTransition) {
                switch (state) {
                    // The intro draws the banner over the panel.
                    case -5:
                        panel.paint(offscreenGraphics);
                        splash.paint(offscreenGraphics);
                        break;

                    case -4:
                    case -1:
                    case 6:
                        panel.paint(offscreenGraphics);
                        break;

                    // The buffer is created here, on the first splash paint, with the size read
                    // again from the canvas. All later states and the loading bar draw into it.
                    case -3:
                        if (offscreenGraphics == null) {
                            screenWidth = getWidth();
                            screenHeight = getHeight();
                            offscreenImage = Image.createImage(screenWidth,
                                    screenHeight);
                            offscreenGraphics = offscreenImage.getGraphics();
                        }

                        halfWidth = screenWidth / 2;
                        halfHeight = screenHeight / 2;

                        offsetX = 0;
                        offsetY = 0;

                        splash.paint(offscreenGraphics);
                        break;

                    // The main menu adds two captioned boxes, keyLabels[7] passed with -1 and
                    // keyLabels[6] passed with 1.
                    case 0:
                        panel.paint(offscreenGraphics);

                        Menu.drawTitledBox(offscreenGraphics, TextResources.keyLabels[7], (byte) -1, -1);
                        Menu.drawTitledBox(offscreenGraphics, TextResources.keyLabels[6], (byte) 1, -1);
                        break;

                    // The submenus pass keyLabels[3] with -1 instead, and here the left soft key
                    // goes back rather than opening the exit prompt.
                    case 2:
                    case 7:
                        panel.paint(offscreenGraphics);

                        Menu.drawTitledBox(offscreenGraphics, TextResources.keyLabels[3], (byte) -1, -1);
                        Menu.drawTitledBox(offscreenGraphics, TextResources.keyLabels[6], (byte) 1, -1);
                        break;

                    case 3:
                    case 5:
                        textPanel.paint(offscreenGraphics);
                        break;

                    case 8:
                    case 9:
                        pagePanel.paint(offscreenGraphics);
                        break;

                    default:
                        break;
                }
            } else {
                // The bar is labelWidth + 2 wide. For example, labelWidth 60 gives 62, and step 2
                // of 3 gives percent 66 and a filled width of 66 * 62 / 100 = 40.
                byte barWidth = (byte) (labelWidth + 2);
                byte percent = (byte) (transitionStep * 100 / transitionLength);
                byte progressWidth = (byte) (percent * barWidth / 100);

                int[] fillStart = new int[] { 10, 10, 10 };
                int[] fillEnd = new int[] { 250, 250, 250 };
                byte[] fixedChannels = new byte[3];

                byte overlayHeight = 20;
                // The bar is placed 20 pixels plus half a line above the bottom edge, starting at
                // the same x as the slider's initial position.
                int overlayY = screenHeight - overlayHeight - fontHeight / 2;

                int overlayX = halfWidth - labelWidth / 2 - 1;

                Menu.drawGradientBar(offscreenGraphics, overlayX, overlayY,
                        barWidth, -1, (byte) 1, (byte) 1, true, true,
                        fillStart, fillEnd, fixedChannels);

                // The second gradient draws the filled part over the full-width bar drawn first.
                fillStart[0] = 73;
                fillStart[1] = 0;
                fillStart[2] = 150;

                fillEnd[0] = 146;
                fillEnd[1] = 50;
                fillEnd[2] = 163;

                fixedChannels[0] = 0;
                fixedChannels[1] = 0;
                fixedChannels[2] = 0;

                Menu.drawGradientBar(offscreenGraphics, overlayX, overlayY,
                        progressWidth, -1, (byte) 1, (byte) 1, true, true,
                        fillStart, fillEnd, fixedChannels);

                fillStart[0] = 255;
                fillStart[1] = 255;
                fillStart[2] = 255;

                fillEnd[0] = 0;
                fillEnd[1] = 0;
                fillEnd[2] = 255;

                fixedChannels[0] = 0;
                fixedChannels[1] = 0;
                fixedChannels[2] = 1;

                // The slider reverses at the end of the filled part and at the bar start, then
                // moves 10 pixels per paint.
                int maxSliderX = overlayX + progressWidth;
                if (sliderX >= maxSliderX) {
                    sliderForward = false;
                }
                if (sliderX <= overlayX) {
                    sliderForward = true;
                }
                sliderX = sliderForward ? sliderX + 10 : sliderX - 10;

                Menu.drawGradientBar(offscreenGraphics, sliderX, overlayY, 1, -1,
                        (byte) 0, (byte) 0, true, true, fillStart, fillEnd,
                        fixedChannels);

                font.drawText(offscreenGraphics, TextResources.loadingText,
                        halfWidth, overlayY + fontHeight / 2);
            }

            // fpsCounter counts paints in the current second. Once the deadline passes, it drops
            // to 0 and a new deadline one second ahead is set. On the first paint the deadline 0
            // has already passed, so the first window starts there.
            ++fpsCounter;

            if (System.currentTimeMillis() > fpsDeadline) {
                fpsCounter = 0;
            }

            if (fpsCounter == 0) {
                fpsDeadline = System.currentTimeMillis() + 1000;
            }

            // Before the first splash paint there is no buffer, so nothing is copied to the
            // screen.
            if (offscreenImage == null) {
                return;
            }

            g.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            painting = false;
        } catch (Exception e) {
            System.out.println("...ERROR PINTANDO GAME...");
            e.printStackTrace();
        }
    }

}
