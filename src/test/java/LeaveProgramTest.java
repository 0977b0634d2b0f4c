/*
 * The left soft key on the menu raises the leave prompt; fire on its first answer returns to the
 * menu with the same MIDlet, while down then fire stops the game loop and lets the emulator drop
 * the MIDlet within 500 ms.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public final class LeaveProgramTest {

    @Test
    public void noStaysInTheMenuAndYesEndsTheMidlet() {
        Game.toMenu(false);
        Game.press(Game.LEFT_SOFT);
        assertTrue(Game.waitFor(-4));
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(0));
        assertSame(Game.midlet, MIDletBridge.getCurrentMIDlet());

        Game.press(Game.LEFT_SOFT);
        assertTrue(Game.waitFor(-4));
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.sleep(500);
        assertFalse(Game.canvas.running);
        assertTrue(MIDletBridge.getCurrentMIDlet() != Game.midlet);
    }
}
