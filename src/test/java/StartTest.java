/*
 * Checks that the launch splash fills 240x320, that a pause and restart keep the same canvas on
 * screen -3, and that the sound prompt comes more than a second later; it also checks TimedBanner
 * with a missing image and with plain text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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

        // The time is taken after the restart, so the splash must last more than a second past it.
        long start = System.currentTimeMillis();
        assertTrue(Game.waitFor(-1));
        assertTrue(System.currentTimeMillis() - start > 1000);
    }

    @Test
    public void aBannerWithoutItsImageStillExpiresAndATextBannerDrawsItsText() {
        Game.start();
        // A banner whose image path does not load, with 0L as its second argument, must still
        // expire on its first update.
        TimedBanner missing = new TimedBanner("/NoExiste", 0L, new int[3], true, true);
        missing.update();
        assertTrue(missing.expired);

        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        new TimedBanner("Hola", 2000L, new int[3], true, false).paint(g);
        int[] pixels = new int[240 * 320];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        boolean drawn = false;
        // Alpha is masked out, so any pixel that is not black shows that the text banner drew over
        // the black fill.
        for (int i = 0; i < pixels.length; i++) {
            drawn |= (pixels[i] & 0xFFFFFF) != 0;
        }
        assertTrue(drawn);
    }
}
