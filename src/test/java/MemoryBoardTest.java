import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public final class MemoryBoardTest {

    private static MemoryBoard board(boolean timed) {
        return new MemoryBoard(Game.start(), TextResources.messages, "/pantalla-fotos", 40, 60, timed, 2000);
    }

    private static long end(MemoryBoard board) {
        return ((Long) Game.get(board, "end")).longValue();
    }

    @Test
    public void pausingOrHidingPushesTheCountdownOnByThePausedTime() {
        MemoryBoard board = board(true);
        board.update();
        long end = end(board);

        board.keyPressed(0, -7);
        assertTrue(Game.getBoolean(board, "pause"));
        Game.sleep(300);
        board.keyPressed(0, -7);
        assertFalse(Game.getBoolean(board, "pause"));
        assertTrue(end(board) - end >= 300 && end(board) - end < 1000);

        end = end(board);
        board.hideNotify();
        assertTrue(Game.getBoolean(board, "pause"));
        Game.sleep(300);
        board.showNotify();
        assertFalse(Game.getBoolean(board, "pause"));
        assertTrue(end(board) - end >= 300 && end(board) - end < 1000);
    }

    @Test
    public void manualSteppingStopsAtTheFirstAndLastImage() {
        MemoryBoard board = board(false);
        board.keyPressed(Canvas.LEFT, 0);
        assertEquals(0, Game.getInt(board, "sel"));

        for (int i = 0; i < TextResources.messages.length + 5; i++) {
            board.keyPressed(Canvas.RIGHT, 0);
        }
        assertEquals(TextResources.messages.length - 1, Game.getInt(board, "sel"));
    }
}
