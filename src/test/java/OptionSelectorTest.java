/*
 * Exercises OptionSelector by calling handleKey with game action and key code pairs and reading
 * resultValue and selectionChanged; it covers clamping at both ends, a reset that changes the last
 * flag, and the cancel value of the left soft key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public final class OptionSelectorTest {

    private static OptionSelector options() {
        Game.start();
        // A selector with three labels and its last flag true, laid out before any key is handled.
        OptionSelector options = new OptionSelector(68, 52, "", new String[] { "a", "b", "c" },
                (byte) 0, (byte) 0, new String[] { "/BotonMenu" }, 2, 2, true);
        options.layout();
        return options;
    }

    @Test
    public void selectionStopsAtBothEnds() {
        OptionSelector options = options();
        // Up on the first option stays at 0, and five downs over three options stop at index 2;
        // key code -7 confirms the choice just as fire does.
        options.handleKey(Canvas.UP, -1);
        options.handleKey(Canvas.FIRE, -5);
        assertEquals(0, options.resultValue);

        for (int i = 0; i < 5; i++) {
            options.handleKey(Canvas.DOWN, -2);
        }
        options.handleKey(0, -7);
        assertEquals(2, options.resultValue);
    }

    @Test
    public void aResetCanTurnOnTheArrowsInLayoutOne() {
        Game.start();
        String[] labels = new String[] { "a", "b" };
        String[] sprites = new String[] { "/BotonMenu" };
        OptionSelector options = new OptionSelector(68, 52, "", labels, (byte) 0, (byte) 1, sprites, 2, 2, false);
        options.reset(68, 52, "", labels, (byte) 0, (byte) 1, sprites, 2, 2, true);
        options.layout();
        options.handleKey(Canvas.DOWN, -2);
        options.handleKey(Canvas.FIRE, -5);
        assertEquals(1, options.resultValue);
    }

    @Test
    public void theLeftSoftKeyGivesTheCancelValueAndMinusOneIgnoresIt() {
        OptionSelector options = options();
        // The left soft key sets selectionChanged and gives a resultValue of -10, but once
        // cancelValue is -1 the same key leaves selectionChanged false.
        options.handleKey(0, -6);
        assertTrue(options.selectionChanged);
        assertEquals(-10, options.resultValue);

        options.selectionChanged = false;
        options.cancelValue = -1;
        options.handleKey(0, -6);
        assertFalse(options.selectionChanged);
    }
}
