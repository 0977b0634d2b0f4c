/**
 * Layout and timing numbers that no data file holds, set for a 240x320 screen.
 */
public final class Config {
    /**
     * Fields are static and not final, so any code, tests included, can change them at run time.
     */
    public static int menuOffsetY = 40;
    public static int optionSpacingY = 16;
    public static int optionSpacingX = 5;

    public static int revealCellWidth = 10;
    public static int revealCellHeight = 10;
    public static int cellRevealTime = 8000;
    public static int borderWidth = 4;
    public static int borderStart = 0;
}
