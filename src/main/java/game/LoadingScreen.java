/*
 * Draws the stage loading screen. While loading, it shows a framed background with world and stage
 * labels and a progress bar; at 100 percent it shows the labels again with a ready line. The
 * constructor marks the menu tune as stopped on the canvas and schedules the menu sound to stop.
 * drawLoading builds its label strings on each call and clears them before returning, so only the
 * world and stage numbers carry over between frames.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.GameCanvas;
import unnamed.SoundManager;

public final class LoadingScreen extends unnamed.LoadingScreen {

  private String loadingText;
  private String worldText;
  private String stageText;
  private String readyWorldText;
  private String readyStageText;
  private int worldNumber;
  private int stageNumber;

  /**
   * The canvas must be a StageScreen, because the cast below assumes it.
   */
  public LoadingScreen(GameCanvas canvas, int style) {
    // The style argument is ignored; 2 is always passed.
    super(canvas, 2);
    ((StageScreen) canvas).menuTuneStopped = true;
    SoundManager.scheduleStop("_menu");
  }

  /**
   * Does nothing; all per-frame state is rebuilt in drawLoading.
   */
  public final void reset() {
  }

  public final void drawLoading(GameCanvas canvas, Graphics g, int stage) {
    super.drawLoading(canvas, g, stage);
    int percent;
    // Progress over total as a whole percent; Math.max keeps a zero total from dividing by zero,
    // e.g. progress 3 with total 0 gives 300, which counts as done.
    if ((percent = 100 * this.progress / Math.max(1, this.total)) < 100) {
      // Always null on entry, because the end of this method clears it, so the labels are rebuilt
      // every frame.
      if (this.loadingText == null) {
        // The stage maps to world and stage numbers with three stages per world, e.g. 7 gives
        // world 3, stage 1, and 6 gives world 2, stage 3.
        if (stage % 3 != 0) {
          this.worldNumber = stage / 3;
          ++this.worldNumber;
          this.stageNumber = stage % 3;
        } else {
          this.worldNumber = stage / 3;
          this.stageNumber = 3;
        }

        this.loadingText = "Loading ";
        this.worldText = "WORLD " + String.valueOf(this.worldNumber);
        this.stageText = "STAGE " + String.valueOf(this.stageNumber);
      }
    } else if (this.readyWorldText == null) {
      // Uses the numbers from an earlier call made below 100 percent; if no such call happened,
      // both are still 0.
      this.readyWorldText = "WORLD " + String.valueOf(this.worldNumber);
      this.readyStageText = "STAGE " + String.valueOf(this.stageNumber);
    }

    g.setColor(255, 0, 0);
    g.fillRect(0, 0, canvas.width, canvas.height);
    g.setColor(0, 0, 0);
    g.fillRect(20, 20, canvas.width - 40, canvas.height - 40);
    g.setColor(0, 0, 0);
    g.fillRect(21, 21, canvas.width - 42, canvas.height - 42);
    if (percent < 100) {
      canvas.drawText(g, canvas.width / 2, canvas.height / 2 - canvas.height / 10, this.worldText, null, 1,
          Graphics.HCENTER);
      canvas.drawText(g, canvas.width / 2, canvas.height / 2 - canvas.height / 5, this.loadingText, null, 1,
          Graphics.HCENTER);
      canvas.drawText(g, canvas.width / 2, canvas.height / 2, this.stageText, null, 1, Graphics.HCENTER);
      g.setColor(82, 97, 82);
      g.fillRect(canvas.width / 2 - 40, canvas.height / 2, 80, 4);
      g.setColor(0, 0, 0);
      // The bar is 80 by 4 pixels and centred, and its filled part scales with percent, e.g. 50
      // percent fills 40 pixels.
      g.fillRect(canvas.width / 2 - 40, canvas.height / 2, percent * 80 / 100, 4);
      g.setColor(0, 0, 0);
      g.drawRect(canvas.width / 2 - 40, canvas.height / 2, 80, 4);
    } else {
      canvas.drawText(g, canvas.width / 2, canvas.height / 2 - canvas.height / 10, this.readyStageText, null, 1,
          Graphics.HCENTER);
      canvas.drawText(g, canvas.width / 2, canvas.height / 2 - canvas.height / 5, this.readyWorldText, null, 1,
          Graphics.HCENTER);
      canvas.drawText(g, canvas.width / 2, canvas.height / 2 + 3, "R e a d y", null, 1, Graphics.HCENTER);
    }

    // Every label is dropped after each frame, and collection is requested.
    this.readyWorldText = null;
    this.loadingText = null;
    this.worldText = null;
    this.stageText = null;
    this.readyStageText = null;
    System.gc();
  }
}
