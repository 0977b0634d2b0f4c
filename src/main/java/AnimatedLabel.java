/*
 * Draws a sprite-backed label with centred text whose look depends on an active flag and a kind
 * byte. setPosition places both the sprite and the text anchor, and activate and deactivate flip
 * the flag. paint first picks the sprite frame from that flag and then draws. Kind 0 shows its
 * sprite only while active, kind 1 always shows it, and the text is drawn in both cases.
 */
import javax.microedition.lcdui.Graphics;

public final class AnimatedLabel {

    private String text = "";
    public boolean active;
    private Sprite sprite;
    private int x, y;
    private int textX, textY;
    private boolean enabled = true;
    private byte kind;

    private boolean animating = false;
    private boolean growing = true;
    private boolean shrinking = false;
    private int progress = 0;
    private byte step = 5;

    public AnimatedLabel(Sprite sprite, String text, byte kind) {
        this.sprite = sprite;
        this.kind = kind;
        this.text = text;
        active = false;
    }

    public final void setPosition(int[] xy) {
        x = xy[0];
        y = xy[1];
        sprite.offsetX = x;
        sprite.offsetY = y;
        // The text anchor is the sprite's centre, so a 40x20 frame placed at (10, 30) puts the
        // text at (30, 40).
        textX = x + sprite.frameWidth / 2;
        textY = y + sprite.frameHeight / 2;
    }

    private void updateSprite() {
        if (active) {
            sprite.setFrame((byte) 0);
        } else if (kind == 1) {
            sprite.setFrame((byte) 1);
        }
    }

    public final void activate() {
        active = true;
    }

    public final void deactivate() {
        active = false;
    }

    public final void paint(Graphics g) {
        updateSprite();

        if (sprite != null && enabled) {
            // Kind 0 is drawn only while active and on frame 0.
            if (kind == 0 && sprite.currentFrame == 0) {
                if (active) {
                    sprite.draw(g, x, y);
                }
            } else if (kind == 1) {
                sprite.draw(g, x, y);

                if (active && animating) {
                    if (growing) {
                        progress += step;
                        g.setColor(255, progress + 100, progress + 50);
                        g.fillRect(x, y, progress, sprite.frameHeight);
                        if (progress >= sprite.frameWidth) {
                            shrinking = true;
                            growing = false;
                        }
                    }
                    if (shrinking) {
                        progress -= step;
                        g.setColor(255, progress + 100, progress + 50);
                        g.fillRect(x, y, progress, sprite.frameHeight);
                        if (progress <= 0) {
                            shrinking = false;
                            growing = true;
                        }
                    }
                }
            }
        }

        // The text is drawn even when the sprite is null.
        if (enabled) {
            GameCanvas.font.drawText(g, text, textX, textY);
        }
    }
}
