/*
 * Enters screen 8 through the second option of screen 7 and steps the images by hand: right and
 * KEY_NUM6 advance, left goes back, fire toggles zoomed, and the right soft key moves from the
 * last image to the first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public final class ManualSlideshowTest {

    @Test
    public void arrowsStepTheImagesFireZoomsAndTheLastWrapsToTheFirst() {
        Game.toMenu(false);
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(7));
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(8));
        MemoryBoard board = (MemoryBoard) Game.get(Game.canvas, "pagePanel");

        Game.press(Game.RIGHT);
        Game.press(Canvas.KEY_NUM6);
        Game.press(Game.LEFT);
        assertEquals(1, Game.getInt(board, "sel"));

        Game.sleep(600);
        Game.press(Game.FIRE);
        assertTrue(Game.getBoolean(board, "zoomed"));
        Game.press(Game.FIRE);
        assertFalse(Game.getBoolean(board, "zoomed"));

        // Starting from sel 1, the loop leaves sel on the last index; with n names it presses
        // right n - 2 times to go from 1 to n - 1.
        for (int i = 1; i < TextResources.imageNames.length - 1; i++) {
            Game.press(Game.RIGHT);
        }
        assertEquals(TextResources.imageNames.length - 1, Game.getInt(board, "sel"));
        Game.press(Game.RIGHT_SOFT);
        assertEquals(0, Game.getInt(board, "sel"));
    }
}
