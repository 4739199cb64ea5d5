/*
 * Keeps one prefetched Player per sound key in a static table, started or stopped from a polling
 * loop that calls updateSounds. Callers only set a per-sound mark: schedulePlay stamps
 * canvas.time, scheduleStop sets -1, and updateSounds acts on the mark and resets it to 0.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {

    private static Hashtable players = new Hashtable();

    private static Vector playOrder = new Vector();

    private Player player;

    private long startTime = 0;

    private boolean looping = false;

    /**
     * Looping sounds load as MIDI with an endless loop count, others as WAV, prefetched at volume
     * 80. A failed load is not stored, so a later call retries; an already loaded key is rewound
     * to time 0 instead.
     */
    public static void loadSound(GameCanvas canvas, String key, boolean repeat) {
        if (!players.containsKey(key)) {
            SoundManager sound = new SoundManager();
            sound.looping = repeat;
            try {
                if (repeat) {
                    sound.player = Manager.createPlayer(canvas.midlet.getClass().getResourceAsStream("/res/sounds/" + key + ".mid"), "audio/midi");
                    sound.player.setLoopCount(-1);
                } else sound.player = Manager.createPlayer(canvas.midlet.getClass().getResourceAsStream("/res/sounds/" + key + ".wav"), "audio/x-wav");
                sound.player.prefetch();
                ((VolumeControl) sound.player.getControl("VolumeControl")).setLevel(80);
            } catch (Exception e) {
            }
            if (sound.player != null) {
                players.put(key, sound);
                playOrder.addElement(key);
            }
        } else {
            try {
                ((SoundManager) players.get(key)).player.setMediaTime(0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * An unknown key gives null from the table and the request is dropped inside the try.
     */
    public static void schedulePlay(GameCanvas canvas, String key) {
        try {
            ((SoundManager) players.get(key)).startTime = canvas.time;
        } catch (Exception e) {
        }
    }

    public static void scheduleStop(String key) {
        try {
            ((SoundManager) players.get(key)).startTime = -1;
        } catch (Exception e) {
        }
    }

    public static void updateSounds(GameCanvas canvas) {
        for (int i = 0; i < playOrder.size(); i++) {
            try {
                SoundManager sound = (SoundManager) players.get(playOrder.elementAt(i));
                if (sound.startTime < 0) {
                    if (sound.player.getState() == Player.STARTED) sound.player.stop();
                } else {
                    // A play request counts only within 400 time units of its stamp; a non-looping
                    // sound holds this loop with Thread.yield until it ends, so sounds later in
                    // playOrder wait.
                    if (canvas.time - sound.startTime < 400 && (canvas.musicOn || canvas.soundOn) && sound.player.getState() != Player.STARTED) {
                        sound.player.start();
                        while (!sound.looping && sound.player.getState() == Player.STARTED) Thread.yield();
                    }
                }
                sound.startTime = 0;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Afterwards every key must be loaded again before it can play.
     */
    public static void releaseAll() {
        for (int i = 0; i < playOrder.size(); i++) {
            try {
                Player p = ((SoundManager) players.get(playOrder.elementAt(i))).player;
                p.stop();
                p.close();
                p.deallocate();
            } catch (Exception e) {
            }
        }
        players.clear();
        playOrder.removeAllElements();
    }
}
