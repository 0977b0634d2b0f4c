/*
 * Checks two GameCanvas rules directly: how keyDirection maps a game action and key code pair to
 * -1, 0 or 1, and what changeState builds or ends when it is invoked through reflection with the
 * game loop stopped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public final class GameCanvasRulesTest {

    @Test
    public void keyDirectionKnowsEachSoftKeyPairAndNothingElse() {
        // Each row is {game action, key code}, and row i of right is tested together with row i of
        // left, so both tables must keep the same length; neither is walked on its own.
        int[][] right = { { 0, -7 }, { Integer.MIN_VALUE, -7 }, { Canvas.FIRE, -7 }, { 0, -4 },
                { Canvas.FIRE, -4 }, { 0, -22 }, { 0, 57346 }, { 0, 22 }, { 10, -203 } };
        int[][] left = { { 0, -6 }, { Integer.MIN_VALUE, -6 }, { Canvas.FIRE, -6 }, { 0, -1 },
                { Canvas.FIRE, -1 }, { 0, -21 }, { 0, 57345 }, { 0, 21 }, { 9, -202 } };
        // A code that counts as right or left in the tables above gives 0 here when paired with a
        // different action, as {0, -4} gives 1 but {Canvas.RIGHT, -4} gives 0, so the action
        // matters as well as the code.
        int[][] neither = { { Canvas.UP, -1 }, { Canvas.RIGHT, -4 }, { Canvas.FIRE, -5 },
                { 9, -6 }, { 10, -7 }, { 0, 0 } };
        for (int i = 0; i < right.length; i++) {
            assertEquals(1, GameCanvas.keyDirection(right[i][0], right[i][1]));
            assertEquals(-1, GameCanvas.keyDirection(left[i][0], left[i][1]));
        }
        for (int i = 0; i < neither.length; i++) {
            assertEquals(0, GameCanvas.keyDirection(neither[i][0], neither[i][1]));
        }
    }

    @Test
    public void aScreenIsBuiltOnlyFromItsListedSources() throws Exception {
        GameCanvas canvas = Game.start();
        Game.toMenu(false);
        // Clearing running and waiting 300 ms lets the loop wind down, so that only the reflective
        // calls below change the screen.
        canvas.running = false;
        Game.sleep(300);
        Method changeState = GameCanvas.class.getDeclaredMethod("changeState", new Class[] { byte.class });
        changeState.setAccessible(true);

        // Screen 3 on its own leaves textPanel null, but entering screen 5 after screen 2 creates
        // it.
        changeState.invoke(canvas, new Object[] { new Byte((byte) 3) });
        assertNull(Game.get(canvas, "textPanel"));
        changeState.invoke(canvas, new Object[] { new Byte((byte) 2) });
        changeState.invoke(canvas, new Object[] { new Byte((byte) 5) });
        assertNotNull(Game.get(canvas, "textPanel"));

        // Screen -10 does not end the MIDlet when reached from here, but it does once -4 has come
        // first; the 300 ms sleep gives the emulator time to switch MIDlets before the check.
        changeState.invoke(canvas, new Object[] { new Byte((byte) -10) });
        assertSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
        changeState.invoke(canvas, new Object[] { new Byte((byte) -4) });
        changeState.invoke(canvas, new Object[] { new Byte((byte) -10) });
        Game.sleep(300);
        assertTrue(MIDletBridge.getCurrentMIDlet() != Game.midlet);
    }
}
