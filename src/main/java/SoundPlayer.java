/*
 * Plays one MIDI sound at a time from a list of resource paths, through a fixed array of Player
 * slots. setSources must run first to size the slots and copy the paths. playSound then closes
 * every player, loads the chosen path into the first free slot, prefetches it and starts it once.
 * The soundOn flag gates playSound, and turning it off through toggleSound stops any started
 * player. Failures in loading, prefetching or starting are swallowed and leave the call silent.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {

    private Player[] players;
    private String[] sources = null;
    private boolean soundOn = false;

    public SoundPlayer() { }

    public final void setSources(byte count, String[] paths) {
        // Old players are closed before the slot array is replaced.
        releasePlayers();
        players = new Player[count];
        sources = new String[paths.length];
        System.arraycopy(paths, 0, sources, 0, paths.length);
    }

    private byte loadPlayer(String resource) {
        // The result is the slot index, or -1 when there is no slot array, no free slot or the
        // load failed.
        byte slot = -1;
        InputStream stream = null;

        if (players != null) {
            int idx = 0;
            boolean freeFound = false;
            while (idx < players.length && !freeFound) {
                if (players[idx] == null) {
                    freeFound = true;
                } else {
                    idx++;
                }
            }

            if (!freeFound) {
                slot = -1;
            } else {
                slot = (byte) idx;
                try {
                    stream = getClass().getResourceAsStream(resource);
                    players[slot] = Manager.createPlayer(stream, "audio/midi");
                    // realize moves the player to REALIZED, which prefetchPlayer requires.
                    players[slot].realize();
                } catch (Exception e) {
                    // A player made here is closed; if none was made, the stream is.
                    try {
                        if (players[slot] != null) {
                            players[slot].close();
                        } else if (stream != null) {
                            stream.close();
                        }
                    } catch (Exception closeError) {
                    }
                    players[slot] = null;
                    slot = -1;
                }
            }
        }
        return slot;
    }

    private boolean prefetchPlayer(byte slot) {
        boolean ready = false;
        // Prefetch only runs on a player that has been realized.
        if (players != null && slot > -1 && slot < players.length
                && players[slot] != null
                && players[slot].getState() == Player.REALIZED) {
            try {
                players[slot].prefetch();
                ready = true;
            } catch (Exception e) {
                ready = false;
            }
        }
        return ready;
    }

    private boolean startPlayer(byte slot) {
        boolean started = false;
        if (players != null && slot > -1 && slot < players.length
                && players[slot] != null) {
            try {
                // A loop count of 1 plays the sound once.
                players[slot].setLoopCount(1);
                players[slot].start();
                started = true;
            } catch (Exception e) {
                started = false;
            }
        }
        return started;
    }

    public final byte getPlayerState(byte slot) {
        byte state = -1;
        if (players != null && slot > -1 && slot < players.length
                && players[slot] != null) {
            // Player states map to codes: -1 for no player, unrealized or closed, 1 for realized,
            // 0 for prefetched and 2 for started.
            switch (players[slot].getState()) {
                case Player.UNREALIZED: case Player.CLOSED: state = -1; break;
                case Player.REALIZED:   state = 1; break;
                case Player.PREFETCHED: state = 0; break;
                case Player.STARTED:    state = 2; break;
            }
        }
        return state;
    }

    private boolean stopPlayer(byte slot) {
        boolean stopped = false;
        if (players != null && slot > -1 && slot < players.length
                && players[slot] != null
                && players[slot].getState() == Player.STARTED) {
            try {
                players[slot].stop();
                stopped = true;
            } catch (Exception e) {
                stopped = false;
            }
        }
        return stopped;
    }

    public final void releasePlayers() {
        if (players != null) {
            for (int i = 0; i < players.length; i++) {
                if (players[i] != null) {
                    players[i].close();
                    players[i] = null;
                }
            }
        }
    }

    public final void toggleSound(boolean enabled) {
        // Asking for the current state does nothing, and turning sound on does not restart
        // anything that was stopped.
        if (enabled == soundOn) return;

        soundOn = !soundOn;
        if (!soundOn) {
            // This loop reads players, so setSources must have run before sound is turned off.
            for (byte i = 0; i < players.length; i++) {
                stopPlayer(i);
            }
        }
        System.out.println("SONIDO " + soundOn);
    }

    public final boolean isSoundOn() {
        return soundOn;
    }

    public final void setSoundOn(boolean on) {
        // Unlike toggleSound, this only sets the flag and stops no player.
        soundOn = on;
    }

    public final void playSound(byte type) {
        if (!soundOn) return;

        // Releasing first frees every slot, so slot 0 is used whenever the array has at least one
        // slot. With zero slots the slot is -1 and the later calls do nothing.
        releasePlayers();
        byte slot = loadPlayer(sources[type]);
        prefetchPlayer(slot);
        startPlayer(slot);
        System.out.println();
        logSoundEvent(type);
    }

    /**
     * Types 0 to 3 have log names, and other types print only the blank lines.
     */
    private static void logSoundEvent(byte type) {
        switch (type) {
            case 0: System.out.println("SONIDO MENU"); break;
            case 1: System.out.println("SONIDO COLISION"); break;
            case 2: System.out.println("GAME OVER"); break;
            case 3: System.out.println("NEXT FASE"); break;
        }
        System.out.println();
        System.out.println();
    }
}
