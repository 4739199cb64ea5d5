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

  public LoadingScreen(GameCanvas screen, int stateChange) {
    // The stateChange argument is ignored; 2 is always passed.
    super(screen, 2);
    ((StageScreen) screen).ready = true;
    String sound = "_menu";
    SoundManager.scheduleStop(sound);
  }

  public final void reset() {
  }

  public final void drawLoading(GameCanvas gameCanvas, Graphics g, int frameCounter) {
    super.drawLoading(gameCanvas, g, frameCounter);
    int percent;
    // Math.max keeps the division safe when total is 0.
    if ((percent = 100 * this.progress / Math.max(1, this.total)) < 100) {
      if (this.loadingText == null) {
        // frameCounter maps to world and stage numbers with three stages per world, e.g. 7 gives
        // world 3, stage 1, and 6 gives world 2, stage 3.
        if (frameCounter % 3 != 0) {
          this.worldNumber = frameCounter / 3;
          ++this.worldNumber;
          this.stageNumber = frameCounter % 3;
        } else {
          this.worldNumber = frameCounter / 3;
          this.stageNumber = 3;
        }

        this.loadingText = "Loading ";
        this.worldText = "WORLD " + String.valueOf(this.worldNumber);
        this.stageText = "STAGE " + String.valueOf(this.stageNumber);
      }
    } else if (this.readyWorldText == null) {
      this.readyWorldText = "WORLD " + String.valueOf(this.worldNumber);
      this.readyStageText = "STAGE " + String.valueOf(this.stageNumber);
    }

    g.setColor(255, 0, 0);
    g.fillRect(0, 0, gameCanvas.width, gameCanvas.height);
    g.setColor(0, 0, 0);
    g.fillRect(20, 20, gameCanvas.width - 40, gameCanvas.height - 40);
    g.setColor(0, 0, 0);
    g.fillRect(21, 21, gameCanvas.width - 42, gameCanvas.height - 42);
    if (percent < 100) {
      gameCanvas.drawText(g, gameCanvas.width / 2, gameCanvas.height / 2 - gameCanvas.height / 10, this.worldText, null, 1,
          1);
      gameCanvas.drawText(g, gameCanvas.width / 2, gameCanvas.height / 2 - gameCanvas.height / 5, this.loadingText, null, 1,
          1);
      gameCanvas.drawText(g, gameCanvas.width / 2, gameCanvas.height / 2, this.stageText, null, 1, 1);
      g.setColor(82, 97, 82);
      g.fillRect(gameCanvas.width / 2 - 40, gameCanvas.height / 2, 80, 4);
      g.setColor(0, 0, 0);
      g.fillRect(gameCanvas.width / 2 - 40, gameCanvas.height / 2, percent * 80 / 100, 4);
      g.setColor(0, 0, 0);
      g.drawRect(gameCanvas.width / 2 - 40, gameCanvas.height / 2, 80, 4);
    } else {
      gameCanvas.drawText(g, gameCanvas.width / 2, gameCanvas.height / 2 - gameCanvas.height / 10, this.readyStageText, null, 1,
          1);
      gameCanvas.drawText(g, gameCanvas.width / 2, gameCanvas.height / 2 - gameCanvas.height / 5, this.readyWorldText, null, 1,
          1);
      gameCanvas.drawText(g, gameCanvas.width / 2, gameCanvas.height / 2 + 3, "R e a d y", null, 1, 1);
    }

    // All texts are cleared at the end of every frame, so each frame builds its strings again.
    this.readyWorldText = null;
    this.loadingText = null;
    this.worldText = null;
    this.stageText = null;
    this.readyStageText = null;
    System.gc();
  }
}
