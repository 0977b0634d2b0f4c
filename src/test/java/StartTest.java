import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

public final class StartTest {

    @Test
    public void splashGoesFullScreenThenGivesWayToTheSoundPrompt() throws Exception {
        GameCanvas canvas = Game.start();
        assertTrue(Game.waitFor(-3));
        assertEquals(240, canvas.getWidth());
        assertEquals(320, canvas.getHeight());

        MIDletBridge.getMIDletAccess(Game.midlet).pauseApp();
        MIDletBridge.getMIDletAccess(Game.midlet).startApp();
        assertSame(canvas, Display.getDisplay(Game.midlet).getCurrent());
        assertEquals(-3, Game.screen());

        long start = System.currentTimeMillis();
        assertTrue(Game.waitFor(-1));
        assertTrue(System.currentTimeMillis() - start > 1000);
    }
}
