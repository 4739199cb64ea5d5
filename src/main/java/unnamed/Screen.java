package unnamed;

/**
 * Base of the loading screen: counts the loading steps and leaves for play.
 */
public abstract class Screen {

    public int total;

    public int progress;

    protected int style;

    public Screen(GameCanvas canvas, int style) {
        this.style = style;
        // This runs before any subclass field initialisers, so reset must not rely on them.
        reset();
    }

    /**
     * One more loading step is done; the screen is shown again.
     */
    public final void advance(GameCanvas canvas) {
        progress++;
        // serviceRepaints draws the progress at once, even while loadLevel holds the loop thread.
        canvas.repaint();
        canvas.serviceRepaints();
    }

    /**
     * Leaves the loading screen and starts play.
     */
    protected void attach(GameCanvas canvas) {
        canvas.state = 5;
    }

    public abstract void reset();
}
