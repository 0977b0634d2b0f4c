/*
 * Listens to the emulator's message hook and picks the fifth menu option, then checks that a
 * message ends with TextResources.webAddress, that this address points at localhost, and that the
 * game loop stopped and the MIDlet ended within 500 ms.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public final class WebLinkTest {

    private final StringBuffer messages = new StringBuffer();

    @Test
    public void theWebOptionAsksThePlatformForTheAddressAndEnds() {
        // The listener keeps only the text of each message.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.append(text);
            }
        });
        Game.toMenu(false);
        for (int i = 0; i < 4; i++) {
            Game.press(Game.DOWN);
        }
        Game.press(Game.FIRE);
        Game.sleep(500);

        assertTrue(messages.toString().endsWith(TextResources.webAddress));
        assertTrue(TextResources.webAddress.startsWith("http://localhost/"));
        assertFalse(Game.canvas.running);
        assertTrue(MIDletBridge.getCurrentMIDlet() != Game.midlet);
    }
}
