package game;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.AnimatedSprite;
import unnamed.GameCanvas;
import unnamed.Grunt;
import unnamed.Level;
import unnamed.MenuBase;

/**
 * Runs the MIDlet in MicroEmulator's Headless host on a 240x320 device, once a test class (each
 * class has a JVM of its own), and feeds it key codes as the host does.
 */
public final class GameHost {

    /**
     * Raw key codes as the emulated device sends them to the canvas.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public static MIDlet midlet;

    public static DisplayAccess display;

    public static StageScreen game;

    public static StageScreen start() {
        // The device is resizable at 240x320 and runs the game's MIDlet class.
        Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320", "game.CrazyPirates"});
        midlet = MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // The host may show the canvas a moment after the MIDlet asked for it.
        waitFor(() -> display.getCurrent() != null);
        game = (StageScreen) display.getCurrent();
        // State 1 is the menu, where every test starts.
        waitFor(() -> game.state == 1);
        return game;
    }

    /** Presses and releases a key, then waits until the loop has handled it. */
    public static void press(int keyCode) {
        display.keyPressed(keyCode);
        // The release is sent as a real key does; the game reacts only to the press.
        display.keyReleased(keyCode);
        // Two frames make sure the loop has drained the event queue.
        frames(2);
    }

    /** Waits for n frames of the game loop. */
    public static void frames(int n) {
        // Counts on the game clock, 30 a frame; it also ends on state 10, when the loop stops.
        long until = game.time + 30L * n;
        waitFor(() -> game.time >= until || game.state == 10);
    }

    public static void waitFor(BooleanSupplier condition) {
        // Each wait gives up after 60 seconds.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The colour at a point of the screen the game paints now. */
    public static int pixel(int x, int y) {
        // Same size as the device, so test points match the screen.
        Image image = Image.createImage(240, 320);
        display.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is dropped so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    public static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static MainMenu menu() {
        return (MainMenu) field(game, GameCanvas.class, "menu");
    }

    public static int currentMenu() {
        return (Integer) field(menu(), MenuBase.class, "currentMenu");
    }

    public static int selectedItem() {
        return (Integer) field(menu(), MenuBase.class, "selectedItem");
    }

    public static String[][] items() {
        return (String[][]) field(menu(), MenuBase.class, "items");
    }

    /** Asks for a stage as the menu does and waits for Ready. */
    public static void load(int stage) {
        game.stage = stage;
        // State 3 makes the next frame load the stage; state 4 is ready.
        game.state = 3;
        waitFor(() -> game.state == 4);
    }

    /** Loads a stage and starts play. */
    public static Level play(int stage) {
        load(stage);
        // FIRE on the ready screen starts play.
        press(FIRE);
        return game.level;
    }

    /** Plays a stage to its loss: every bomb and pirate used with the enemy still standing. */
    public static Level lose(int stage) {
        Level level = play(stage);
        waitFor(() -> level.aiming);
        // Indexes at the end of both lists mark every bomb and pirate as used.
        level.bombIndex = level.bombs.size();
        level.pirateIndex = level.pirates.size();
        waitFor(() -> game.state == 8);
        return level;
    }

    /** Plays a stage to its win: every part of its enemy down. */
    public static Level win(int stage) {
        Level level = play(stage);
        bombEnemy(1, 20);
        org.junit.Assert.assertEquals(7, game.state);
        return level;
    }

    /** A red bomb (speed 3) or a blue one (speed 1), hidden until placed. */
    public static Grunt bomb(int type) {
        // Part 1 is the explosion that collide shows at the hit point.
        return new Grunt(new AnimatedSprite[]{
            new AnimatedSprite(game, type == 1 ? "sprites/bombRed.sif" : "sprites/bombBlue.sif", 70, -50, 0, 0, 0, 0),
            new AnimatedSprite(game, "sprites/explosion.sif", 0, 0, 0, 0, 0, 0)}, (byte) type, 2, 99);
    }

    /** Drops a bomb of the type on a part of the stage's enemy. */
    public static void hit(AnimatedSprite part, int type) {
        Grunt bomb = bomb(type);
        bomb.parts[0].posX = part.posX - part.getWidth() / 10 - 1;
        bomb.parts[0].posY = part.posY - 6;
        // Type 1 is the bomb or pirate collision the enemy reacts to.
        game.enemy.collide(game, bomb, 1);
    }

    /**
     * Drops a bomb on every part of the stage's enemy that is still shown, with the game paused
     * so the loop does not run meanwhile, then lets the enemy's animations play; until the stage
     * is won or rounds run out.
     */
    public static void bombEnemy(int type, int rounds) {
        for (int round = 0; round < rounds && game.state == 5; round++) {
            game.pause();
            // Two frames let the pause take effect before the hits.
            frames(2);
            for (AnimatedSprite part : game.enemy.parts) {
                if (part.visible) {
                    hit(part, type);
                }
            }
            game.resume();
            // As between two throws, the enemy's animations end before the next hit.
            frames(10);
            // hitSettled turns true once a hit's animation has ended; a change of state ends the
            // wait too.
            waitFor(() -> StageScreen.hitSettled || game.state != 5);
        }
    }
}
