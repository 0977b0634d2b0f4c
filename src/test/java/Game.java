import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the real MIDlet in MicroEmulator's headless host, once per test JVM, and
 * plays it with MIDP key codes as a player does.
 */
final class Game {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5;
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static MIDlet midlet;
    static GameCanvas canvas;

    static GameCanvas start() {
        if (canvas == null) {
            // Starts the emulator at 240x320 only once. Later calls reuse canvas, so all tests
            // share one MIDlet and whatever state it is left in.
            Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "Bagdad" });
            // Polls for up to 200 frames until the MIDlet shows its GameCanvas. If it never does,
            // canvas stays null.
            for (int i = 0; i < 200 && canvas == null; i++) {
                midlet = MIDletBridge.getCurrentMIDlet();
                if (midlet != null && Display.getDisplay(midlet).getCurrent() instanceof GameCanvas) {
                    canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
                } else {
                    frames(1);
                }
            }
        }
        return canvas;
    }

    /** Presses and releases a key, waiting for the game thread's frames after each. */
    static void press(int keyCode) {
        hold(keyCode, 80);
    }

    static void hold(int keyCode, int millis) {
        // Calls the key handlers straight from the test thread. The game thread sees the key as
        // held for millis.
        canvas.keyPressed(keyCode);
        sleep(millis);
        canvas.keyReleased(keyCode);
        // Three frames let the game thread act on the release before the caller checks state.
        frames(3);
    }

    static void frames(int count) {
        sleep(count * GameCanvas.frameDelay);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The screen the game shows: GameCanvas's private state, which nothing else shows. */
    static int screen() {
        // state is read as a Byte, so changing the field's type breaks this cast.
        return ((Byte) get(canvas, "state")).intValue();
    }

    /** Waits until the game shows the screen and takes keys again. */
    static boolean waitFor(int screen) {
        // Gives up after 150 frames and returns false, so the test's own assert reports the
        // failure.
        for (int i = 0; i < 150; i++) {
            if (screen() == screen && canvas.inputEnabled && !GameCanvas.inTransition) {
                // Two more frames let the screen settle before the caller sends keys.
                frames(2);
                return true;
            }
            frames(1);
        }
        return false;
    }

    /** From the start, through the splash, the sound prompt and the intro, to the main menu. */
    static void toMenu(boolean sound) {
        start();
        waitFor(-3);
        press(FIRE);
        waitFor(-1);
        if (sound) {
            press(DOWN);
        }
        press(FIRE);
        waitFor(-5);
        press(FIRE);
        waitFor(0);
    }

    static Object get(Object owner, String name) {
        try {
            // getDeclaredField finds only fields declared on owner's own class, never inherited
            // ones.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int getInt(Object owner, String name) {
        return ((Number) get(owner, name)).intValue();
    }

    static boolean getBoolean(Object owner, String name) {
        return ((Boolean) get(owner, name)).booleanValue();
    }
}
