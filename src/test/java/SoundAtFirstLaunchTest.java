/*
 * At first launch, the sound prompt on screen -1 leaves sound off; down then fire turns sound on
 * and moves to screen -5, and the menu on screen 0 follows with no further key.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public final class SoundAtFirstLaunchTest {

    @Test
    public void yesTurnsTheMusicOnThenTheIntroLeadsToTheMenu() {
        GameCanvas canvas = Game.start();
        assertTrue(Game.waitFor(-3));
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(-1));
        assertFalse(canvas.musicPlayer.isSoundOn());

        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue(Game.waitFor(-5));
        assertTrue(canvas.musicPlayer.isSoundOn());

        assertTrue(Game.waitFor(0));
    }
}
