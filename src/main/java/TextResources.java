/*
 * Loads the game's text and layout numbers into static fields and provides a clock-seeded random
 * helper. Constructing an instance runs both loads through one shared TextTable. The first load
 * fills the string fields by fixed entry position, and the second load brings in the number table,
 * parsed from name=value entries. The static fields keep their initial values until an instance is
 * constructed, so other code must construct it before reading them.
 */
import java.io.InputStream;
import java.util.Random;

public final class TextResources {

    private static TextTable textLoader = null;

    public static String[] menuItems = new String[5];
    public static String   gameTitle;
    public static String[] infoTitles = new String[2];
    public static String[] soundNames = new String[1];
    public static String   soundPromptTitle;
    public static String[] answers = new String[2];
    public static String[] photoModes = new String[2];
    public static String[] keyLabels = new String[11];
    public static String   leavePromptTitle;
    public static String   webAddress;
    public static String   loadingText;
    public static String[][] questions = new String[25][2];
    public static String[] imageNames = new String[25];
    public static String[] firstInfoTexts = new String[3];
    public static String[] secondInfoTexts = new String[5];

    public static int menuButtonX = 68;
    public static int unusedQ = 16;
    public static int textTitleGap = 15;
    public static int unusedS = 5;
    public static int menuButtonY = 52;
    public static int promptTitleY = 65;
    public static int textMarginLeft = 10;
    public static int textMarginRight = 10;
    public static int textMarginTop = 72;
    public static int textMarginBottom = 20;
    public static int questionImageX = 0;
    public static int questionImageY = 0;
    public static int photoImageX = 0;
    public static int photoImageY = 0;
    public static int unusedD = 0;
    public static int unusedE = 0;
    public static int unusedF = 0;
    public static int unusedG = 0;
    public static int unusedH = 0;
    public static int questionBackdropX = 0;
    public static int questionBackdropBottomY = 0;
    public static int questionTextTopFromBottom = 0;
    public static int questionTextMarginBottom = 0;
    public static int scrollBarXFromRight = 0;
    public static int scrollBarYFromBottom = 0;
    public static int titleFrames = 0;

    public static int[] headingWords = {
        5,5,3,16,12,5,8,8,11,9,7,2,5,4,6,4,6,10,6,11,9,3,7,11,7
    };

    /**
     * Seeded with the clock, so sequences differ between runs.
     */
    private static Random random = new Random(System.currentTimeMillis());

    public TextResources() {
        textLoader = new TextTable();

        InputStream rawStream = getClass().getResourceAsStream("/textos.txt");
        InputStream packedStream = getClass().getResourceAsStream("/unicode.txt");
        textLoader.load(rawStream, packedStream, 800, 133);
        // loadStrings must read the first table before textLoader is loaded again with the number
        // data.
        loadStrings();

        rawStream = getClass().getResourceAsStream("/data.txt");
        packedStream = getClass().getResourceAsStream("/data_unicode.txt");
        textLoader.load(rawStream, packedStream, 50, 27);
        loadNumbers();
    }

    // Each entry has the form "name=value"; the number after '=' is parsed.
    private static void loadNumbers() {
        int length = 0;
        // The table needs at least 27 entries, since values 1 to 26 are read; entry 0 is not read.
        StringBuffer[] lines = new StringBuffer[textLoader.count];
        int[] values = new int[textLoader.count];
        for (int i = 1; i < lines.length; i++) {
            lines[i] = new StringBuffer();
            lines[i].append(textLoader.getString(i));
        }
        int charIter = 0, startPos = 0;
        boolean found = false;
        for (int i = 1; i < lines.length; i++) {
            while (!found) {
                // Scans to the first '=' and takes everything after it as the value, so an entry
                // of gap=15 yields 15.
                if (lines[i].charAt(charIter) == '=') {
                    startPos = charIter + 1;
                    found = true;
                } else {
                    charIter++;
                }
            }
            length = lines[i].toString().length();
            // parseInt throws NumberFormatException if the text after '=' is not a plain integer,
            // trailing spaces included.
            values[i] = Integer.parseInt(lines[i].toString().substring(startPos, length));
            // The scan position and flag are reset so each entry is scanned from its start.
            startPos = charIter = 0;
            found = false;
        }
        menuButtonX = values[1];
        unusedQ = values[2];
        textTitleGap = values[3];
        unusedS = values[4];
        menuButtonY = values[5];
        promptTitleY = values[6];
        textMarginLeft = values[7];
        textMarginRight = values[8];
        textMarginTop = values[9];
        textMarginBottom = values[10];
        questionImageX = values[11];
        questionImageY = values[12];
        photoImageX = values[13];
        photoImageY = values[14];
        unusedD = values[15];
        unusedE = values[16];
        unusedF = values[17];
        unusedG = values[18];
        unusedH = values[19];
        questionBackdropX = values[20];
        questionBackdropBottomY = values[21];
        questionTextTopFromBottom = values[22];
        questionTextMarginBottom = values[23];
        scrollBarXFromRight = values[24];
        scrollBarYFromBottom = values[25];
        titleFrames = values[26];
    }

    // Reads the text table at fixed entry positions, stepping over the lines between groups.
    private static void loadStrings() {
        int line = 2;

        line++;
        for (int i = 0; i < menuItems.length; i++) { line++; menuItems[i] = textLoader.getString(line); }
        line += 2;
        gameTitle = textLoader.getString(line);

        line++;
        for (int i = 0; i < infoTitles.length; i++) { line++; infoTitles[i] = textLoader.getString(line); }
        line += 2;

        line++;
        for (int i = 0; i < soundNames.length; i++) { line++; soundNames[i] = textLoader.getString(line); }
        line += 2;
        soundPromptTitle = textLoader.getString(line);

        line++;
        for (int i = 0; i < answers.length; i++) { line++; answers[i] = textLoader.getString(line); }
        line += 2;

        line++;
        for (int i = 0; i < photoModes.length; i++) { line++; photoModes[i] = textLoader.getString(line); }

        line++;
        for (int i = 0; i < keyLabels.length; i++) { line++; keyLabels[i] = textLoader.getString(line); }
        line += 2;
        leavePromptTitle = textLoader.getString(line);

        line += 2;
        webAddress = textLoader.getString(line);

        line += 2;
        loadingText = textLoader.getString(line);

        line++;
        // Each question takes two consecutive entries, so the 25 pairs fill entries 47 to 96.
        for (int i = 0; i < questions.length; i++) {
            line++;
            questions[i][0] = textLoader.getString(line);
            line++;
            questions[i][1] = textLoader.getString(line);
        }

        line++;
        // Image names are entries 98 to 122, the first info texts 124 to 126 and the second info
        // texts 128 to 132, the last entry read.
        for (int i = 0; i < imageNames.length; i++) { line++; imageNames[i] = textLoader.getString(line); }

        line++;
        for (int i = 0; i < firstInfoTexts.length; i++) { line++; firstInfoTexts[i] = textLoader.getString(line); }

        line++;
        for (int i = 0; i < secondInfoTexts.length; i++) { line++; secondInfoTexts[i] = textLoader.getString(line); }
    }

    public static final int randomInt(int min, int max) {
        // Both ends are included: min 0 and max 24 reduce the random value modulo 25 and add 0, so
        // 0 and 24 can both occur.
        return min + Math.abs(random.nextInt()) % (max - min + 1);
    }
}
