package unnamed;

/**
 * Starts itself on construction and runs one job chosen by mode.
 */
public final class GameThread extends Thread {

    private GameCanvas owner;

    private int mode;

    public static int MODE_START = 1;

    public static int MODE_STOP = 2;

    public static int MODE_SOUND = 3;

    public GameThread(GameCanvas canvas, int tmpMode) {
        this.owner = canvas;
        this.mode = tmpMode;
        start();
    }

    public final void run() {
        if (this.mode == MODE_START) {
            owner.startLoop();
        } else if (this.mode == MODE_STOP) {
            owner.stopLoop();
        } else if (this.mode == MODE_SOUND) {
            // Sound mode polls sounds every 30 ms until the canvas state becomes 10.
            GameCanvas c = owner;
            while (c.state != 10) {
                SoundManager.updateSounds(c);
                GameCanvas.sleep(30L);
            }
        }
    }
}
