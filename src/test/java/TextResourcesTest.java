/*
 * Reads textos.txt and data.txt from the classpath line by line and, once a TextResources has been
 * constructed, checks its static fields against fixed lines: text fields must equal whole lines
 * and number fields must equal the integer after the equals sign.
 */
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import org.junit.Test;

public final class TextResourcesTest {

    private static String[] lines(String name) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                TextResourcesTest.class.getResourceAsStream(name)));
        Vector lines = new Vector();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.addElement(line);
        }
        reader.close();
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static int value(String line) {
        // Parses everything after the first '=', so "x=12" gives 12; a line with no '=' gives
        // indexOf -1, and then the whole line is parsed.
        return Integer.parseInt(line.substring(line.indexOf('=') + 1));
    }

    @Test
    public void eachFieldTakesItsFixedLineAndNumbersTheValueAfterTheEqualsSign() throws Exception {
        new TextResources();
        String[] text = lines("/textos.txt");
        String[] data = lines("/data.txt");

        String[] read = { TextResources.menuItems[0], TextResources.menuItems[4],
                TextResources.gameTitle, TextResources.infoTitles[1], TextResources.soundNames[0],
                TextResources.soundPromptTitle, TextResources.answers[1], TextResources.photoModes[1],
                TextResources.keyLabels[0], TextResources.keyLabels[10], TextResources.leavePromptTitle,
                TextResources.webAddress, TextResources.loadingText, TextResources.questions[0][0],
                TextResources.questions[24][1], TextResources.imageNames[0],
                TextResources.imageNames[24], TextResources.firstInfoTexts[2], TextResources.secondInfoTexts[0],
                TextResources.secondInfoTexts[4] };
        // line[i] is the zero-based index in textos.txt of read[i], so both arrays must keep the
        // same order and length; for example menuItems[0] sits at index 4 and menuItems[4] at
        // index 8.
        int[] line = { 4, 8, 10, 13, 17, 19, 22, 27, 29, 39, 41, 43, 45, 47, 96, 98, 122, 126, 128, 132 };
        for (int i = 0; i < line.length; i++) {
            assertEquals(text[line[i]], read[i]);
        }

        // Indexes 1, 5, 22 and 26 of data.txt hold the numbers for these four fields.
        assertEquals(value(data[1]), TextResources.menuButtonX);
        assertEquals(value(data[5]), TextResources.menuButtonY);
        assertEquals(value(data[22]), TextResources.questionTextTopFromBottom);
        assertEquals(value(data[26]), TextResources.titleFrames);
    }
}
