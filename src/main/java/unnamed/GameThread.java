/*
 * Runs one GameCanvas task on its own thread by mode: start the loop, stop it, or call
 * SoundManager.updateSounds every 30 ms until canvas state becomes 10.
 */
package unnamed;

public final class GameThread extends Thread {

    private GameCanvas owner;

    private int mode;

    public static int MODE_START = 1;

    public static int MODE_STOP = 2;

    public static int MODE_SOUND = 3;

    public GameThread(GameCanvas canvas, int mode) {
        this.owner = canvas;
        this.mode = mode;
        // Starting in the constructor means creating the object launches the thread.
        start();
    }

    public final void run() {
        if (this.mode == MODE_START) {
            owner.startLoop();
        } else if (this.mode == MODE_STOP) {
            owner.stopLoop();
        } else if (this.mode == MODE_SOUND) {
            while (owner.state != 10) {
                SoundManager.updateSounds(owner);
                GameCanvas.sleep(30L);
            }
        }
    }
}
