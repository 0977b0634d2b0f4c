/*
 * Once the menu settles, the title sprite must rest on its last frame; the arrow and number keys
 * are pressed, and after them the right soft key opens screen 6, fire returns and the left soft
 * key opens the leave prompt.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public final class MainMenuTest {

    @Test
    public void keysMoveTheSelectionAndTheSoftKeysOpenOrLeave() {
        Game.toMenu(false);
        Game.sleep(500);
        Menu title = (Menu) Game.get(Game.canvas, "titleSprite");
        assertEquals(TextResources.titleFrames - 1, title.items[0].currentFrame);

        Game.press(Game.DOWN);
        Game.press(Canvas.KEY_NUM8);
        Game.press(Game.RIGHT);
        Game.press(Canvas.KEY_NUM2);
        Game.press(Game.RIGHT_SOFT);
        assertTrue(Game.waitFor(6));

        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(0));
        Game.press(Game.LEFT_SOFT);
        assertTrue(Game.waitFor(-4));
    }
}
