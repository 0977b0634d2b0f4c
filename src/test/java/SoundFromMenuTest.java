/*
 * With sound turned on at launch, the third menu option opens the sound prompt at the current
 * setting, so fire alone keeps sound on, while up then fire turns it off.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public final class SoundFromMenuTest {

    private static void openSoundPrompt() {
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(6));
    }

    @Test
    public void thePromptStartsAtTheCurrentSettingAndTheChoiceSetsIt() {
        Game.toMenu(true);

        openSoundPrompt();
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(0));
        assertTrue(Game.canvas.musicPlayer.isSoundOn());

        openSoundPrompt();
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(0));
        assertFalse(Game.canvas.musicPlayer.isSoundOn());
    }
}
