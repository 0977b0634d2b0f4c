/*
 * Holds a row of sprites built from image names and draws them at an origin plus per-item offsets,
 * and supplies static drawing helpers for a screen background, a ground line and text boxes. The
 * constructor loads the sprites, setLayout fixes where they go, paint draws them and release
 * unloads them. setLayout and the item accessors need items to exist. The helpers read screen and
 * font sizes from GameCanvas, and drawTitledBox builds on drawGradientBar.
 */
import javax.microedition.lcdui.Graphics;

public final class Menu {

    public Sprite[] items;
    private int originX;
    private int originY;
    private int[][] offsets;
    public byte state = -1;
    public byte[][] frameLayouts = null;

    /**
     * When imageNames is null the menu keeps only its state and items stays null, so paint draws
     * nothing and release just clears it.
     */
    public Menu(String[] imageNames, byte[][] itemFrameLayouts, byte unused, byte defaultState) {
        state = defaultState;
        if (imageNames == null) return;

        items = new Sprite[imageNames.length];

        // itemFrameLayouts must have at least as many rows as imageNames, each with a frame count and
        // a column count; without it every sprite is built with 1 and 1.
        if (itemFrameLayouts != null) {
            frameLayouts = new byte[imageNames.length][2];
        }

        for (int i = 0; i < imageNames.length; i++) {
            if (itemFrameLayouts != null) {
                frameLayouts[i][0] = itemFrameLayouts[i][0];
                frameLayouts[i][1] = itemFrameLayouts[i][1];
            }

            if (itemFrameLayouts == null) {
                items[i] = new Sprite(imageNames[i], 1, 1);
            } else {
                items[i] = new Sprite(imageNames[i], frameLayouts[i][0], frameLayouts[i][1]);
            }
            items[i].setFrame((byte) 0);
        }
    }

    public final void release() {
        if (items != null) {
            byte c = 0;
            while (c < items.length) {
                if (items[c] != null) {
                    items[c].unload();
                }
                c++;
            }
        }
        // items is cleared even when it was already null, so a second release does nothing more.
        items = null;
    }

    public final void setItemActive(byte index, boolean active) {
        if (active) {
            items[index].enable();
        } else {
            items[index].disable();
        }
    }

    public final void setLayout(int startX, int startY, int[][] offsetsXY) {
        originX = startX;
        originY = startY;

        // offsetsXY needs a row for every item, and each sprite also gets its own offset copied
        // into offsetX and offsetY.
        if (offsetsXY != null) {
            offsets = new int[items.length][2];
            for (int i = 0; i < items.length; i++) {
                offsets[i][0] = offsetsXY[i][0];
                offsets[i][1] = offsetsXY[i][1];
                items[i].offsetX = offsets[i][0];
                items[i].offsetY = offsets[i][1];
            }
        } else {
            // Without offsets only the first item is given the origin as its offset.
            items[0].offsetX = originX;
            items[0].offsetY = originY;
        }
    }

    public final int getItemHeight(byte index) {
        if (index < 0 || index >= items.length) return -1;
        return items[index].frameHeight;
    }

    public final void setItemFrame(byte index, byte frame) {
        items[index].setFrame(frame);
    }

    public final byte getItemFrameCount(byte index) {
        return (byte) items[index].frameCount;
    }

    public final void paint(Graphics g) {
        if (items == null) return;
        // With no offsets every item is drawn at the same origin, on top of one another.
        if (offsets == null) {
            for (int i = 0; i < items.length; i++) {
                items[i].draw(g, originX, originY);
            }
        } else {
            for (int i = 0; i < items.length; i++) {
                items[i].draw(g, originX + offsets[i][0], originY + offsets[i][1]);
            }
        }
    }

    public static void paintBackground(Graphics g) {
        // The bar fades from the start colour on the bottom line to black at the top. With a
        // 100-pixel height the top line's red is 103 * 1 / 100 = 1 and the bottom line's is 103.
        int[] colorStart = { 103, 0, 53 };
        int[] colorEnd = new int[3];
        byte[] fixedChannels = new byte[3];
        drawGradientBar(g, 0, 0,
                GameCanvas.screenWidth, GameCanvas.screenHeight,
                (byte) 0, (byte) 0, true, false,
                colorStart, colorEnd, fixedChannels);
    }

    public static void drawGround(Graphics g, int leftX, int rightX, int topY) {
        // Both edges zero selects the middle half of the screen; with a 176-pixel width that is 44
        // to 132.
        if (leftX == 0 && rightX == 0) {
            leftX  = GameCanvas.screenWidth / 4;
            rightX = 3 * GameCanvas.screenWidth / 4;
        }

        int y = topY + GameCanvas.fontHeight / 2;
        g.setColor(0x00FFFFFF);

        // The line runs along y on both sides and rises to a raised top 16 pixels higher between
        // leftX + 4 and rightX - 4, with short slanted steps at each end.
        g.drawLine(0, y, leftX, y);
        g.drawLine(leftX, y, leftX + 3, y - 3);
        g.drawLine(leftX + 3, y - 3, leftX + 3, y - 5);
        g.drawLine(leftX + 3, y - 5, leftX, y - 13);
        g.drawLine(leftX, y - 13, leftX + 1, y - 15);
        g.drawLine(leftX + 1, y - 15, leftX + 4, y - 16);
        g.drawLine(leftX + 4, y - 16, rightX - 4, y - 16);
        g.drawLine(rightX - 4, y - 16, rightX - 3, y - 15);
        g.drawLine(rightX - 3, y - 15, rightX - 3, y - 13);
        g.drawLine(rightX - 3, y - 13, rightX - 5, y - 11);
        g.drawLine(rightX - 5, y - 11, rightX, y);
        g.drawLine(rightX, y, GameCanvas.screenWidth, y);
    }

    /**
     * A height of -1 means one text row plus padY; fixedChannels entries equal to 1 keep that
     * channel at its start value.
     */
    public static void drawGradientBar(Graphics g, int x, int y, int width, int height,
                                       byte padX, byte padY, boolean filled, boolean hasBorder,
                                       int[] colorStart, int[] colorEnd, byte[] fixedChannels) {
        int h = height != -1 ? height : GameCanvas.fontHeight + padY;

        if (filled) {
            // Lines are drawn top-down while the colour percentage counts down from the last row.
            int line = 0;
            // Both branches give the same ends: the first line drawn uses a pct near 100 and so
            // sits near colorEnd, and the last uses pct 0 and is exactly colorStart. For start
            // 195, end 215 and h 10, the top line's red is 195 + 20 * 90 / 100 = 213 and the
            // bottom's is 195.
            for (int row = h - 1; row >= 0; --row) {
                int pct; int r, gr, b;

                pct = (row * 100) / h;
                r = (colorEnd[0] - colorStart[0]) > 0
                        ? colorStart[0] + ((colorEnd[0] - colorStart[0]) * pct) / 100
                        : colorEnd[0] + ((colorStart[0] - colorEnd[0]) * (100 - pct)) / 100;
                if (fixedChannels[0] == 1) r = colorStart[0];

                pct = (row * 100) / h;
                gr = (colorEnd[1] - colorStart[1]) > 0
                        ? colorStart[1] + ((colorEnd[1] - colorStart[1]) * pct) / 100
                        : colorEnd[1] + ((colorStart[1] - colorEnd[1]) * (100 - pct)) / 100;
                if (fixedChannels[1] == 1) gr = colorStart[1];

                pct = (row * 100) / h;
                b = (colorEnd[2] - colorStart[2]) > 0
                        ? colorStart[2] + ((colorEnd[2] - colorStart[2]) * pct) / 100
                        : colorEnd[2] + ((colorStart[2] - colorEnd[2]) * (100 - pct)) / 100;
                if (fixedChannels[2] == 1) b = colorStart[2];

                g.setColor(r, gr, b);
                g.drawLine(x - padX, (y + line) - padY, x + width + padX, (y + line) - padY);
                line++;
            }
        }

        // The border colour is set even without a border, so the caller's Graphics is left with
        // it.
        g.setColor(0x00933950);
        if (hasBorder) {
            // The border spans h rows, from y - padY to y - padY + h - 1.
            g.drawRect(x - padX, y - padY, width + padX * 2, h - 1);
        }
    }

    public static void drawTitledBox(Graphics g, String text, byte align, int y) {
        int[] colorStart = { 0xC3, 0x86, 0x96 };
        int[] colorEnd   = { 0xD7, 0x9A, 0xAA };
        byte[] flags = new byte[3];

        int width = GameCanvas.textWidth(text);
        int baseY = 0, textY = 0, boxX = 0;

        // A y of -1 puts the text half a font height above the bottom of the screen.
        if (y == -1) {
            baseY = GameCanvas.screenHeight - GameCanvas.fontHeight / 2;
            textY = baseY;
        } else {
            baseY = y;
            textY = y;
        }

        // The box top sits half a font height above the text y, and the box is one font height
        // tall.
        baseY -= GameCanvas.fontHeight / 2;

        // align -1 hugs the left edge past offsetX, 0 centres on halfWidth, and any other value
        // hugs the right edge. The bar starts width / 2 + 1 left of boxX, so a 40-wide text
        // aligned left with offsetX 0 gives boxX 24 and a bar x of 3.
        if (align == -1) {
            boxX = GameCanvas.offsetX + width / 2 + 4;
        } else if (align == 0) {
            boxX = GameCanvas.halfWidth;
        } else {
            boxX = GameCanvas.screenWidth - width / 2 - 4;
        }

        drawGradientBar(g, boxX - width / 2 - 1, baseY, width, -1,
                (byte) 1, (byte) 0, true, true,
                colorStart, colorEnd, flags);

        GameCanvas.font.drawText(g, text, boxX, textY);
    }
}
