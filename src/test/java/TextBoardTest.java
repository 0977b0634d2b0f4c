import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public final class TextBoardTest {

    @Test
    public void upDownScrollTheTextAndItsBarAndRightStepsImageAndText() {
        Game.toMenu(false);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(9));
        MemoryBoard board = (MemoryBoard) Game.get(Game.canvas, "pagePanel");
        TextPanel[] texts = (TextPanel[]) Game.get(board, "textPanels");
        assertEquals(0, texts[0].boldLine);

        Game.hold(Game.DOWN, 800);
        assertTrue(texts[0].scrollPercent > 0);
        // UP is held longer than DOWN was, so scrolling must stop at 0 instead of going below it.
        Game.hold(Game.UP, 1500);
        assertEquals(0, texts[0].scrollPercent);

        Game.press(Game.RIGHT);
        assertEquals(1, Game.getInt(board, "sel"));
    }
}
