/*
 * Opens screen 9 from the second menu option and steps to the second image, then answers the leave
 * prompt on screen -4 twice: fire returns to screen 9 with sel still 1 and the image still loaded,
 * while down then fire reaches the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public final class LeaveBoardTest {

    @Test
    public void noGoesBackToTheSameImageAndYesToTheMenu() {
        Game.toMenu(false);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(9));
        MemoryBoard board = (MemoryBoard) Game.get(Game.canvas, "pagePanel");
        Game.press(Game.RIGHT);
        Game.sleep(700);

        Game.press(Game.LEFT_SOFT);
        assertTrue(Game.waitFor(-4));
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(9));
        assertEquals(1, Game.getInt(board, "sel"));
        assertNotNull(((Sprite) Game.get(board, "cur")).image);

        Game.press(Game.LEFT_SOFT);
        assertTrue(Game.waitFor(-4));
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(0));
    }
}
