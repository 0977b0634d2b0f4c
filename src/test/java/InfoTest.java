/*
 * The fourth menu option opens screen 2, whose first two entries open screens 3 and 5, and fire
 * returns from each; on screen 5, holding down for a second must raise the panel's scrollPercent
 * above 0, and the left soft key goes back to the menu.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public final class InfoTest {

    @Test
    public void eachOptionOpensAScrollingTextScreenAndFireGoesBack() {
        Game.toMenu(false);
        for (int i = 0; i < 3; i++) {
            Game.press(Game.DOWN);
        }
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(2));

        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(3));
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(2));

        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(5));
        Game.hold(Game.DOWN, 1000);
        TextPanel text = (TextPanel) Game.get(Game.canvas, "textPanel");
        assertTrue(text.scrollPercent > 0);

        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(2));
        Game.press(Game.LEFT_SOFT);
        assertTrue(Game.waitFor(0));
    }
}
