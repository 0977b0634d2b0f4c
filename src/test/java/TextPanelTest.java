/*
 * Builds a TextPanel on its own and wraps its text with wrapText, then checks the wrapped lines,
 * the bold line, and how updateScroll moves scrollPercent between 0 and 100 while an arrow key is
 * held.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public final class TextPanelTest {

    private static final String HEADING = "uno dos tres";
    /**
     * BODY is static, so words are appended only until it reaches 700 characters; later calls to
     * panel add nothing, and every test sees the same text.
     */
    private static final StringBuffer BODY = new StringBuffer("cuatro");

    private static TextPanel panel() {
        Game.start();
        for (int i = 5; BODY.length() < 700; i++) {
            BODY.append(" palabra").append(i);
        }
        TextPanel text = new TextPanel(new String[] { HEADING, BODY.toString() }, "titulo");
        text.setBounds(10, 10, 200, 20);
        text.wrapText(2);
        return text;
    }

    @Test
    public void wrapKeepsEveryWordInTheWidthAndTheHeadingBold() {
        TextPanel text = panel();
        assertEquals(0, text.boldLine);
        assertEquals(HEADING, text.wrappedLines[0].toString());

        StringBuffer all = new StringBuffer();
        for (int i = 0; i < text.lineCount; i++) {
            // Every line must fit within 220 pixels as measured by GameCanvas.textWidth, and
            // joining the lines with single spaces must give back the heading, a space and the
            // body, so wrapping neither drops nor adds a word.
            assertTrue(GameCanvas.textWidth(text.wrappedLines[i].toString()) <= 240 - 20);
            all.append(i == 0 ? "" : " ").append(text.wrappedLines[i]);
        }
        assertTrue(text.lineCount > 5);
        assertEquals(HEADING + " " + BODY, all.toString());
    }

    @Test
    public void aWordWiderThanTheLineTakesALineAndLongTextsKeepEveryLine() {
        Game.start();
        String wide = "muuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuy";
        String[] lines = new String[60];
        lines[0] = "corta " + wide + " otra";
        for (int i = 1; i < lines.length; i++) {
            lines[i] = "linea" + i;
        }
        TextPanel text = new TextPanel(lines, "titulo");
        text.setBounds(10, 10, 200, 20);
        // "corta", the word that is too wide and "otra" take three lines and each of the 59 short
        // lines takes one, 62 in all; the wide word stays whole on its own line.
        text.wrapText(-1);

        assertTrue(GameCanvas.textWidth(wide) > 240 - 20);
        assertEquals(62, text.lineCount);
        assertEquals(wide, text.wrappedLines[1].toString());
        assertEquals("otra", text.wrappedLines[2].toString());
        assertEquals("linea59", text.wrappedLines[61].toString());
    }

    @Test
    public void scrollingStopsAtTheTopAndTheBottom() {
        TextPanel text = panel();
        // Up at the top leaves scrollPercent at 0; 200 updates while down is held reach 100 and
        // stop there, and after down is released and up is held, 200 more bring it back to 0.
        text.handleKeyPress(Canvas.UP, 0);
        text.updateScroll();
        assertEquals(0, text.scrollPercent);

        text.handleKeyPress(Canvas.DOWN, 0);
        for (int i = 0; i < 200; i++) {
            text.updateScroll();
        }
        assertEquals(100, text.scrollPercent);

        text.handleKeyRelease(Canvas.DOWN, 0);
        text.handleKeyPress(Canvas.UP, 0);
        for (int i = 0; i < 200; i++) {
            text.updateScroll();
        }
        assertEquals(0, text.scrollPercent);
    }
}
