/*
 * Runs one stage of the game on top of GameScene. It loads the stage's level file, tile map, bomb
 * icons and sounds while advancing the loading screen. It draws the map with a row of up to three
 * upcoming bomb icons, and shows win, fail and final-score screens. tick and handleInput end those
 * screens: each holds for 40 ticks or until handleInput runs. The win path goes through
 * finishStage, which advances the stage or, from stage 15 on, saves the best stage and cumulative
 * score and shows the score screen. Other input scrolls the map sideways or goes to the level.
 */
package game;

import bbs.framework.starter.BBSStarter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.GameScene;
import unnamed.Grunt;
import unnamed.KeyState;
import unnamed.Level;
import unnamed.Listener;
import unnamed.MenuBase;
import unnamed.ResourceUtil;
import unnamed.SaveData;
import unnamed.Screen;
import unnamed.TileMap;

public final class StageScreen extends GameScene {

  /** False while the enemy plays out a hit; the next throw waits for it. */
  public static boolean hitSettled = true;
  public Level level;
  private Image blueBomb;
  private Image redBomb;
  private Image redXBomb;
  private Image yellowBomb;
  public boolean running;
  /**
   * iconIndex, bombsDrawn and skipCount are scratch counters for the bomb-icon row in drawScene,
   * and are reset after each frame's loop.
   */
  private int iconIndex;
  private int bombsDrawn;
  private int skipCount;
  private Image treasure;
  public Actor enemy;
  public boolean menuTuneStopped;
  public boolean menuTuneWanted;
  /**
   * Counts ticks spent on a win, fail or final-score screen; tick advances it and handleInput
   * zeroes it.
   */
  private int resultTicks;
  private int gcTicks;
  /**
   * Saved cumulative score plus this stage's score, set by finishStage and shown on the
   * final-score screen.
   */
  private int totalScore;
  /**
   * Six digit slots for the final score; unused leading slots hold char 0.
   */
  private char[] scoreText;

  public StageScreen(BBSStarter parent) {
    super(parent);
    this.running = true;
    this.blueBomb = null;
    this.redBomb = null;
    this.redXBomb = null;
    this.yellowBomb = null;
    this.iconIndex = 0;
    this.bombsDrawn = 0;
    this.skipCount = 0;
    this.menuTuneStopped = true;
    this.menuTuneWanted = false;
    this.resultTicks = 0;
    this.gcTicks = 0;
    this.totalScore = 0;
    this.scoreText = new char[6];
  }

  protected final Listener createHandler() {
    return new SpawnHandler();
  }

  public final String[] getFontNames() {
    String[] names = new String[]{"piecesofeightswhite", "piecesofeightsred", "piecesofeightsred", "piecesofeightsred"};
    return names;
  }

  public final MenuBase createMenu() {
    return new MainMenu(this);
  }

  public final Screen createLoadingScreen() {
    return new LoadingScreen(this, 2);
  }

  public final void loadLevel() {
    this.loadImage("sprites/circle.png");

    this.tileMap = new TileMap();
    // The level file is picked by stage number, e.g. stage 4 reads objects/stage4.lev.
    byte[] data = ResourceUtil.readBytes(this, "objects/stage" + String.valueOf(this.stage) + ".lev");

    // the level data is used unchanged
    for (int i = 0; i < data.length; ++i) {
      data[i] = data[i];
    }

    // Rows are CRLF-separated lines of comma-separated fields, and each row becomes one handler
    // call below.
    String[] lines = ResourceUtil.split(new String(data), "\r\n");
    String[][] rows = new String[lines.length][];

    for (int i = 0; i < lines.length; ++i) {
      rows[i] = ResourceUtil.split(lines[i], ",");
    }

    // The loading total must match the advance calls below: one after the map, one per row, one
    // after committing actors, four icons, three sounds on screens larger than 208 both ways, and
    // the menu tune, giving rows+7 or rows+10.
    if (this.width > 208 && this.height > 208) {
      this.screen.total = rows.length + 10;
    } else {
      this.screen.total = rows.length + 7;
    }

    this.tileMap.load(this, this.stage, 4, 0, 0, 3, false);
    // Starts the view scrolled to the bottom of the map.
    this.tileMap.scrollY = this.tileMap.mapPixelHeight - this.tileMap.viewHeight;
    this.screen.advance(this);

    for (int i = 0; i < rows.length; ++i) {
      // The handler from createHandler receives each row with its index; commitActors follows once
      // every row is read.
      this.handler.execute(this, rows[i], i);
      this.screen.advance(this);
    }

    this.commitActors();
    this.screen.advance(this);
    this.blueBomb = this.loadImage("sprites/iconBlueBomb.png");
    this.screen.advance(this);
    this.redBomb = this.loadImage("sprites/iconRedBomb.png");
    this.screen.advance(this);
    this.redXBomb = this.loadImage("sprites/iconRedXBomb.png");
    this.screen.advance(this);
    this.yellowBomb = this.loadImage("sprites/iconYellowBomb.png");
    this.screen.advance(this);
    // These three sounds load only on screens larger than 208 in both directions, and drawScene
    // plays them only under the same test.
    if (this.width > 208 && this.height > 208) {
      this.loadEffect("_win");
      this.screen.advance(this);
      this.loadTune("_lost");
      this.screen.advance(this);
      this.loadEffect("_wounded");
      this.screen.advance(this);
    }

    this.loadTune("_menu");
    this.screen.advance(this);
  }

  /**
   * Runs once a win screen ends. From stage 15 on, it switches to the final-score screen and
   * saves. Otherwise it raises the stage and, since the state is still 7, saves and sets state 3.
   */
  private void finishStage() {
    int best;
    SaveData save;
    String savedScore;
    String savedStage;
    if (this.stage >= 15) {
      this.state = 9;
      best = 1;
      this.totalScore = 0;
      // Without a saved Stage entry the best stage defaults to 1 and the score to 0. Stage keeps
      // the highest stage reached and Score accumulates, e.g. saved 3 and 500 with a level score
      // of 200 at stage 15 store 15 and 700.
      savedStage = (save = new SaveData("CrazyPirates")).get("Stage");
      save.get("LastGame");
      savedScore = save.get("Score");
      if (!savedStage.equals("")) {
        best = Integer.parseInt(savedStage);
        this.totalScore = Integer.parseInt(savedScore);
      }

      save.put("Stage", String.valueOf(Math.max(this.stage, best)));
      save.put("LastGame", String.valueOf(this.stage));
      save.put("Score", String.valueOf(this.totalScore + this.level.score));
      this.totalScore += this.level.score;
      save.save();
    } else {
      // The stage is raised before the save below, so finishing stage 4 records 5 as reached.
      ++this.stage;
    }

    // Only true on the non-final path, because the branch above sets state 9.
    if (this.state == 7) {
      best = 1;
      this.totalScore = 0;
      savedStage = (save = new SaveData("CrazyPirates")).get("Stage");
      save.get("LastGame");
      savedScore = save.get("Score");
      if (!savedStage.equals("")) {
        best = Integer.parseInt(savedStage);
        this.totalScore = Integer.parseInt(savedScore);
      }

      save.put("Stage", String.valueOf(Math.max(this.stage, best)));
      save.put("LastGame", String.valueOf(this.stage));
      save.put("Score", String.valueOf(this.totalScore + this.level.score));
      this.totalScore += this.level.score;
      save.save();
      this.state = 3;
    }
  }

  public final void drawScene(Graphics g) {
    if (this.state == 9) {
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, this.width, this.height);
      int centerX = this.width / 2;
      int baseY = this.height - this.height / 8;
      int score = this.totalScore;
      // Splits the score into six decimal digits. Slots above the highest non-zero digit get char
      // 0, so no leading zeros show, e.g. 4250 gives 0, 0, '4', '2', '5', '0'.
      int hundredThousands = score / 100000;
      int tenThousands = score % 100000 / 10000;
      int thousands = score % 10000 / 1000;
      int hundreds = score % 1000 / 100;
      int tens = score % 100 / 10;
      int ones = score % 10;
      this.scoreText[5] = (char) (ones + 48);
      if (score >= 10) {
        this.scoreText[4] = (char) (tens + 48);
      } else {
        this.scoreText[4] = 0;
      }

      if (score >= 100) {
        this.scoreText[3] = (char) (hundreds + 48);
      } else {
        this.scoreText[3] = 0;
      }

      if (score >= 1000) {
        this.scoreText[2] = (char) (thousands + 48);
      } else {
        this.scoreText[2] = 0;
      }

      if (score >= 10000) {
        this.scoreText[1] = (char) (tenThousands + 48);
      } else {
        this.scoreText[1] = 0;
      }

      if (score >= 100000) {
        this.scoreText[0] = (char) (hundredThousands + 48);
      } else {
        this.scoreText[0] = 0;
      }

      this.drawText(g, centerX, baseY, null, this.scoreText, 1, Graphics.BOTTOM);
      // Loaded on the first frame of the final-score screen and kept afterwards.
      if (this.treasure == null) {
        this.treasure = this.loadImage("menu/treasure.png");
      }

      g.drawImage(this.treasure, this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
    } else {
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, this.width, this.height);
      this.tileMap.draw(this, g);
      String text;
      if (this.state == 7) {
        if (this.width > 208 && this.height > 208) {
          // Called on every frame drawn in the win state.
          this.playEffect("_win");
        }

        this.drawText(g, this.width / 5, this.height / 3, "CONGRATULATIONS.", null, 1, Graphics.TOP);
        // The stage is not yet raised here, and every third stage closes a world as in the loading
        // screen's mapping, so winning stage 3 or 6 says LEVEL rather than STAGE; screens narrower
        // than 176 split the line in two.
        if (this.stage % 3 == 0) {
          if (this.width < 176) {
            text = "YOU CAN PASS - ";
            this.drawText(g, this.width - this.width / 16, this.height / 2, text, null, 1, Graphics.RIGHT);
            text = "NEXT LEVEL.";
            this.drawText(g, this.width - this.width / 16, 3 * this.height / 5, text, null, 1, Graphics.RIGHT);
          } else {
            text = "YOU CAN PASS NEXT LEVEL.";
            this.drawText(g, this.width - this.width / 16, this.height / 2, text, null, 1, Graphics.RIGHT);
          }
        } else if (this.width < 176) {
          text = "YOU CAN PASS - ";
          this.drawText(g, this.width - this.width / 16, this.height / 2, text, null, 1, Graphics.RIGHT);
          text = "NEXT STAGE.";
          this.drawText(g, this.width - this.width / 16, 3 * this.height / 5, text, null, 1, Graphics.RIGHT);
        } else {
          text = "YOU CAN PASS NEXT STAGE.";
          this.drawText(g, this.width - this.width / 16, this.height / 2, text, null, 1, Graphics.RIGHT);
        }
      }

      if (this.state == 8) {
        if (this.width > 208 && this.height > 208) {
          this.playTune("_lost");
        }

        text = "LEVEL FAIL...";
        this.drawText(g, this.width / 3, this.height / 3, text, null, 1, Graphics.TOP);
      }

      int x;
      // Draws at most three upcoming bombs from level.bombIndex; the loop still walks the rest of
      // the list but stops drawing once three are counted.
      if (this.state != 8 && this.state != 7) {
        for (this.iconIndex = this.level.bombIndex; this.iconIndex < this.level.bombs.size();
            ++this.iconIndex) {
          if (this.bombsDrawn < 3) {
            switch (((Grunt) this.level.bombs.elementAt(this.iconIndex)).variant) {
              case 1:
                // The slot is the offset from bombIndex minus the skipped entries, times the red
                // icon width, which every icon uses for spacing.
                x = (this.iconIndex - this.level.bombIndex - this.skipCount) * this.redBomb.getWidth();
                g.drawImage(this.redBomb, x, 0, 0);
                ++this.bombsDrawn;
                break;
              case 2:
                x = (this.iconIndex - this.level.bombIndex - this.skipCount) * this.redBomb.getWidth();
                g.drawImage(this.blueBomb, x, 0, 0);
                ++this.bombsDrawn;
                break;
              case 3:
                x = (this.iconIndex - this.level.bombIndex - this.skipCount) * this.redBomb.getWidth();
                g.drawImage(this.yellowBomb, x, 0, 0);
                ++this.bombsDrawn;
                break;
              case 4:
                x = (this.iconIndex - this.level.bombIndex - this.skipCount) * this.redBomb.getWidth();
                g.drawImage(this.redXBomb, x, 0, 0);
                ++this.bombsDrawn;
                // A red X bomb also uses up the next two entries, which are skipped and left out
                // of the slot offset, e.g. with variants 4, 1, 1, 2 from index 0 the X sits in
                // slot 0 and the blue icon in slot 1.
                this.iconIndex += 2;
                this.skipCount += 2;
            }
          }
        }

        // Cleared so the next frame counts its icons from zero.
        this.bombsDrawn = 0;
        this.skipCount = 0;
      }

      text = "MENU";
      this.drawText(g, this.width - 6, this.height - this.height / 10, text, null, 1, Graphics.RIGHT);
      text = "PAUSE";
      x = 0;
      this.drawText(g, x, this.height - this.height / 10, text, null, 1, Graphics.LEFT);
    }
  }

  public final void tick() {
    // gcTicks wraps after 10000 to stay bounded; every 200 ticks it triggers garbage collection.
    if (this.gcTicks > 10000) {
      this.gcTicks = 0;
    } else {
      ++this.gcTicks;
    }

    if (this.gcTicks % 200 == 0) {
      System.gc();
    }

    // Each result screen holds for 40 ticks: fail goes to state 3, win runs finishStage, and final
    // score goes to state 1.
    if (this.state == 8) {
      ++this.resultTicks;
      if (this.resultTicks >= 40) {
        this.resultTicks = 0;
        this.state = 3;
      }
    } else if (this.state == 7) {
      ++this.resultTicks;
      if (this.resultTicks >= 40) {
        this.resultTicks = 0;
        this.finishStage();
      }
    } else if (this.state == 9) {
      ++this.resultTicks;
      if (this.resultTicks >= 40) {
        this.resultTicks = 0;
        this.state = 1;
      }
    }
  }

  public final void handleInput(KeyState input, int tick) {
    // In state 6, every key except the soft keys below is ignored.
    if (this.state != 6) {
      // A key ends a result screen at once, so the next one counts its 40 ticks from 0.
      this.resultTicks = 0;
      if (this.state == 8) {
        this.state = 3;
      } else if (this.state == 7) {
        this.finishStage();
      } else if (this.state == 9) {
        this.state = 1;
      } else if (input.right && this.tileMap.scrollX + 5 < this.tileMap.mapPixelWidth - this.width) {
        this.tileMap.scrollX += 5;
      } else if (input.left && this.tileMap.scrollX - 5 > 0) {
        this.tileMap.scrollX -= 5;
      } else if (input.left) {
        this.tileMap.scrollX = 0;
      } else if (input.up || input.down
          || (input.fire && this.state != 7 && this.state != 9 && this.state != 8 && this.state != 3
              && this.state != 2)) {
        this.level.handleInput(this, input, tick);
      }
    }

    // In states 5 and 6, soft left calls pause from state 5 and resume from state 6, and soft
    // right opens menu 2.
    if (this.state == 5 || this.state == 6) {
      if (input.softLeft) {
        if (this.state != 6) {
          this.pause();
        } else {
          this.resume();
        }
      }

      if (input.softRight) {
        this.openMenu(2);
      }
    }

  }

  /**
   * Repeats the soft-key handling for actions 1 and 2; other actions are ignored.
   */
  protected final void handleAction(int action) {
    switch (action) {
      case 1:
        if (this.state == 5 || this.state == 6) {
          if (this.state != 6) {
            this.pause();
          } else {
            this.resume();
          }
        }
        break;
      case 2:
        if (this.state == 5 || this.state == 6) {
          this.openMenu(2);
        }
    }

  }
}
