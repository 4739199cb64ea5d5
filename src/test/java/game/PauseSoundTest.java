/*
 * Drives one running game through the GameHost helpers and checks pausing, the in-game menu, hit
 * sounds, vibration and the tune after a loss. Pausing is judged by the state number and by
 * whether the stage-1 fish moves over 40 frames. Sounds are checked by putting counting proxy
 * players into SoundManager's static tables under a key, and vibration by wrapping the emulator's
 * Device in a counting proxy. All tests share the game started once in startGame, so each test
 * first plays or loses a stage to get a known state.
 */
package game;

import static game.GameHost.*;
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Command;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import unnamed.Actor;
import unnamed.GameCanvas;
import unnamed.Level;
import unnamed.SoundManager;

/** Pause and the in-game menu by soft keys, commands and the host; hit sounds and vibration; a loss and its tune. */
public class PauseSoundTest {

    @BeforeClass
    public static void startGame() {
        // Runs once for the class, so every test acts on the same game object.
        start();
    }

    /** The fish of stage 1 keeps moving unless the actors are frozen. */
    private static boolean frozen(Level level) {
        Actor fish = (Actor) field(level, Level.class, "obstacle");
        // The fish's y is read before and after 40 frames, and an unchanged value counts as
        // frozen.
        int y = fish.parts[0].posY;
        frames(40);
        return fish.parts[0].posY == y;
    }

    @Test
    public void theLeftSoftKeyOrCommandTogglesPauseAndTheRightOneOpensTheMenu() {
        Level level = play(1);
        // The left soft key takes play (state 5) to state 6 and back again, as the next steps
        // check.
        press(SOFT_LEFT);
        assertEquals(6, game.state);
        assertTrue(frozen(level));
        press(SOFT_LEFT);
        assertEquals(5, game.state);
        assertFalse(frozen(level));
        // The right soft key leaves play for state 1 with menu 2 open.
        press(SOFT_RIGHT);
        assertEquals(1, game.state);
        assertEquals(2, currentMenu());
        // The menu has left play, so the stage is started again before the command path is tried.
        play(1);
        Command pause = (Command) field(game, GameCanvas.class, "pauseCommand");
        // Sending the commands through the display must give the same states as the soft keys, and
        // the state is read only after two frames have run.
        display.commandAction(pause, game);
        frames(2);
        assertEquals(6, game.state);
        display.commandAction(pause, game);
        frames(2);
        assertEquals(5, game.state);
        display.commandAction((Command) field(game, GameCanvas.class, "menuCommand"), game);
        frames(2);
        assertEquals(1, game.state);
        assertEquals(2, currentMenu());
    }

    @Test
    public void theHostsPauseHoldsTheGameUntilItStartsAgain() throws Exception {
        play(1);
        // pauseApp and startApp are called as the emulator host would call them, and the state is
        // read straight after with no frames between.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertEquals(6, game.state);
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertEquals(5, game.state);
    }

    /**
     * The host may have no audio device, so a player that counts its starts and stops stands in
     * for a sound in SoundManager's table: {starts, stops}.
     */
    @SuppressWarnings("unchecked")
    private static AtomicInteger[] countingSound(String key, boolean tune) {
        // Index 0 counts start calls and index 1 counts stop calls, and the handler below updates
        // both.
        AtomicInteger[] calls = {new AtomicInteger(), new AtomicInteger()};
        SoundManager sound = new SoundManager();
        try {
            java.lang.reflect.Field looping = SoundManager.class.getDeclaredField("looping");
            looping.setAccessible(true);
            // The looping flag is set to tune, so a tune and an effect can be told apart by the
            // SoundManager under test.
            looping.set(sound, tune);
            java.lang.reflect.Field player = SoundManager.class.getDeclaredField("player");
            player.setAccessible(true);
            // Every proxied call returns null except getState, so void methods such as start and
            // stop just count.
            player.set(sound, Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[]{Player.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("start")) {
                        calls[0].incrementAndGet();
                    } else if (method.getName().equals("stop")) {
                        calls[1].incrementAndGet();
                    }
                    // A tune plays until it is stopped; an effect is over at once.
                    boolean started = tune && calls[0].get() > calls[1].get();
                    // For example, a tune after one start and no stop reports STARTED, and after
                    // one stop it reports PREFETCHED again.
                    return method.getName().equals("getState") ? (Object) (started ? Player.STARTED : Player.PREFETCHED) : null;
                }));
        } catch (Exception e) {
            // A reflection failure fails the test instead of letting it go on with a real player.
            throw new AssertionError(e);
        }
        ((Hashtable<Object, Object>) field(null, SoundManager.class, "players")).put(key, sound);
        ((Vector<Object>) field(null, SoundManager.class, "playOrder")).addElement(key);
        // The caller keeps the counters and the table keeps the sound, so counts can be read while
        // the game plays it.
        return calls;
    }

    @Test
    public void aLossPlaysTheLostTuneWithMusicOnUntilTheStageIsRetried() {
        AtomicInteger[] lost = countingSound("_lost", true);
        // The lost tune is expected only with music on.
        game.musicOn = true;
        lose(2);
        waitFor(() -> lost[0].get() == 1);
        // No stop has happened yet, so the tune is still playing on the loss screen.
        assertEquals(0, lost[1].get());
        press(FIRE);
        // FIRE retries the stage that was lost rather than moving on.
        assertEquals("the same stage again", 2, game.stage);
        waitFor(() -> game.state == 4);
        // The tune is stopped exactly once, after the retried stage has loaded.
        waitFor(() -> lost[1].get() == 1);
        // Music is switched off again because later tests share this game.
        game.musicOn = false;
    }

    @Test
    public void aHitSoundsAndVibratesOnlyWithThoseOptionsOn() {
        play(3);
        AtomicInteger vibrations = new AtomicInteger();
        Device device = DeviceFactory.getDevice();
        // Every call is passed to the real device by reflection, and vibrate is also counted.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[]{Device.class},
            (proxy, method, args) -> {
                if (method.getName().equals("vibrate")) {
                    vibrations.incrementAndGet();
                }
                return method.invoke(device, args);
            }));
        AtomicInteger starts = countingSound("_wounded", false)[0];
        // With vibration and sound off, hitting an enemy must neither vibrate nor start the
        // effect.
        bombEnemy(1, 1);
        assertEquals(0, vibrations.get());
        assertEquals(0, starts.get());
        game.vibraOn = true;
        game.soundOn = true;
        bombEnemy(1, 1);
        assertTrue(vibrations.get() > 0);
        // The sound start is waited for rather than read at once.
        waitFor(() -> starts.get() > 0);
        // The real device is put back so later tests do not go through the proxy.
        DeviceFactory.setDevice(device);
    }
}
