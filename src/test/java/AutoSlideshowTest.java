/*
 * Drives the slideshow from the main menu with real key presses and reads its private fields to
 * check three things: the selection advances by itself, the right soft key pauses it so that
 * holding down moves the zoomed image, and a second fire unzooms and resumes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public final class AutoSlideshowTest {

    @Test
    public void imagesFollowByThemselvesAndPauseLetsTheZoomMove() {
        Game.toMenu(false);
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(7));
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(8));
        MemoryBoard board = (MemoryBoard) Game.get(Game.canvas, "pagePanel");

        assertEquals(0, Game.getInt(board, "sel"));
        // After 2.5 seconds with no key pressed, sel must have moved from 0 to 1 without help.
        Game.sleep(2500);
        assertEquals(1, Game.getInt(board, "sel"));

        Game.press(Game.RIGHT_SOFT);
        assertTrue(Game.getBoolean(board, "pause"));
        Game.press(Game.FIRE);
        assertTrue(Game.getBoolean(board, "zoomed"));
        Sprite image = (Sprite) Game.get(board, "cur");
        int y = image.offsetY;
        Game.hold(Game.DOWN, 300);
        assertTrue(image.offsetY != y);

        Game.press(Game.FIRE);
        assertFalse(Game.getBoolean(board, "zoomed"));
        assertFalse(Game.getBoolean(board, "pause"));

        Game.press(Canvas.KEY_NUM0);
        assertFalse(Game.getBoolean(board, "inPosition"));
    }
}
