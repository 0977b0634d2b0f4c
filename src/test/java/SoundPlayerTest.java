/*
 * Replaces SoundPlayer's private players with proxies of the MIDP Player interface, so that
 * getPlayerState and toggleSound can be checked without real audio.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;

import org.junit.Test;

public final class SoundPlayerTest {

    /**
     * Every proxy made by this test instance writes to this buffer; each call appends its method
     * name and a space.
     */
    private final StringBuffer calls = new StringBuffer();

    /** A test double for the host's player, in a given state, that records what it is asked. */
    private Player player(final int state) {
        return (Player) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Player.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.append(method.getName()).append(' ');
                        // Only getState answers, with the fixed state; every other call returns
                        // null.
                        return method.getName().equals("getState") ? new Integer(state) : null;
                    }
                });
    }

    private static SoundPlayer sound() {
        SoundPlayer sound = new SoundPlayer();
        sound.setSources((byte) 4, new String[] { "/menu.mid" });
        return sound;
    }

    @Test
    public void playerStatesMapToTheGamesCodes() {
        SoundPlayer sound = sound();
        Player[] players = (Player[]) Game.get(sound, "players");
        // Unrealized and closed both give -1, realized gives 1, prefetched gives 0 and started
        // gives 2; slot 1, left empty, and slot 4 also give -1.
        int[] states = { Player.UNREALIZED, Player.CLOSED, Player.REALIZED, Player.PREFETCHED, Player.STARTED };
        int[] codes = { -1, -1, 1, 0, 2 };
        for (int i = 0; i < states.length; i++) {
            players[0] = player(states[i]);
            assertEquals(codes[i], sound.getPlayerState((byte) 0));
        }
        assertEquals(-1, sound.getPlayerState((byte) 1));
        assertEquals(-1, sound.getPlayerState((byte) 4));
    }

    @Test
    public void turningSoundOffStopsOnlyAStartedPlayer() {
        SoundPlayer sound = sound();
        Player[] players = (Player[]) Game.get(sound, "players");
        players[0] = player(Player.STARTED);
        players[1] = player(Player.PREFETCHED);

        sound.toggleSound(true);
        assertTrue(sound.isSoundOn());
        sound.toggleSound(false);
        assertFalse(sound.isSoundOn());
        // Splitting on "stop" with a limit of -1 gives one piece more than there are matches, so
        // this counts the stop calls: the started player is stopped and the prefetched one is not.
        assertEquals(1, calls.toString().split("stop", -1).length - 1);
    }
}
