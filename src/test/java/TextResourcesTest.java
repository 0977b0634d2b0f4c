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
        return Integer.parseInt(line.substring(line.indexOf('=') + 1));
    }

    @Test
    public void eachFieldTakesItsFixedLineAndNumbersTheValueAfterTheEqualsSign() throws Exception {
        new TextResources();
        String[] text = lines("/textos.txt");
        String[] data = lines("/data.txt");

        String[] read = { TextResources.menuItems[0], TextResources.menuItems[4],
                TextResources.gameTitle, TextResources.helpTexts[1], TextResources.soundNames[0],
                TextResources.creditsText, TextResources.hudTexts[1], TextResources.scoreTexts[1],
                TextResources.levelNames[0], TextResources.levelNames[10], TextResources.startText,
                TextResources.pauseText, TextResources.overText, TextResources.messageTable[0][0],
                TextResources.messageTable[24][1], TextResources.messages[0],
                TextResources.messages[24], TextResources.tipTexts[2], TextResources.extraTexts[0],
                TextResources.extraTexts[4] };
        int[] line = { 4, 8, 10, 13, 17, 19, 22, 27, 29, 39, 41, 43, 45, 47, 96, 98, 122, 126, 128, 132 };
        for (int i = 0; i < line.length; i++) {
            assertEquals(text[line[i]], read[i]);
        }

        assertEquals(value(data[1]), TextResources.configP);
        assertEquals(value(data[5]), TextResources.configT);
        assertEquals(value(data[22]), TextResources.configK);
        assertEquals(value(data[26]), TextResources.configO);
    }
}
