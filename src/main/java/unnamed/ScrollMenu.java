package unnamed;

/**
 * Menu that switches between its menus on the next update, sliding the new menu's picture in
 * from the right. Mode 1 opens a menu; mode 2 leaves: menu 0 starts the game, menu -1 quits.
 */
public abstract class ScrollMenu extends MenuBase {

    public int offsetX = 0;

    public int offsetY = 0;

    private int nextMenu;

    private int nextMode = 0;

    public ScrollMenu(GameCanvas canvas) {
        super(canvas);
    }

    public final void schedule(int menu, int mode) {
        nextMenu = menu;
        nextMode = mode;
    }

    public void onUpdate(GameCanvas canvas) {
        if (offsetX > 0) {
            // Slides a sixth of the width a frame, about 6 frames; min stops it at 0.
            offsetX -= Math.min(offsetX, canvas.width / 6);
        }
        if (nextMode == 1) {
            currentMenu = nextMenu;
            selectedItem = 1;
            // The new menu's picture starts a full width to the right.
            offsetX = canvas.width;
        } else if (nextMode == 2 && nextMenu == 0) {
            exit(canvas);
            onOpen(canvas);
        } else if (nextMode == 2 && nextMenu == -1) {
            // A new GameThread in stop mode ends the game.
            new GameThread(canvas, GameThread.MODE_STOP);
        }
        // A scheduled change runs on one update only.
        nextMode = 0;
    }
}
