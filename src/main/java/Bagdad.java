/*
 * MIDlet entry point that, on the first startApp only, builds the game canvas, shows it and stores
 * the display's alpha level count in a static field for other code.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Bagdad extends MIDlet {

    private Display display = null;
    private GameCanvas canvas;
    public static int alphaLevels = 0;

    public Bagdad() { }

    public void pauseApp() { }

    public void startApp() throws MIDletStateChangeException {
        if (display == null) {
            canvas = new GameCanvas(this);
            display = Display.getDisplay(this);
            display.setCurrent(canvas);
            alphaLevels = display.numAlphaLevels();
        }
    }

    public void destroyApp(boolean unconditional) { }
}
