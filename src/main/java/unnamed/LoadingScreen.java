package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A splash screen displayed when the game is being loaded.
 */
public abstract class LoadingScreen extends Screen{

    private int offset, sparkY, sparkSize, alpha, phase;
    private int barColor;
    private String loadingText;
    private String worldText;

    public LoadingScreen(GameCanvas canvas, int style) {
        super(canvas, style);
    }

    /**
     * Sets the phase of the background animation.
     *
     * @param  offset  the offset phase
     */
    public final void setPhase(int offset) {
        phase = offset / 20;
    }

    /**
     * Resets the screen state.
     */
    public void reset() {
        this.alpha = 0;
        this.barColor = 200;
        this.offset = 0;
        this.loadingText = null;
        this.worldText = null;
    }

    /**
     * Paints the loading or ready screen onto the graphics buffer.
     *
     * @param  canvas  the game canvas on which this screen is being painted
     * @param  renderPipe    the graphics rendering pipe
     * @param  stage   the stage number shown
     */
    public void drawLoading(GameCanvas canvas, Graphics renderPipe, int stage) {
        // Guarded with max(1, total) so an empty total shows 0% instead of dividing by zero.
        int progressPercent = progress * 100 / Math.max(1, total);
        if (progressPercent < 100) {
            // Texts are built once and cached, so a later stage is not shown until they are
            // cleared.
            if (loadingText == null) loadingText = "Loading " + String.valueOf(stage);
        } else {
            if (worldText == null) worldText = "WORLD " + String.valueOf(stage);
        }
        renderPipe.setColor(0, 0, 0);
        renderPipe.fillRect(0, 0, canvas.width, canvas.height);
        switch (style) {
            case 1:
                // Draws circles whose sizes grow from 6 to 59; the modulo chain keeps every colour
                // channel within 0..255, and positions may start up to i pixels off-screen.
                for (int i = 6, ny = 0, nx = 0; i < 60; i ++) {
                    renderPipe.setColor((phase +i*127) % 777 % 256, (phase +i*227) % 917 % 256, (phase +i*327) % 313 % 256);
                    nx = (phase+i*127 ) % 1777 % (canvas.width + i * 2) - i;
                    ny = (phase+i*327 ) % 1123 % (canvas.height + i * 2) - i;
                    renderPipe.fillArc(nx, ny, i, i, 0, 360);
                }
                break;
            case 2:
                // Nested triangles from the corner, 20 pixels apart, alternate yellow and black;
                // the colour order flips every 10 phase units.
                for (int x = 2 * Math.max(canvas.width, canvas.height), y = 0, w = 20; x > 0; x -= w) {
                    y = (x / w % 2 + (phase/ 10) % 2) % 2;
                    if (y == 0) renderPipe.setColor(0xFF, 0xC8, 0);
                    else renderPipe.setColor(0, 0, 0);
                    renderPipe.fillTriangle(0, 0, 0, x, x, 0);
                }
                break;
            case 3:
                 for (int i = 0, nx = 0; i < 60; i ++) {
                    // Sixty grey horizontal lines; brightness stays within 0..255.
                    sparkY = (phase +i*12171) % 1777 % canvas.height;
                    nx = (phase+i*127 ) % 777 % 256;
                    renderPipe.setColor(nx, nx, nx);
                    renderPipe.drawLine(0, sparkY, canvas.width, sparkY);
                }
                break;
                case 4:
                    for (int i = 0, r = 0; i < 60;i ++) {
                        // Sixty red rounded squares up to 58 pixels wide, wrapped around the
                        // screen.
                        sparkY = ((phase) + i * 23741) / 60;
                        sparkSize = (phase+i  ) % 30;
                        r = (phase+i*77) % 777 % 256;
                        renderPipe.setColor(r, 0, 0);
                        renderPipe.fillRoundRect((sparkY + i * 177) % canvas.width - sparkSize, (sparkY + i * 321) % canvas.height - sparkSize, 2 * sparkSize, 2 * sparkSize, 10, 10);
                    }
                    break;
            }
        renderPipe.setColor(0xFF, 0xFF, 0xFF);
        // A white frame one pixel wide inset 20 pixels, filled black inside.
        renderPipe.fillRect(20, 20, canvas.width - 40, canvas.height - 40);
        renderPipe.setColor(0, 0, 0);
        renderPipe.fillRect(21, 21, canvas.width - 42, canvas.height - 42);
        if (progressPercent < 100) {
            
            canvas.drawText(renderPipe, canvas.width / 2, canvas.height / 2 - 20, loadingText, null, 4, Graphics.HCENTER);

            renderPipe.setColor(82, 97, 82);
            renderPipe.fillRect(canvas.width / 2 - 50, canvas.height / 2, 100, 4);
            renderPipe.setColor(0, this.barColor, 0);
            // The bar is 100 pixels wide, so the percentage is directly its filled width.
            renderPipe.fillRect(canvas.width / 2 - 50, canvas.height / 2, progressPercent, 4);
            renderPipe.setColor(0, 0, 0);
            renderPipe.drawRect(canvas.width / 2 - 50, canvas.height / 2, 100, 4);
        } else {
            canvas.drawText(renderPipe, canvas.width / 2, canvas.height / 2 - 30, worldText, null, 1, Graphics.HCENTER);
            canvas.drawText(renderPipe, canvas.width / 2, canvas.height / 2 + 10, "Ready", null, 3, Graphics.HCENTER);
        }
    }

    /**
     * Leaves the screen when a confirm key is pressed while the canvas is in state 4.
     * @param  canvas           the game canvas
     * @param  keys             the state of the keys
     */
    public final void handleEvent(GameCanvas canvas, KeyState keys) {
        // Only state 4 accepts the key; super.attach skips any subclass override of attach.
        if ((keys.primary || keys.secondary) && canvas.state == 4) {
                super.attach(canvas);
        }
    }

    protected final void attach(GameCanvas canvas) {
        super.attach(canvas);
    }

}
