/*
 * Shows an image centred on the screen, or a text at the screen centre, for a fixed time. The
 * constructor or reload sets an expiry time and a fade time one second earlier. update latches
 * fadeDone and expired once those times pass, and FIRE can end the banner early when that is
 * allowed. paint draws the image or text but never checks expired, so callers decide when to stop
 * painting.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TimedBanner {

    private Image image = null;
    private long expiryTime = 0;
    private long fadeTime = 0;
    public boolean expired = false;
    private boolean dismissable = false;
    private boolean fadeDone = false;
    private boolean useImage = true;
    private int x = 0, y = 0;
    private String text = "";

    /**
     * With loadImage true, a failed image load leaves image null; the banner then draws nothing
     * but still expires.
     */
    public TimedBanner(String imageName, long duration, int[] xy,
                       boolean allowDismiss, boolean loadImage) {
        useImage = loadImage;
        dismissable = allowDismiss;
        text = imageName;

        if (useImage) {
            try {
                image = Image.createImage(imageName + ".png");
                System.out.println("CARGADO " + imageName);
            } catch (Exception e) {
                System.out.println(e.getMessage());
                System.out.println("NO CARGADO " + imageName);
            }
        }

        if (useImage && image != null) {
            // The image's top-left is placed so its centre lands on the screen centre.
            x = GameCanvas.halfWidth - image.getWidth() / 2;
            y = GameCanvas.halfHeight - image.getHeight() / 2;
        } else {
            x = GameCanvas.halfWidth;
            y = GameCanvas.halfHeight;
        }

        expiryTime = System.currentTimeMillis() + duration;
        // A 3000 ms duration fades at 2000 ms and expires at 3000 ms; under 1000 ms the fade time
        // is already past.
        fadeTime = System.currentTimeMillis() + (duration - 1000);
    }

    public final void reload(String imageName, int duration) {
        text = imageName;
        if (text != null) {
            try {
                // If loading fails, the previous image and position stay, since the exception
                // comes before x and y change.
                image = Image.createImage(imageName + ".png");
                x = GameCanvas.halfWidth - image.getWidth() / 2;
                y = GameCanvas.halfHeight - image.getHeight() / 2;
                System.out.println("CARGADO " + imageName);
            } catch (Exception e) {
                System.out.println(e.getMessage());
                System.out.println("NO CARGADO " + imageName);
            }
        } else {
            // reload keeps useImage, so a null name on an image banner leaves paint drawing
            // nothing.
            image = null;
        }
        fadeDone = expired = false;
        expiryTime = System.currentTimeMillis() + duration;
        fadeTime = System.currentTimeMillis() + (duration - 1000);
    }

    public final void onKeyPressed(int gameAction) {
        // Only FIRE can dismiss, and only when dismissal was allowed.
        if (gameAction != Canvas.FIRE) return;
        if (dismissable) expired = true;
    }

    public final void update() {
        // Both flags stay true once set, until reload clears them.
        if (!fadeDone) fadeDone = System.currentTimeMillis() >= fadeTime;
        if (!expired) expired = System.currentTimeMillis() >= expiryTime;
    }

    public final void paint(Graphics g) {
        // Nothing is drawn without an image, unless the banner is meant to show text.
        if (useImage && image == null) {
            return;
        }

        if (useImage) {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            GameCanvas.font.drawText(g, text, x, y);
        }
    }
}
