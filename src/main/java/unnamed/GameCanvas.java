package unnamed;

import bbs.framework.starter.BBSStarter;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The engine: the game loop and its states, drawing, keys, images, fonts, sounds and vibration.
 * States: 1 menu, 2 loading, 3 a stage is asked for, 4 ready, 5 playing, 6 paused, 7 stage won,
 * 8 stage lost, 9 all stages won, 10 exit. The clock grows by 30 a frame.
 */
public abstract class GameCanvas extends Canvas implements CommandListener {

    public BBSStarter midlet;

    public GameThread thread;

    /**
     * 0 until the loop starts; see the class comment for the other values.
     */
    public int state = 0;

    public int width;

    public int height;

    public int stage = 1;

    /**
     * Game clock, not wall time: it counts frames times 30.
     */
    public long time = 0;

    public boolean soundOn = false;

    public boolean musicOn = false;

    public boolean vibraOn = false;

    /** True while a key event is a press, false for a repeat. */
    public boolean pressed = false;

    /** FrameSets and Images by file name. */
    public Hashtable cache = new Hashtable();

    public TileMap tileMap;

    /** The loading screen of the stage. */
    public Screen screen;

    private MenuBase menu;

    /** The tune playTune last started; dispose() stops it. */
    private String tune;

    private BitmapFont[] fonts;

    /** Key and command events, handled by the loop thread: {code, 1 press / 0 repeat / 2 command}. */
    private Vector events = new Vector();

    private Command pauseCommand = new Command("PAUSE", Command.SCREEN, 1);

    private Command menuCommand = new Command("MENU", Command.SCREEN, 2);

    public GameCanvas(BBSStarter midlet) {
        this.midlet = midlet;
    }

    public abstract String[] getFontNames();

    public abstract MenuBase createMenu();

    public abstract Screen createLoadingScreen();

    public abstract void loadLevel();

    public abstract void drawScene(Graphics g);

    public abstract void tick();

    public abstract void handleInput(KeyState keys, int time);

    protected abstract void handleAction(int action);

    public abstract void updateActors(int time);

    public abstract void drawLayer(Graphics g, int layer);

    public abstract void drawAt(Graphics g, int column, int row);

    /**
     * Loads the fonts, opens the menu and starts the loop and the sound thread.
     */
    public void start() {
        width = getWidth();
        height = getHeight();
        String[] names = getFontNames();
        fonts = new BitmapFont[names.length];
        for (int i = 0; i < names.length; i++) {
            fonts[i] = new BitmapFont(this, names[i]);
        }
        addCommand(pauseCommand);
        addCommand(menuCommand);
        setCommandListener(this);
        menu = createMenu();
        // The sound thread is not kept; thread holds the loop thread.
        new GameThread(this, GameThread.MODE_SOUND);
        thread = new GameThread(this, GameThread.MODE_START);
    }

    public void pause() {
        // Only play can be paused, and only a pause can be resumed.
        if (state == 5) {
            state = 6;
        }
    }

    public void resume() {
        if (state == 6) {
            state = 5;
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * The game loop: one frame about every 30 ms until the exit state.
     */
    public void startLoop() {
        while (state != 10) {
            long begin = System.currentTimeMillis();
            frame();
            repaint();
            serviceRepaints();
            // Sleeps whatever remains of 30 ms, at least 1: a 12 ms frame sleeps 18, a 40 ms frame
            // sleeps 1.
            sleep(Math.max(1L, 30L - (System.currentTimeMillis() - begin)));
        }
    }

    public void stopLoop() {
        midlet.quitApp();
    }

    private void frame() {
        // Key and command events are queued by the UI thread and run here in arrival order, so
        // they never run in the middle of a frame update.
        while (events.size() > 0) {
            int[] event = (int[]) events.elementAt(0);
            events.removeElementAt(0);
            if (event[1] == 2) {
                handleAction(event[0]);
            } else {
                handleKey(event[0], event[1] == 1);
            }
        }
        // Steps by 30 whatever the real time spent, so timing counts frames.
        time += 30;
        if (state == 1) {
            if (menu == null) {
                menu = createMenu();
            }
            menu.onUpdate(this);
        } else if (state == 3) {
            // Order matters: the menu and the previous stage are released before loading, state 2
            // makes paint show the loading screen during loadLevel, then 4 waits for a key.
            menu = null;
            dispose();
            screen = createLoadingScreen();
            state = 2;
            loadLevel();
            state = 4;
        } else if (state >= 5 && state <= 9) {
            // The actors rest once all 15 stages are won.
            if (state != 9) {
                updateActors((int) time);
            }
            tick();
        }
    }

    private void handleKey(int keyCode, boolean pressed) {
        // A new KeyState for every event; at most one of the directions and fire is true.
        KeyState keys = new KeyState();
        int action = 0;
        try {
            // A key code with no game action may throw; action stays 0 and matches none.
            action = getGameAction(keyCode);
        } catch (Exception e) {
        }
        keys.up = action == UP;
        keys.down = action == DOWN;
        keys.left = action == LEFT;
        keys.right = action == RIGHT;
        keys.fire = action == FIRE;
        // Key codes -6 and -7 are taken as the left and right soft keys.
        keys.softLeft = keyCode == -6;
        keys.softRight = keyCode == -7;
        keys.primary = keys.fire;
        keys.secondary = keys.softLeft;
        this.pressed = pressed;
        if (state == 1 && menu != null) {
            menu.onInput(this, keys);
        } else if (state == 4) {
            ((LoadingScreen) screen).handleEvent(this, keys);
        } else if (state >= 5 && state <= 9) {
            handleInput(keys, (int) time);
        }
    }

    protected void keyPressed(int keyCode) {
        // Releases are not queued; only presses and repeats reach handleKey.
        events.addElement(new int[]{keyCode, 1});
    }

    protected void keyRepeated(int keyCode) {
        events.addElement(new int[]{keyCode, 0});
    }

    public void commandAction(Command command, Displayable displayable) {
        // The pause command becomes action 1 and any other command becomes action 2.
        events.addElement(new int[]{command == pauseCommand ? 1 : 2, 2});
    }

    protected void sizeChanged(int w, int h) {
        width = w;
        height = h;
        if (tileMap != null) {
            tileMap.resize(this);
        }
    }

    protected void paint(Graphics g) {
        if (state == 1 && menu != null) {
            menu.render(this, g);
        } else if (state == 2 || state == 4) {
            ((LoadingScreen) screen).setPhase((int) time);
            ((LoadingScreen) screen).drawLoading(this, g, stage);
        } else if (state >= 5 && state <= 9) {
            drawScene(g);
        }
    }

    /**
     * An image below /res/, kept in the cache.
     */
    public Image loadImage(String path) {
        Image image = (Image) cache.get(path);
        // A failed load returns null and is not cached, so the next call tries again.
        if (image == null) {
            try {
                image = Image.createImage("/res/" + path);
                cache.put(path, image);
            } catch (Exception e) {
            }
        }
        return image;
    }

    /**
     * Draws text or chars (a '\0' char is skipped) in font 1 to 4 at a Graphics anchor.
     */
    public void drawText(Graphics g, int x, int y, String text, char[] chars, int font, int anchor) {
        // text is read only when chars is null.
        if (chars == null) {
            chars = text.toCharArray();
        }
        // Font numbers start at 1: font 1 is fonts[0].
        BitmapFont bitmapFont = fonts[font - 1];
        int textWidth = 0;
        int textHeight = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != 0) {
                // A glyph is {x, y, width, height} in the font image; a char the font lacks is
                // measured as glyph 0.
                int[] glyph = glyph(bitmapFont, chars[i]);
                textWidth += glyph[2];
                textHeight = Math.max(textHeight, glyph[3]);
            }
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            // With HCENTER, a text 40 wide moves x left by 20.
            x -= textWidth / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= textWidth;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= textHeight / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= textHeight;
        }
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != 0) {
                int index = bitmapFont.glyphNames.indexOf(chars[i]);
                int[] glyph = bitmapFont.glyphs[Math.max(0, index)];
                // A char the font lacks leaves a gap as wide as the first glyph.
                if (index >= 0) {
                    g.drawRegion(bitmapFont.image, glyph[0], glyph[1], glyph[2], glyph[3], 0, x, y, Graphics.TOP | Graphics.LEFT);
                }
                x += glyph[2];
            }
        }
    }

    private static int[] glyph(BitmapFont font, char c) {
        return font.glyphs[Math.max(0, font.glyphNames.indexOf(c))];
    }

    public void loadTune(String key) {
        SoundManager.loadSound(this, key, true);
    }

    public void loadEffect(String key) {
        SoundManager.loadSound(this, key, false);
    }

    public void playTune(String key) {
        // tune is remembered only when music is on, so dispose stops only a tune that was started.
        if (musicOn) {
            tune = key;
            SoundManager.schedulePlay(this, key);
        }
    }

    public void playEffect(String key) {
        if (soundOn) {
            SoundManager.schedulePlay(this, key);
        }
    }

    /**
     * Starts a tune from its beginning.
     */
    public void restartTune(String key) {
        loadTune(key);
        playTune(key);
    }

    /**
     * Stops a tune.
     */
    public void stopTune(String key) {
        SoundManager.scheduleStop(key);
    }

    public void vibrate(int millis) {
        if (vibraOn) {
            Display.getDisplay(midlet).vibrate(millis);
        }
    }

    /**
     * Opens a new menu at the given menu.
     */
    public void openMenu(int menuIndex) {
        menu = createMenu();
        menu.currentMenu = menuIndex;
    }

    /**
     * Releases the stage: its map, the cached images and its tune.
     */
    public void dispose() {
        // Everything the stage loaded is released; the cache also drops the FrameSets, so the next
        // stage reloads them.
        if (tune != null) {
            stopTune(tune);
        }
        if (tileMap != null) {
            tileMap.unload();
        }
        cache.clear();
        System.gc();
    }
}
