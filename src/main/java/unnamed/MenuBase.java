/*
 * Base for menus: holds the item table from buildMenu, one row per menu number minus 1, plus the
 * current menu and 1-based selected item, and draws a menu's items as a column. The constructor
 * records canvas.state and sets it to 1; exit restores the recorded value.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public abstract class MenuBase {

    private Hashtable cache = new Hashtable();

    private int savedState;

    protected int currentMenu = 1;

    protected int selectedItem = 1;

    public MenuBase(GameCanvas canvas) {
        // buildMenu runs before subclass field initializers, so it must not rely on subclass
        // fields.
        this.items = buildMenu();
        savedState = canvas.state;
        canvas.state = 1;
    }

    protected final void drawItems(GameCanvas canvas, Graphics graphics, int x, int y, int anchor, int spacing, int highlightFont, int normalFont, int sequenceFrom) {
        for (int i = 0; i < items[(currentMenu - 1)].length; i++) {
            int f = 1;
            // The selected item uses font 2, the rest font 1.
            if (i == selectedItem - 1) {
                f = 2;
            }
            canvas.drawText(graphics, x, y + (i * spacing), items[(currentMenu - 1)][i], null, f, Graphics.HCENTER);
        }
    }

    public abstract String[][] buildMenu();

    public abstract void onOpen(GameCanvas canvas);

    public abstract void onUpdate(GameCanvas canvas);

    public abstract void render(GameCanvas canvas, Graphics g);

    public abstract void onInput(GameCanvas canvas, KeyState keys);

    public abstract void onAction(GameCanvas canvas, int menuIndex, int itemIndex);

    public final void exit(GameCanvas canvas) {
        cache.clear();
        System.gc();
        canvas.state = savedState;
    }

    protected String[][] items;
}
