/*
 * Shows a list of images one at a time, either moving on by itself after a countdown (timed) or
 * stepped by hand with the left and right keys, and plays a reveal effect each time the shown
 * image changes. The owner calls update and then paint each frame. update starts the next image
 * through updateTimer or startEffectIfSelected, which call startEffect to load the image and
 * choose an effect; updateEffect then moves that effect on one step per tick, and paint draws
 * either the full background or the latest effect step. Key handlers only set flags, and update
 * acts on them. The zoom request in nextMode is applied at the end of update, and hideNotify and
 * showNotify must come in pairs. initTiles adds a scrolling text panel for each image and turns
 * zoom off.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MemoryBoard {

    // sprites
    private Sprite cur;
    /**
     * In plain mode title is drawn behind the image. In tile mode it is drawn from its own top
     * downwards, and its height sets how far the scroll bar can travel.
     */
    private Sprite title;
    private Sprite scrollBar;

    /**
     * A private copy of the names passed in, indexed by sel. loadImage is called again with
     * imageNames[sel] each time the image has to come back unscaled.
     */
    private String[] imageNames;
    /**
     * Non-null only after initTiles; keyPressed uses this to refuse zoom.
     */
    private String[][] tileTexts;

    // mode flags
    private boolean timed = true;
    /**
     * True while cur is scaled to zoomW by zoomH. It blocks manual stepping and makes update pan
     * the image with the held direction keys.
     */
    private boolean zoomed = false;
    /**
     * Makes updateTimer set end only once per countdown; it is cleared when the countdown expires,
     * so the next update starts a new one.
     */
    private boolean countdownStarted = false;
    /**
     * Set by the key handlers in manual mode, checked by startEffectIfSelected and cleared again
     * in startEffect.
     */
    private boolean selectionChanged = false;

    // direction keys currently held
    private boolean rightHeld = false;
    private boolean leftHeld = false;
    private boolean upHeld = false;
    private boolean downHeld = false;

    /**
     * Target state of the bottom key panel: true slides it up into view and false slides it down
     * out of view, one pixel per update.
     */
    private boolean inPosition = true;
    private boolean pause = false;
    /**
     * Read by the owner. It is set by a direction of -1 from keyDirection, but only while no
     * effect is running.
     */
    public boolean exit = false;
    /** true when the background has to be redrawn */
    private boolean redraw = true;

    // runtime / timers
    private int delay = 2000;
    /**
     * Length in milliseconds of the next countdown. startEffect sets it from the effect length so
     * the image stays up after its reveal.
     */
    private int timer = delay;
    /**
     * Number of images, used as the wrap point for sel.
     */
    private byte count = 0;
    private byte sel = 0;
    /**
     * Absolute time at which the countdown expires. Setting it to 0 makes updateTimer drop the
     * countdown without changing image, so the next update restarts it from timer.
     */
    private long end = 0L;
    /**
     * When resume runs, the length of the pause is added to end so the time spent paused does not
     * count against the countdown.
     */
    private long pauseStart;
    private long pausedTime;

    // board geometry
    private int imageX;
    /**
     * Home position and unscaled size of the image; the clip rectangle in drawBackground and the
     * pan limits are measured from these.
     */
    private int imageY;
    private int imageWidth;
    private int imageHeight;
    /** scroll speed of the zoomed image */
    private byte zoomScrollSpeed = 4;
    /**
     * Starts one pixel past the point where paintPanel stops drawing, so the panel begins hidden.
     * While inPosition holds, update moves it up until it rests at screenHeight - fontHeight/2 -
     * 1.
     */
    private int panelY = GameCanvas.screenHeight + GameCanvas.fontHeight / 2 + 1;

    // text panel margins
    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginRight = 0;
    private int marginBottom = 0;
    /**
     * One panel per image, or null outside tile mode; most painting and key code branches on this
     * being null.
     */
    private TextPanel[] textPanels = null;
    /**
     * Pan position of the zoomed image, saved by hideNotify and put back by showNotify.
     */
    private int[] zoomOffset = new int[2];

    // transition effect state
    private long effectDuration = 0L;
    /**
     * Absolute end time of the effect, set on the first updateEffect after startEffect. Setting it
     * to 0 ends the effect at the next check.
     */
    private long effectEnd = 0L;
    /**
     * Only 1 ms between steps, so in practice each update that runs the effect code takes one
     * step.
     */
    private long tickTime = 1L;
    private long nextTick = 0L;
    /**
     * Share of the slide still to go, from 100 down to 0.
     */
    private byte percent = 0;
    private boolean effectStarted = false;
    private boolean effectActive = false;
    private boolean tickArmed;
    private int slideX = 0;
    /**
     * 0 takes queued indices in random order and 1 takes them in order. It is chosen once per
     * effect, the first time pickInit is false.
     */
    private int pickMode = 0;
    private boolean wentRight = false;
    private boolean wentLeft = false;
    /**
     * startEffect clears this, and updateEffect sets it after choosing pickMode or after reading
     * the pixels for the fade.
     */
    private boolean pickInit = true;
    /**
     * Top-left offset of each cell inside the image, as built by buildGrid, indexed by the numbers
     * in cellQueue.
     */
    private int[][] cells = null;
    /**
     * rows[i] holds i for each queued strip start; other entries are never set by resetRows.
     */
    private int[] rows = null;
    /**
     * Indices not yet revealed. Each effect step removes one, and the effect ends when the queue
     * is empty.
     */
    private Vector cellQueue = new Vector();
    private Vector rowQueue = new Vector();
    /**
     * Index most recently taken from a queue; paintEffect draws only that cell or strip.
     */
    private int pick = 0;
    private int cellH = Config.revealCellHeight;
    private int cellW = Config.revealCellWidth;
    /**
     * 0 and 1 slide the image in from either side, 2 reveals cells, 3 reveals 5-pixel strips and 4
     * fades the image in. Only timed mode uses 1 to 4; manual mode always slides.
     */
    private byte effect = 0;

    // zoom
    private int zoomW = 0;
    private int zoomH = 0;
    /**
     * The zoomed size is 40 percent larger than the frame; a 100 by 80 frame gives zoomW 140 and
     * zoomH 112.
     */
    private int zoomPercent = 40;
    private byte step = 0;

    private GameCanvas parent = null;
    /**
     * 0 is normal display, and 1 and 2 are single-frame steps that draw the image through
     * drawMask. nextMode is the requested value, which switchMode applies at the end of update.
     */
    private byte mode = 0;
    private byte nextMode = 0;
    /**
     * ARGB copy of the image for the fade. It is allocated only when effect 4 is chosen and
     * cleared by each startEffect.
     */
    private int[] pixels = null;
    private int alpha = 0;

    /**
     * Loads the first image at (x, y) and takes its frame size as the unscaled image size and as
     * the base for the zoom size. buildGrid has to run after cur is loaded, because the grid is
     * cut from the frame size. imageNames must not be empty, because element 0 is loaded at once.
     */
    public MemoryBoard(GameCanvas parent, String[] imageNames, String title, int x, int y, boolean timed, int delay) {
        this.parent = parent;
        this.sel = 0;
        this.imageNames = new String[imageNames.length];
        System.arraycopy(imageNames, 0, this.imageNames, 0, imageNames.length);
        this.title = new Sprite(title, 1, 1);
        this.cur = new Sprite(this.imageNames[this.sel], 1, 1);
        this.cur.offsetX = x;
        this.cur.offsetY = y;
        this.title.offsetX = 0;
        this.title.offsetY = 0;
        this.imageX = x;
        this.imageY = y;
        this.imageWidth = this.cur.frameWidth;
        this.imageHeight = this.cur.frameHeight;
        this.timed = timed;
        this.delay = delay;
        this.timer = delay;
        this.count = (byte) this.imageNames.length;
        this.zoomW = this.cur.frameWidth * this.zoomPercent / 100 + this.cur.frameWidth;
        this.zoomH = this.cur.frameHeight * this.zoomPercent / 100 + this.cur.frameHeight;
        this.step = 10;
        this.buildGrid();
    }

    /**
     * Refills the queue with every cell index in order; the offsets in cells stay as they are.
     */
    private void resetCells() {
        this.cellQueue.removeAllElements();
        for (int i = 0; i < this.cells.length; i++) {
            Integer index = new Integer(i);
            this.cellQueue.addElement(index);
        }
    }

    /**
     * Refills the strip queue with every fifth offset. For a frame 90 high, rows has 89 entries
     * and 0, 5, …, 85 are queued, which is 18 strips.
     */
    private void resetRows() {
        this.rowQueue.removeAllElements();
        int i = 0;
        while (i < this.rows.length) {
            // Only every fifth row offset is queued, because each pick paints a strip 5 pixels
            // high, and rows[i] holds i.
            if (i % 5 == 0) {
                Integer index = new Integer(i);
                this.rows[i] = i;
                this.rowQueue.addElement(index);
            }
            i++;
        }
    }

    /**
     * Cuts the frame into whole cells; partial cells at the right and bottom edges are dropped by
     * integer division. For example, a 120 by 90 frame with 30 by 30 cells gives 4 columns and 3
     * rows, 12 cells in all, with cell 5 at offset (30, 30).
     */
    private void buildGrid() {
        int columns = this.cur.frameWidth / this.cellW;
        this.cells = new int[columns * (this.cur.frameHeight / this.cellH)][2];
        for (int i = 0; i < this.cells.length; i++) {
            Integer index = new Integer(i);
            this.cells[i][0] = i % columns * this.cellW;
            this.cells[i][1] = i / columns * this.cellH;
            this.cellQueue.addElement(index);
        }
        this.rows = new int[this.cur.frameHeight - 1];
        this.resetRows();
    }

    /**
     * In tile mode paint draws nothing until this has been called, because paint requires
     * scrollBar there.
     */
    public final void setBar(String s, int x, int y) {
        this.scrollBar = new Sprite(s, 1, 1);
        this.scrollBar.offsetX = x;
        this.scrollBar.offsetY = y;
    }

    public final void setTitlePosition(int x, int y) {
        this.title.offsetX = x;
        this.title.offsetY = y;
    }

    public final int getTitleHeight() {
        return this.title.frameHeight;
    }

    /**
     * Drops the sprites and names. Any later paint does nothing, because it checks title and cur
     * for null.
     */
    public final void dispose() {
        this.imageNames = null;
        if (this.title != null) {
            this.title.unload();
            this.title = null;
        }
        if (this.cur != null) {
            this.cur.unload();
            this.cur = null;
        }
        if (this.scrollBar != null) {
            this.scrollBar.unload();
            this.scrollBar = null;
        }
    }

    /**
     * Switches the board to tile mode. It builds one text panel per image, using that image's
     * texts and heading words, and calls advanceTransition on the parent once per panel.
     */
    public final void initTiles(String[][] texts, int marginLeft, int marginRight, int marginTop, int marginBottom) {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;

        int length = this.imageNames.length;
        // The texts array must have at least as many rows as there are images, and
        // TextResources.headingWords must have at least as many entries as well.
        this.tileTexts = new String[length][texts[0].length];
        // Only the row references are copied, so tileTexts shares its inner arrays with texts. A
        // non-null tileTexts also disables zooming in keyPressed.
        System.arraycopy(texts, 0, this.tileTexts, 0, length);

        this.textPanels = new TextPanel[length];
        for (byte b = 0; b < length; b++) {
            this.textPanels[b] = new TextPanel(texts[b], texts[b][0]);
            this.textPanels[b].setBounds(this.marginLeft, this.marginRight, this.marginTop, this.marginBottom);
            this.textPanels[b].wrapText(TextResources.headingWords[b]);
            this.textPanels[b].hasHeader = false;
            // Nothing is drawn behind the text; the title image is the backdrop.
            this.textPanels[b].mode = 2;
            this.parent.advanceTransition();
        }
    }

    /**
     * Handles a press in three stages: the direction from keyDirection, then the left, right, up
     * and down keys, then fire against every other key. Direction -1 either sets exit or, while an
     * effect runs, ends the effect and restarts the countdown from delay. Direction 1 toggles
     * pause in timed mode; in manual mode it only wraps from the last image back to the first.
     */
    public final void keyPressed(int gameAction, int keyCode) {
        byte action;
        if ((action = GameCanvas.keyDirection(gameAction, keyCode)) == -1) {
            if (!this.effectActive) {
                this.redraw = true;
                this.exit = true;
                return;
            }

            this.effectEnd = 0L;
            this.end = 0L;
            this.timer = this.delay;
            return;
        }

        if (action == 1) {
            if (this.timed) {
                if (!this.pause) {
                    if (this.effectActive) {
                        // Pausing during an effect also ends the effect and sets a fresh countdown
                        // of delay, which resume later moves on by the time spent paused.
                        this.pause();

                        this.effectEnd = 0L;
                        this.end = System.currentTimeMillis() + this.delay;
                        this.timer = this.delay;
                    } else {
                        this.pause();
                    }
                } else {
                    this.resume();
                }

                this.redraw = true;
                return;
            }
            if (this.sel == this.count - 1) {
                this.sel = 0;
                this.selectionChanged = true;
                if (this.textPanels != null) {
                    this.textPanels[this.sel].setBounds(this.marginLeft, this.marginRight, this.marginTop, this.marginBottom);
                }
            }
            return;
        }

        // Left and right are ignored unless mode is 0, so a press during the single-frame zoom
        // step does not change image or set the held flags.
        if ((gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) && this.mode == 0) {
            this.rightHeld = true;
            this.wentRight = true;
            this.wentLeft = false;
            // Manual stepping only works outside timed mode and while not zoomed, and it stops at
            // the last image rather than wrapping. Stepping reloads the image through
            // startEffectIfSelected and startEffect on the next update.
            if (!this.timed && !this.zoomed && this.sel < this.count - 1) {
                this.sel++;
                this.selectionChanged = true;
                if (this.textPanels != null) {
                    this.textPanels[this.sel].setBounds(this.marginLeft, this.marginRight, this.marginTop, this.marginBottom);
                }
            }
        } else if ((gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) && this.mode == 0) {
            this.leftHeld = true;
            this.wentLeft = true;
            this.wentRight = false;
            if (!this.timed && !this.zoomed && this.sel > 0) {
                this.sel--;
                this.selectionChanged = true;
                if (this.textPanels != null) {
                    this.textPanels[this.sel].setBounds(this.marginLeft, this.marginRight, this.marginTop, this.marginBottom);
                }
            }
        } else if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            this.upHeld = true;
        } else if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            this.downHeld = true;
        }

        // In tile mode fire never reaches the text panel, because handleKeyPress is only called in
        // the branch for other keys.
        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            // Zoom is only reachable for plain images, with no tiles, no running effect and either
            // manual mode or a paused timer. In timed mode this key otherwise restarts the
            // countdown on the same image.
            if (this.tileTexts == null
                    && !this.effectActive
                    && ((this.timed && this.pause) || !this.timed)
                    && this.mode == 0) {
                if (!this.zoomed) {
                    this.nextMode = 1;
                } else {
                    this.nextMode = 2;
                }
            } else if (this.timed) {
                this.effectEnd = 0L;
                this.end = 0L;
                this.timer = this.delay;
            }
        } else {
            // Every key other than fire, including the direction keys, is also passed to the
            // current text panel.
            if (keyCode == Canvas.KEY_NUM0) {
                // This toggles whether the bottom panel slides in or out; update moves panelY one
                // pixel per call.
                this.inPosition = !this.inPosition;
            }
            if (this.textPanels != null) {
                this.textPanels[this.sel].handleKeyPress(gameAction, keyCode);
            }
        }
    }

    /**
     * Clears the matching held flag and asks for a full redraw, so the pan stops and the arrows
     * are drawn in their released colour.
     */
    public final void keyReleased(int gameAction, int keyCode) {
        if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            this.rightHeld = false;
            this.redraw = true;
        } else if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            this.leftHeld = false;
            this.redraw = true;
        } else if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            this.upHeld = false;
            this.redraw = true;
        } else if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            this.downHeld = false;
            this.redraw = true;
        }

        if (this.textPanels != null) {
            this.textPanels[this.sel].handleKeyRelease(gameAction, keyCode);
        }
    }

    /**
     * Toggles pause and records when it started. In the code shown it is only called while not
     * paused, so it always enters the pause.
     */
    private void pause() {
        this.pause = !this.pause;
        this.pauseStart = System.currentTimeMillis();
    }

    /**
     * Shifts end by the time spent paused. For example, a pause of 3000 ms taken with 2000 ms left
     * still leaves 2000 ms after resuming.
     */
    private void resume() {
        this.pause = !this.pause;
        this.pausedTime = System.currentTimeMillis() - this.pauseStart;
        this.end += this.pausedTime;
    }

    /**
     * This toggles pause rather than setting it, so it only keeps state correct when paired with
     * showNotify. The zoomed position is saved in zoomOffset so that showNotify can restore it after
     * reloading.
     */
    public final void hideNotify() {
        this.pause = !this.pause;
        this.pauseStart = System.currentTimeMillis();
        this.redraw = false;
        if (this.title != null) {
            this.title.unload();
        }
        if (this.cur != null) {
            this.cur.unload();
            this.cur.enable();
        }
        if (this.scrollBar != null) {
            this.scrollBar.unload();
        }
        // The pan position has to be saved here because showNotify reloads the image at its home
        // position.
        this.zoomOffset[0] = this.cur.offsetX;
        this.zoomOffset[1] = this.cur.offsetY;
    }

    /**
     * Undoes hideNotify. It reloads the current image by name and, if the board was zoomed, scales
     * it again and restores the saved pan position.
     */
    public final void showNotify() {
        this.pause = !this.pause;
        this.pausedTime = System.currentTimeMillis() - this.pauseStart;
        this.end += this.pausedTime;
        if (this.title != null) {
            this.title.reload();
        }
        if (this.cur != null) {
            this.cur.reload();
            this.cur.loadImage(this.imageNames[this.sel]);
            this.cur.offsetX = this.imageX;
            this.cur.offsetY = this.imageY;
            if (this.zoomed) {
                this.cur.scale(this.zoomW, this.zoomH);
                this.cur.offsetX = this.zoomOffset[0];
                this.cur.offsetY = this.zoomOffset[1];
            }
        }
        if (this.scrollBar != null) {
            this.scrollBar.reload();
        }
        this.redraw = true;
    }

    /**
     * Zooming in scales the image and places it relative to the screen centre, and in timed mode
     * pauses the countdown so the image cannot change while zoomed. Zooming out reloads the
     * unscaled image by name, resumes the countdown and puts the image back at its home position.
     * In tile mode this does nothing.
     */
    private void toggleZoom(byte index, boolean zoomIn) {
        if (this.textPanels != null) {
            return;
        }
        if (zoomIn) {
            this.cur.scale(this.zoomW, this.zoomH);
            this.cur.offsetX = GameCanvas.halfWidth + this.imageX / 2 - this.cur.frameWidth / 2;
            this.cur.offsetY = GameCanvas.halfHeight + this.imageY / 4 - this.cur.frameHeight / 2;
            if (this.timed && !this.pause) {
                this.pause();
            }
        } else {
            this.cur.loadImage(this.imageNames[index]);
            if (this.timed && this.pause) {
                this.resume();
            }
            this.cur.offsetX = this.imageX;
            this.cur.offsetY = this.imageY;
        }
        this.zoomed = !this.zoomed;
        this.redraw = true;
    }

    /**
     * Loads the image at index, resets the zoom and effect state, chooses an effect and sets the
     * effect length and the next countdown. With delay 2000 the strip effect gives timer 8000 and
     * effectDuration 10000. A slide in timed mode lasts a random 500 to 3500 ms plus delay; in
     * manual mode it lasts delay/4, so 500 ms for a delay of 2000.
     */
    private void startEffect(byte index) {
        this.pixels = null;
        this.cur.loadImage(this.imageNames[index]);
        this.cur.offsetX = this.imageX;
        this.cur.offsetY = this.imageY;
        this.selectionChanged = false;
        this.zoomed = false;
        this.redraw = true;
        this.pickInit = false;
        this.pickMode = 0;
        this.pick = 0;

        this.effectStarted = false;
        this.tickArmed = false;
        this.effectActive = true;

        // the alpha fade effect is only picked on devices with enough alpha levels
        this.effect = (byte) TextResources.randomInt(0, Bagdad.alphaLevels >= 200 ? 4 : 3);

        if (this.timed && this.effect != 0 && this.effect != 1) {
            if (this.effect == 2) {
                this.timer = Config.cellRevealTime;
                this.effectDuration = Config.cellRevealTime + this.delay;
            } else if (this.effect == 3) {
                this.timer = 8000;
                this.effectDuration = 8000 + this.delay;
            } else if (this.effect == 4) {
                this.timer = 5000;
                this.effectDuration = 5000 + this.delay;
                this.pixels = new int[this.cur.frameWidth * this.cur.frameHeight];
            }
        } else if (this.timed) {
            this.effectDuration = 500 + TextResources.randomInt(0, 3000);
            this.timer = (int) (this.effectDuration + this.delay);
        } else {
            this.effectDuration = this.delay / 4;
            this.timer = this.delay;
        }

        // Only timed mode uses the cell and strip effects, so the queues are only refilled there.
        if (this.timed) {
            this.resetCells();
            this.resetRows();
        }
    }

    /**
     * Applies a requested mode when the move from the current mode is allowed, and returning to 0
     * toggles zoom. A fire press sets nextMode to 1. The next update moves mode to 1, and the
     * update after that sees nextMode reset to 0 and toggles the zoom, so one frame is drawn
     * through drawMask in between.
     */
    private void switchMode(byte target) {
        boolean switched = false;
        switch (target) {
        case 0:
            if (this.mode == 2 || this.mode == 1) {
                switched = this.toggleZoomMode();
            }
            break;
        case 1:
            if (this.mode == 2 || this.mode == 0) {
                switched = canPreview();
            }
            break;
        case 2:
            if (this.mode == 1 || this.mode == 0) {
                switched = canSkip();
            }
            break;
        default:
            break;
        }
        if (switched) {
            this.mode = target;
        }
    }

    private boolean toggleZoomMode() {
        this.cur.enable();
        this.toggleZoom(this.sel, !this.zoomed);
        return true;
    }

    private static boolean canPreview() {
        return true;
    }

    private static boolean canSkip() {
        return true;
    }

    /**
     * After one update in mode 1 or 2, this requests mode 0 so switchMode finishes the zoom
     * toggle. In tile mode it does nothing.
     */
    private void resetNextMode() {
        if (this.textPanels != null) {
            return;
        }
        switch (this.mode) {
        case 1:
        case 2:
            this.nextMode = 0;
            break;
        default:
            break;
        }
    }

    /**
     * Moves the current effect on by one step per tick. Each step sets redraw, but paint skips the
     * background while effectActive holds. Earlier cells, strips or fade layers therefore stay on
     * screen and build up into the full image. The effect ends when effectEnd passes, or earlier
     * when the queue runs dry or the fade reaches zero.
     */
    private void updateEffect() {
        if (!this.effectStarted && this.effectActive) {
            // The effect's length is counted from the first update after startEffect, not from
            // when startEffect ran.
            this.effectEnd = System.currentTimeMillis() + this.effectDuration;
            this.effectStarted = true;
        }

        // Once the effect has ended, redraw forces a full background redraw, because the background
        // is skipped while an effect is active.
        if (this.effectStarted && System.currentTimeMillis() >= this.effectEnd) {
            this.effectStarted = false;
            this.effectActive = false;
            this.redraw = true;
        }

        if (System.currentTimeMillis() < this.effectEnd) {
            if (this.timed && this.effect != 0 && this.effect != 1) {
                if (this.effect == 2) {
                    if (!this.tickArmed) {
                        this.nextTick = System.currentTimeMillis() + this.tickTime;
                        this.tickArmed = true;
                    }

                    if (System.currentTimeMillis() >= this.nextTick) {
                        this.redraw = true;
                        int size = this.cellQueue.size();
                        if (!this.pickInit) {
                            this.pickMode = TextResources.randomInt(0, 1);
                            this.pickInit = true;
                        }

                        // reveal cells either in random order or in sequence
                        if (this.pickMode == 0) {
                            if (!this.cellQueue.isEmpty()) {
                                int index = TextResources.randomInt(0, size - 1);
                                this.pick = ((Integer) this.cellQueue.elementAt(index)).intValue();
                                this.cellQueue.removeElementAt(index);
                            } else {
                                this.effectEnd = 0L;
                            }
                        } else if (!this.cellQueue.isEmpty()) {
                            Integer first = (Integer) this.cellQueue.firstElement();
                            this.pick = first.intValue();
                            this.cellQueue.removeElement(first);
                        } else {
                            this.effectEnd = 0L;
                        }

                        this.tickArmed = true;
                        return;
                    }
                } else if (this.effect == 3) {
                    if (!this.tickArmed) {
                        this.nextTick = System.currentTimeMillis() + this.tickTime;
                        this.tickArmed = true;
                    }

                    if (System.currentTimeMillis() >= this.nextTick) {
                        this.redraw = true;
                        int size = this.rowQueue.size();
                        if (!this.rowQueue.isEmpty()) {
                            if (!this.pickInit) {
                                this.pickMode = TextResources.randomInt(0, 1);
                                this.pickInit = true;
                            }

                            if (this.pickMode == 0) {
                                int index = TextResources.randomInt(0, size - 1);
                                this.pick = ((Integer) this.rowQueue.elementAt(index)).intValue();
                                this.rowQueue.removeElementAt(index);
                            } else {
                                Integer first = (Integer) this.rowQueue.firstElement();
                                this.pick = first.intValue();
                                this.rowQueue.removeElement(first);
                            }
                        } else {
                            this.effectEnd = 0L;
                        }

                        this.tickArmed = true;
                        return;
                    }
                } else if (this.effect == 4) {
                    if (!this.tickArmed) {
                        this.nextTick = System.currentTimeMillis() + this.tickTime;
                        this.tickArmed = true;
                    }

                    if (!this.pickInit) {
                        this.cur.image.getRGB(this.pixels, 0, this.cur.frameWidth, 0, 0, this.cur.frameWidth, this.cur.frameHeight);
                        // The starting fade level is taken from the alpha of the first pixel. For
                        // an opaque image that is 255, so the fade takes about 255 ticks.
                        this.alpha = this.pixels[0] >> 24 & 0xFF;
                        this.pickInit = true;
                    }

                    if (System.currentTimeMillis() >= this.nextTick) {
                        if (this.alpha > 0) {
                            --this.alpha;
                        }

                        if (this.alpha > 0) {
                            for (int index = 0; index < this.pixels.length; ++index) {
                                // Each tick sets every pixel's alpha to 255 minus the current
                                // alpha, so the image fades in one step per tick over what is on
                                // screen. The alpha drops by one per tick, and the effect ends
                                // once it reaches zero.
                                this.pixels[index] = this.pixels[index] & 0xFFFFFF | (255 - this.alpha) << 24;
                            }
                        } else {
                            this.effectEnd = 0L;
                        }

                        this.redraw = true;
                        this.tickArmed = true;
                        return;
                    }
                    // This is only reached before the tick is due, which then comes on a later
                    // update.
                    return;
                }
            } else {
                // slide the image in, horizontally
                this.redraw = true;
                // Works out how much of the slide is left and turns it into a pixel offset. For
                // example, 250 ms left of a 1000 ms slide gives 25 percent, which on a 176-wide
                // screen is 44 pixels. An offset of offset + 6 starts to the right and moves left
                // to 6, while -offset starts to the left and moves right to 0.
                this.percent = (byte) (100L * (this.effectEnd - System.currentTimeMillis()) / this.effectDuration);
                int offset = this.percent * GameCanvas.screenWidth / 100;

                if (!this.timed) {
                    if (this.wentLeft) {
                        this.slideX = offset + 6;
                    } else if (this.wentRight) {
                        this.slideX = -offset;
                    } else {
                        this.slideX = offset + 6;
                    }
                } else if (this.effect == 0) {
                    this.slideX = offset + 6;
                } else if (this.effect == 1) {
                    this.slideX = -offset;
                }
            }
        } else if (!this.zoomed) {
            this.leftHeld = false;
            this.rightHeld = false;
        }
    }

    /**
     * Runs one frame of state in a fixed order. The timer or selection check may start an effect
     * first; then come zoom panning, the key panel slide, text scrolling and the effect step. The
     * mode switch comes last, so a nextMode set by keyPressed is applied after everything else.
     */
    public final void update() {
        if (this.timed) {
            this.updateTimer();
        } else {
            this.startEffectIfSelected();
        }

        int cury, curx;

        // scroll the zoomed image with the direction keys
        if (this.zoomed) {
            if (this.downHeld) {
                // The zoomed image may only move within the original frame. For example, with a
                // frame 100 high scaled to 140, offsetY stays between imageY-40 and imageY.
                if (this.cur.offsetY + this.zoomScrollSpeed < this.imageY) {
                    cury = this.cur.offsetY + this.zoomScrollSpeed;
                } else {
                    cury = this.imageY;
                }

                this.cur.offsetY = cury;
                this.redraw = true;
            } else if (this.upHeld) {
                // The bottom edge of the zoomed image may not rise above the bottom of the
                // original frame, so with a frame 100 high scaled to 140, offsetY stops at imageY
                // - 40.
                if (this.cur.offsetY + this.cur.frameHeight - this.zoomScrollSpeed > this.imageY + this.cur.originalHeight) {
                    cury = this.cur.offsetY - this.zoomScrollSpeed;
                } else {
                    cury = this.imageY + this.cur.originalHeight - this.cur.frameHeight;
                }

                this.cur.offsetY = cury;
                this.redraw = true;
            }

            if (this.leftHeld) {
                // Same limit as above but for the right edge; the left edge is held at imageX by
                // the branch below.
                if (this.cur.offsetX + this.cur.frameWidth - this.zoomScrollSpeed > this.imageX + this.cur.originalWidth) {
                    curx = this.cur.offsetX - this.zoomScrollSpeed;
                } else {
                    curx = this.imageX + this.cur.originalWidth - this.cur.frameWidth;
                }

                this.cur.offsetX = curx;
                this.redraw = true;
            } else if (this.rightHeld) {
                if (this.cur.offsetX + this.zoomScrollSpeed < this.imageX) {
                    curx = this.cur.offsetX + this.zoomScrollSpeed;
                } else {
                    curx = this.imageX;
                }

                this.cur.offsetX = curx;
                this.redraw = true;
            }
        }

        this.resetNextMode();
        if (this.inPosition) {
            if (this.panelY >= GameCanvas.screenHeight - GameCanvas.fontHeight / 2) {
                --this.panelY;
                this.redraw = true;
            }
        } else if (this.panelY <= GameCanvas.screenHeight + GameCanvas.fontHeight / 2) {
            ++this.panelY;
            this.redraw = true;
        } else {
            this.panelY = GameCanvas.screenHeight + GameCanvas.fontHeight / 2 + 1;
        }

        if (this.textPanels != null) {
            this.textPanels[this.sel].updateScroll();
        }

        this.updateEffect();
        if (this.mode != this.nextMode) {
            this.switchMode(this.nextMode);
        }
    }

    /**
     * Counts down only while not paused. When the countdown expires, the next image is chosen,
     * wrapping from the last back to 0, and started. An end of 0 means the countdown was
     * cancelled, so only a new countdown starts.
     */
    private void updateTimer() {
        if (!this.pause) {
            if (!this.countdownStarted) {
                this.end = System.currentTimeMillis() + this.timer;
                this.countdownStarted = true;
            }

            if (System.currentTimeMillis() >= this.end) {
                this.countdownStarted = false;
                if (this.end != 0L) {
                    if (this.sel < this.count - 1) {
                        ++this.sel;
                    } else {
                        this.sel = 0;
                    }

                    this.startEffect(this.sel);
                }
            }
        }
    }

    private void startEffectIfSelected() {
        if (this.selectionChanged) {
            this.startEffect(this.sel);
        }
    }

    /**
     * Draws nothing until title and cur are loaded and, in tile mode, until setBar has been
     * called. The full background is drawn only when redraw is set and no effect is running. An
     * effect frame is painted over whatever is already on screen.
     */
    public final void paint(Graphics graphics) {
        if (this.title != null && this.cur != null && (this.textPanels == null || this.scrollBar != null)) {
            if (this.redraw && !this.effectActive) {
                this.drawBackground(graphics);
                this.redraw = false;
            }

            if (this.textPanels == null) {
                this.paintPanel(graphics);
            }

            if (this.textPanels != null) {
                this.paintTiles(graphics);
            }

            if (this.effectActive) {
                this.paintEffect(graphics);
            }
        }
    }

    /**
     * The image is clipped to its home rectangle, less bottomOverlap, so a zoomed image never
     * spills outside the frame. The caller's clip is saved first and put back afterwards.
     */
    private void drawBackground(Graphics graphics) {
        graphics.setColor(0x9C004A);
        graphics.fillRect(GameCanvas.offsetX, GameCanvas.offsetY, GameCanvas.screenWidth - GameCanvas.offsetX,
                GameCanvas.screenHeight - GameCanvas.offsetY);
        if (this.textPanels == null) {
            this.title.draw(graphics, this.title.offsetX, this.title.offsetY);
        }

        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        graphics.setClip(this.imageX, this.imageY, this.imageWidth, this.imageHeight - this.bottomOverlap());

        if (this.mode == 1 || this.mode == 2) {
            this.cur.drawMask(graphics, this.cur.offsetX, this.cur.offsetY);
        } else {
            this.cur.draw(graphics, this.cur.offsetX, this.cur.offsetY);
        }

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        if (!this.timed && !this.zoomed && this.mode == 0) {
            this.paintArrows(graphics);
        }
    }

    /**
     * Paints in layers from back to front: the title as backdrop, clipped from its top downwards,
     * then the current text panel, the border, the scroll bar and finally the key panel.
     */
    private void paintTiles(Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        graphics.setClip(GameCanvas.offsetX, this.title.offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
        this.title.draw(graphics, this.title.offsetX, this.title.offsetY);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        this.textPanels[this.sel].paint(graphics);
        this.paintBorder(graphics);
        this.paintScrollBar(graphics);
        this.paintPanel(graphics);
    }

    private void paintScrollBar(Graphics graphics) {
        byte barHeight = (byte) this.scrollBar.frameHeight;
        // The bar moves with the panel's scroll percent across the space left under the title. For
        // example, a 40 high title and 10 high bar at 50 percent give an offset of 13.
        int offset = (this.title.frameHeight - barHeight - 4) * this.textPanels[this.sel].scrollPercent / 100;
        this.scrollBar.draw(graphics, this.scrollBar.offsetX, this.scrollBar.offsetY + offset);
    }

    /**
     * Draws nested one-pixel rectangles from borderStart up to borderWidth, each set in by one
     * more pixel on every side. With start 0 and width 3, i = 0 draws at (0, 0) with width
     * screenWidth - 1, and i = 1 draws at (1, 1) with width screenWidth - 3.
     */
    private void paintBorder(Graphics graphics) {
        byte width = (byte) Config.borderWidth;
        graphics.setColor(255 << 16 | 255 << 8 | 255);

        for (int i = Config.borderStart; i < width; ++i) {
            byte inset = (byte) (i * 2 + 1);
            graphics.drawRect(i, i, GameCanvas.screenWidth - inset,
                    this.cur.frameHeight + width * 2 - inset - this.bottomOverlap());
        }
    }

    /** Height to cut off the image on small screens so it does not cover the text below. */
    private int bottomOverlap() {
        int overlap = 0;
        if (GameCanvas.screenHeight < 320 && this.textPanels != null) {
            // For example, an image at offsetY 20 that is 100 high, with the title at 110, loses
            // 20 + 100 - 110 + 4 = 14 pixels.
            overlap = this.cur.offsetY + this.cur.frameHeight - this.title.offsetY + 4;
        }
        return overlap;
    }

    /**
     * Paints one effect step. The cell effect draws only the cell from cells[pick]. The strip
     * effect draws a strip 5 high at rows[pick]. The fade draws the whole pixel buffer with its
     * alpha applied, and a slide draws the image at slideX clipped to its frame.
     */
    private void paintEffect(Graphics graphics) {
        if (this.timed && this.effect != 0 && this.effect != 1) {
            if (this.effect == 2) {
                this.cur.drawWithOffset(graphics, this.cur.offsetX + this.cells[this.pick][0], this.cur.offsetY + this.cells[this.pick][1], this.cellW, this.cellH);
            } else if (this.effect == 3) {
                if (this.pick >= 0 && this.pick < this.rows.length) {
                    this.cur.drawWithOffset(graphics, this.cur.offsetX, this.cur.offsetY + this.rows[this.pick], this.cur.frameWidth, 5);
                }
            } else if (this.effect == 4 && this.pixels != null) {
                graphics
                        .drawRGB(this.pixels, 0, this.cur.frameWidth, this.cur.offsetX, this.cur.offsetY, this.cur.frameWidth, this.cur.frameHeight, true);
            }
        } else {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            graphics.setClip(this.cur.offsetX, this.cur.offsetY, this.cur.frameWidth, this.cur.frameHeight - this.bottomOverlap());
            this.cur.draw(graphics, this.slideX, this.cur.offsetY);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }

        this.paintPanel(graphics);
        if (!this.timed) {
            this.paintArrows(graphics);
        }
    }

    /**
     * Draws the key panel only while panelY is above its hidden position. Box position 1 holds the
     * pause or resume label in timed mode and the last-image label in manual mode, so the two
     * never draw together. The last-image label appears when a direction of 1 would wrap back to
     * the first image.
     */
    private void paintPanel(Graphics graphics) {
        if (this.panelY < GameCanvas.screenHeight + GameCanvas.fontHeight / 2) {
            Menu.drawTitledBox(graphics, TextResources.keyLabels[0], (byte) -1, this.panelY);
            if (this.timed) {
                if (this.pause) {
                    Menu.drawTitledBox(graphics, TextResources.keyLabels[5], (byte) 1, this.panelY);
                } else {
                    Menu.drawTitledBox(graphics, TextResources.keyLabels[4], (byte) 1, this.panelY);
                }
            }

            if (this.textPanels == null) {
                String label = "";
                if (this.zoomed) {
                    label = TextResources.keyLabels[9];
                } else if (!this.timed || this.pause) {
                    label = TextResources.keyLabels[8];
                }

                if (label != "") {
                    Menu.drawTitledBox(graphics, label, (byte) 0, this.panelY);
                }
            }

            if (this.sel == this.count - 1 && !this.timed) {
                Menu.drawTitledBox(graphics, TextResources.keyLabels[10], (byte) 1, this.panelY);
            }
        }
    }

    /**
     * Draws a triangle out of vertical lines, a dark shadow first and then the colour. For h = 12,
     * i runs from 11 down to 6. Line i sits i pixels to the side and spans from start y + i to end
     * y - i, so the lines shrink from an 11-pixel base to a single point. useLeft places it to the
     * right of start, pointing left; otherwise it is mirrored and points right.
     */
    private static void drawArrowHead(Graphics graphics, int[] start, int[] end, int color, boolean useLeft) {
        int h = end[1] - start[1];
        graphics.setColor(0);

        int xOffset;
        int shadow;
        int i;

        // shadow first, shifted one pixel outwards and down
        for (i = h - 1; i >= h / 2; --i) {
            if (useLeft) {
                xOffset = i;
                shadow = -1;
            } else {
                xOffset = -i;
                shadow = 1;
            }
            graphics.drawLine(start[0] + xOffset + shadow, start[1] + i + 1, end[0] + xOffset + shadow, end[1] - i + 1);
        }

        graphics.setColor(color);

        for (i = h - 1; i >= h / 2; --i) {
            xOffset = useLeft ? i : -i;
            graphics.drawLine(start[0] + xOffset, start[1] + i, end[0] + xOffset, end[1] - i);
        }
    }

    /**
     * Draws 12-pixel arrows centred on the image's height at each side of the screen. The left one
     * appears only when an earlier image exists and the right one only when a later one exists.
     * Each arrow uses a different colour while its key is held.
     */
    private void paintArrows(Graphics graphics) {
        int centerY = this.cur.offsetY + this.cur.frameHeight / 2;
        int[] start = new int[]{GameCanvas.offsetX, centerY - 6};
        int[] end = new int[]{GameCanvas.offsetX, centerY + 6};
        int c = this.leftHeld ? 16711680 : 16768426;
        if (this.sel <= 0) {
            c = 16777215;
        }

        if (this.sel > 0) {
            drawArrowHead(graphics, start, end, c, true);
        }

        start[0] = GameCanvas.screenWidth - GameCanvas.offsetX;
        start[1] = centerY - 6;
        end[0] = GameCanvas.screenWidth - GameCanvas.offsetX;
        end[1] = centerY + 6;
        c = this.rightHeld ? 16711680 : 16768426;
        if (this.sel < this.count - 1) {
            drawArrowHead(graphics, start, end, c, false);
        }
    }
}
