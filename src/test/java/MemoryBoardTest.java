/*
 * Builds MemoryBoard objects outside the game loop and calls update, keyPressed and the notify
 * methods by hand, reading private fields to check the countdown end time, the limits of manual
 * stepping and the alpha of the fade.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public final class MemoryBoardTest {

    /**
     * Game.start runs first because the board is built with the running canvas.
     */
    private static MemoryBoard board(boolean timed, int delay) {
        return new MemoryBoard(Game.start(), TextResources.imageNames, "/pantalla-fotos", 40, 60, timed, delay);
    }

    private static long end(MemoryBoard board) {
        return ((Long) Game.get(board, "end")).longValue();
    }

    @Test
    public void pausingOrHidingPushesTheCountdownOnByThePausedTime() {
        // A pause of 300 ms must push end forward by at least 300 ms and less than 1000 ms,
        // whether it comes from the right soft key code -7 or from hideNotify followed by
        // showNotify.
        MemoryBoard board = board(true, 2000);
        board.update();
        long end = end(board);

        board.keyPressed(0, -7);
        assertTrue(Game.getBoolean(board, "pause"));
        Game.sleep(300);
        board.keyPressed(0, -7);
        assertFalse(Game.getBoolean(board, "pause"));
        assertTrue(end(board) - end >= 300 && end(board) - end < 1000);

        end = end(board);
        board.hideNotify();
        assertTrue(Game.getBoolean(board, "pause"));
        Game.sleep(300);
        board.showNotify();
        assertFalse(Game.getBoolean(board, "pause"));
        assertTrue(end(board) - end >= 300 && end(board) - end < 1000);
    }

    @Test
    public void manualSteppingStopsAtTheFirstAndLastImage() {
        MemoryBoard board = board(false, 3000);
        board.keyPressed(Canvas.LEFT, 0);
        assertEquals(0, Game.getInt(board, "sel"));

        // Pressing right five times more than there are images must leave sel on the last index,
        // with no wrap to 0; with timed off, update leaves timer at the 3000 that was given.
        for (int i = 0; i < TextResources.imageNames.length + 5; i++) {
            board.keyPressed(Canvas.RIGHT, 0);
        }
        assertEquals(TextResources.imageNames.length - 1, Game.getInt(board, "sel"));
        board.update();
        assertEquals(3000, Game.getInt(board, "timer"));
    }

    @Test
    public void theFadeBringsTheImageInOneAlphaStepPerTick() throws Exception {
        // startEffect is called again until effect becomes 4, for at most 200 tries; six updates 5
        // ms apart must then leave the effect running with alpha at most 250, and the first
        // pixel's top byte must equal 255 minus alpha, so an alpha of 250 gives 5.
        Bagdad.alphaLevels = 256;
        MemoryBoard board = board(true, 2000);
        Method startEffect = MemoryBoard.class.getDeclaredMethod("startEffect", new Class[] { byte.class });
        startEffect.setAccessible(true);
        for (int i = 0; i < 200 && Game.getInt(board, "effect") != 4; i++) {
            startEffect.invoke(board, new Object[] { new Byte((byte) 0) });
        }

        for (int i = 0; i < 6; i++) {
            board.update();
            Game.sleep(5);
        }
        int alpha = Game.getInt(board, "alpha");
        int[] pixels = (int[]) Game.get(board, "pixels");
        assertTrue(Game.getBoolean(board, "effectActive"));
        assertTrue(alpha <= 250);
        assertEquals(255 - alpha, pixels[0] >>> 24);
    }
}
