import java.io.InputStream;
import java.util.Random;

public final class TextResources {

    private static TextTable textLoader = null;

    public static String[] menuItems = new String[5];
    public static String   gameTitle;
    public static String[] helpTexts = new String[2];
    public static String[] soundNames = new String[1];
    public static String   creditsText;
    public static String[] hudTexts = new String[2];
    public static String[] scoreTexts = new String[2];
    public static String[] levelNames = new String[11];
    public static String   startText;
    public static String   pauseText;
    public static String   overText;
    public static String[][] messageTable = new String[25][2];
    public static String[] messages = new String[25];
    public static String[] tipTexts = new String[3];
    public static String[] extraTexts = new String[5];

    public static int configP = 68;
    public static int configQ = 16;
    public static int configR = 15;
    public static int configS = 5;
    public static int configT = 52;
    public static int configU = 65;
    public static int configV = 10;
    public static int configW = 10;
    public static int configX = 72;
    public static int configY = 20;
    public static int configZ = 0;
    public static int configA = 0;
    public static int configB = 0;
    public static int configC = 0;
    public static int configD = 0;
    public static int configE = 0;
    public static int configF = 0;
    public static int configG = 0;
    public static int configH = 0;
    public static int configI = 0;
    public static int configJ = 0;
    public static int configK = 0;
    public static int configL = 0;
    public static int configM = 0;
    public static int configN = 0;
    public static int configO = 0;

    public static int[] stepTable = {
        5,5,3,16,12,5,8,8,11,9,7,2,5,4,6,4,6,10,6,11,9,3,7,11,7
    };

    private static Random random = new Random(System.currentTimeMillis());

    public TextResources() {
        textLoader = new TextTable();

        // Both tables go through the same loader, so strings must be copied out before the second
        // load replaces them.
        InputStream indexStream = getClass().getResourceAsStream("/textos.txt");
        InputStream dataStream  = getClass().getResourceAsStream("/unicode.txt");
        textLoader.load(indexStream, dataStream, 800, 133);
        loadStrings();

        indexStream = getClass().getResourceAsStream("/data.txt");
        dataStream  = getClass().getResourceAsStream("/data_unicode.txt");
        textLoader.load(indexStream, dataStream, 50, 27);
        loadNumbers();
    }

    // Each entry has the form "name=value"; the number after '=' is parsed.
    private static void loadNumbers() {
        String ch = "";
        int entryCount = 0;
        StringBuffer[] lines = new StringBuffer[textLoader.count];
        int finalCount = textLoader.count;
        int[] values = new int[finalCount];
        for (int i = 1; i < lines.length; i++) {
            lines[i] = new StringBuffer();
            lines[i].append(textLoader.getString(i));
        }
        int charIter = 0, startPos = 0;
        boolean found = false;
        for (int i = 1; i < lines.length; i++) {
            while (found == false) {
                ch = lines[i].charAt(charIter) + "";
                if (ch.equals("=")) {
                    startPos = charIter + 1;
                    found = true;
                } else {
                    charIter++;
                }
            }
            entryCount = lines[i].toString().length();
            values[i] = Integer.parseInt(lines[i].toString().substring(startPos, entryCount));
            startPos = charIter = 0;
            found = false;
        }
        // At least 27 entries are needed, because the fields are taken from fixed indexes 1 to 26.
        configP = values[1];
        configQ = values[2];
        configR = values[3];
        configS = values[4];
        configT = values[5];
        configU = values[6];
        configV = values[7];
        configW = values[8];
        configX = values[9];
        configY = values[10];
        configZ = values[11];
        configA = values[12];
        configB = values[13];
        configC = values[14];
        configD = values[15];
        configE = values[16];
        configF = values[17];
        configG = values[18];
        configH = values[19];
        configI = values[20];
        configJ = values[21];
        configK = values[22];
        configL = values[23];
        configM = values[24];
        configN = values[25];
        configO = values[26];
    }

    // Reads the text table at fixed entry positions, stepping over the lines between groups.
    private static void loadStrings() {
        // Every loop increments before reading, so the first menu item comes from entry 4.
        int entryCount = 2;

        entryCount++;
        for (int i = 0; i < menuItems.length; i++) { entryCount++; menuItems[i] = textLoader.getString(entryCount); }
        entryCount += 2;
        gameTitle = textLoader.getString(entryCount);

        entryCount++;
        for (int i = 0; i < helpTexts.length; i++) { entryCount++; helpTexts[i] = textLoader.getString(entryCount); }
        entryCount += 2;

        entryCount++;
        for (int i = 0; i < soundNames.length; i++) { entryCount++; soundNames[i] = textLoader.getString(entryCount); }
        entryCount += 2;
        creditsText = textLoader.getString(entryCount);

        entryCount++;
        for (int i = 0; i < hudTexts.length; i++) { entryCount++; hudTexts[i] = textLoader.getString(entryCount); }
        entryCount += 2;

        entryCount++;
        for (int i = 0; i < scoreTexts.length; i++) { entryCount++; scoreTexts[i] = textLoader.getString(entryCount); }

        entryCount++;
        for (int i = 0; i < levelNames.length; i++) { entryCount++; levelNames[i] = textLoader.getString(entryCount); }
        entryCount += 2;
        startText = textLoader.getString(entryCount);

        entryCount += 2;
        pauseText = textLoader.getString(entryCount);

        entryCount += 2;
        overText = textLoader.getString(entryCount);

        entryCount++;
        for (int i = 0; i < messageTable.length; i++) {
            entryCount++;
            messageTable[i][0] = textLoader.getString(entryCount);
            entryCount++;
            messageTable[i][1] = textLoader.getString(entryCount);
        }

        entryCount++;
        for (int i = 0; i < messages.length; i++) { entryCount++; messages[i] = textLoader.getString(entryCount); }

        entryCount++;
        for (int i = 0; i < tipTexts.length; i++) { entryCount++; tipTexts[i] = textLoader.getString(entryCount); }

        entryCount++;
        for (int i = 0; i < extraTexts.length; i++) { entryCount++; extraTexts[i] = textLoader.getString(entryCount); }
    }

    public static final int randomInt(int min, int max) {
        // max must not be below min; Math.abs of Integer.MIN_VALUE stays negative, so a result
        // below min is possible in that rare case.
        return min + Math.abs(random.nextInt()) % (max - min + 1);
    }
}
