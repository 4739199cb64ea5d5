/*
 * Runs a four-part enemy formation. The constructor builds each part's animations and places it
 * relative to the map centre. update steps the parts' countdowns on every tick, collide turns an
 * overlap with a type-1 actor into damage, and draw turns the patrolling side parts around and
 * banks the score. collide and applyDamage start the countdowns attackTimer, hitTimer, leftTimer
 * and rightTimer, and update then uses them up one step at a time. At a fixed countdown value
 * update shows the level's part 5 and calls level.update. The static StageScreen.hitSettled is
 * cleared by each hit and set again when a final countdown ends.
 */
package unnamed;

import game.StageScreen;
import javax.microedition.lcdui.Graphics;

public final class BattleScene extends Actor {
   private int leftLimit = 0;
   /**
    * Countdown for part 0's running animation. It must be zero, together with hitTimer, before
    * update starts a new attack.
    */
   private int attackTimer = 0;
   /**
    * Countdown for part 2's patrol or collapse animation. While it is zero, the next 90-tick step
    * restarts the patrol animation.
    */
   private int leftTimer = 0;
   private int rightTimer = 0;
   /**
    * Countdown for part 1's animations. The collapse in animation 2 chains into animation 3
    * through this same counter.
    */
   private int hitTimer = 0;
   /**
    * Health of part 0. collide lowers it only once part 1's health is gone or part 1 is hidden.
    */
   private byte leftHealth = 5;
   /**
    * Health of part 1, lowered by the attacker's speed on each hit in the first collide branch.
    */
   private byte centerHealth = 5;
   /**
    * Lives of part 2. collide zeroes it before subtracting damage, so one hit with non-negative
    * speed ends the part.
    */
   private byte leftLife = 1;
   private byte rightLife = 1;
   /**
    * Horizontal reach of part 0's hit box, set in the constructor as a fifth of part 0's width.
    */
   private int attackRange = 0;
   /**
    * World position of the attacker at impact. showMarker places the level's part 5 here.
    */
   private int hitX = 0;
   private int hitY = 0;
   /**
    * Screen-relative point set by applyDamage, which update then shifts by speedX and speedY every
    * 20 ticks.
    */
   private int pullX = 0;
   private int pullY = 0;
   private Actor energyBar;
   private int rowHeight = 0;
   private int slotWidth = 0;
   private int slotCount = 0;
   private int slotSpacing = 0;
   /**
    * Score earned by the last hit. The next draw call adds it to the level score and clears it.
    */
   private int pendingScore = 0;
   /**
    * Per-step drift of the pull point, signed towards the screen centre. applyDamage computes it.
    */
   private int speedX = 0;
   private int speedY = 0;
   private int rightLimit = 0;

   public BattleScene(GameCanvas canvas, AnimatedSprite[] sprites, Actor energyBar, int state, int id) {
      super(sprites, state, id);
      super.layer = 2;
      this.energyBar = energyBar;
      // Screens up to 176 pixels wide use 22 thirtieths of the map height as the row, and wider
      // ones use 25.
      if(canvas.width <= 176) {
         this.rowHeight = 22;
      } else {
         this.rowHeight = 25;
      }

      // Widths from 177 to 260 switch to the three-slot layout and set rowHeight back to 22. Only
      // screens wider than 260 keep 25.
      if(canvas.width > 176 && canvas.width <= 260) {
         this.slotWidth = this.parts[0].sheet.gridWidth / 3;
         this.slotCount = 3;
         this.slotSpacing = 32;
         this.rowHeight = 22;
      } else {
         this.slotWidth = this.parts[0].getWidth();
         this.slotCount = 4;
         this.slotSpacing = 2;
      }

      // Part 0 animations are a still pose, an attack swing, a final sequence that collapses and
      // hides it, and a looping shake. update selects them by the indices 2, 3 and 4.
      this.parts[0].addAnimation(new int[]{0, 0, 0, 0, 0}, 270, false);
      this.parts[0].addAnimation(new int[]{0, 1, 2, 3, 4, 5, 0}, 360, false);
      this.parts[0].addAnimation(new int[]{6, 6, 7, 7, 7, 7}, 360, false);
      this.parts[0].addAnimation(new int[]{0, 6, 6, 6, 6, 6, 0, 0}, 270, true);
      this.parts[0].advance(1, 0, 0, false);
      this.parts[0].posX = canvas.tileMap.centerX - this.slotWidth;
      // The multiplication comes before the division, so no precision is lost. For example,
      // mapPixelHeight 300 with rowHeight 25 gives row 250, and rowHeight 22 gives 220.
      this.parts[0].posY = canvas.tileMap.mapPixelHeight * this.rowHeight / 30;
      // A fifth of part 0's width, so a width of 60 gives an attackRange of 12.
      this.attackRange = Byte.parseByte(String.valueOf(this.parts[0].getWidth() / 5));
      this.parts[1].addAnimation(new int[]{0, 0, 0, 0, 0, 0}, 270, false);
      this.parts[1].addAnimation(new int[]{1, 2, 2, 2, 3, 3, 3, 4, 4, 4}, 360, false);
      this.parts[1].addAnimation(new int[]{4, 4, 4, 4, 4}, 270, true);
      this.parts[1].advance(1, 0, 0, false);
      // Part 1's x is offset by part 0's width divided by slotSpacing. With width 60, spacing 2
      // gives centerX - 30 and spacing 32 gives centerX - 1.
      this.parts[1].posX = canvas.tileMap.centerX - this.parts[0].getWidth() / this.slotSpacing;
      this.parts[1].posY = canvas.tileMap.mapPixelHeight * this.rowHeight / 30;
      this.parts[2].addAnimation(new int[]{0}, 30, false);
      this.parts[2].addAnimation(new int[]{1, 2, 3}, 360, false);
      this.parts[2].addAnimation(new int[]{4, 4, 4, 5, 5, 5, 5}, 270, true);
      this.parts[2].advance(1, 0, 0, false);
      // The side parts start their patrol animation at once, and the 90-tick steps in update keep
      // it going.
      this.parts[2].play(2, 0);
      // With slotCount 4 and height 20, part 2 starts at centerX - 40, which is the same formula
      // leftLimit uses with part 3's height.
      this.parts[2].posX = canvas.tileMap.centerX - this.slotCount * this.parts[2].getHeight() / 2;
      this.parts[2].posY = canvas.tileMap.mapPixelHeight * this.rowHeight / 30 + this.parts[2].getHeight() / 2;
      this.parts[3].addAnimation(new int[]{0}, 30, false);
      this.parts[3].addAnimation(new int[]{1, 2, 3}, 360, false);
      this.parts[3].addAnimation(new int[]{4, 4, 4, 4, 5, 5, 5}, 270, true);
      this.parts[3].advance(1, 0, 0, false);
      this.parts[3].play(2, 0);
      this.parts[3].posX = canvas.tileMap.centerX - this.parts[1].getWidth() / 2;
      this.parts[3].posY = canvas.tileMap.mapPixelHeight * this.rowHeight / 30 + this.parts[3].getHeight();
      // Side parts patrol between leftLimit and rightLimit, and draw reverses them at either end.
      this.leftLimit = canvas.tileMap.centerX - this.slotCount * this.parts[3].getHeight() / 2;
      // Part 3's height 20 puts the right turning point at centerX - 5.
      this.rightLimit = canvas.tileMap.centerX - this.parts[3].getHeight() / 4;
      // single player hides both upper parts, two players only the second
      switch(canvas.stage) {
      case 1:
         this.parts[0].visible = false;
      case 2:
         this.parts[1].visible = false;
      default:
      }
   }

   public final void update(GameScene scene, int tick) {
      // On the 90-tick steps, each living side part that is not collapsing either restarts
      // animation 2 in its current direction once its countdown is spent, or moves one pixel
      // against its direction.
      if(isDivisible(tick, 90)) {
         if(this.parts[2].animation != 3 && this.leftLife > 0) {
            if(this.leftTimer == 0) {
               this.leftTimer = this.parts[2].play(2, this.parts[2].direction);
            } else {
               this.parts[2].posX -= this.parts[2].direction;
            }
         }

         if(this.parts[3].animation != 3 && this.rightLife > 0) {
            if(this.rightTimer == 0) {
               this.rightTimer = this.parts[3].play(2, this.parts[3].direction);
            } else {
               this.parts[3].posX -= this.parts[3].direction;
            }
         }
      }

      // A new swing of part 0 starts only on 7200-tick steps, while part 0 is not collapsing and
      // no attack or hit countdown is running. The level is then updated once.
      if(isDivisible(tick, 7200) && this.parts[0].animation != 3 && this.attackTimer == 0 && this.hitTimer == 0) {
         this.attackTimer = this.parts[0].play(2, 0);
         ((StageScreen)scene).level.update(scene, tick);
      }

      if(this.attackTimer > 0) {
         switch(this.parts[0].animation) {
         case 2:
            // The countdown drops only when advance reports a step. At 5, part 1 moves 1 left and
            // 2 down, and at 1 it moves back, so the swing leaves it where it started.
            if(this.parts[0].advance(2, 0, tick, false)) {
               --this.attackTimer;
               if(this.attackTimer == 5) {
                  this.parts[1].posX--;
                  this.parts[1].posY += 2;
               }

               if(this.attackTimer == 1) {
                  this.parts[1].posX++;
                  this.parts[1].posY -= 2;
               }
            }
            break;
         case 3:
            if(this.parts[0].advance(3, 0, tick, false)) {
               --this.attackTimer;
               if(this.attackTimer == 5) {
                  this.showMarker(scene);
                  ((StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((StageScreen)scene).level.parts[5].play(5, 0)));
                  ((StageScreen)scene).level.update(scene, tick);
               }

               // shake sideways while the animation runs
               if(this.attackTimer != 0 && this.attackTimer != 5) {
                  // For a countdown from 5, steps 4, 3, 2 and 1 move -5, +5, -5 and +5, so both
                  // parts end where they began.
                  if(this.attackTimer % 2 > 0) {
                     this.parts[0].posX += 5;
                     this.parts[1].posX += 5;
                  } else {
                     this.parts[0].posX -= 5;
                     this.parts[1].posX -= 5;
                  }
               }

               // Part 0 disappears only after its final animation finishes. The hit is settled at
               // the same moment.
               if(this.attackTimer == 0) {
                  this.parts[0].visible = false;
                  StageScreen.hitSettled = true;
               }
            }
            break;
         case 4:
            // The shake after a non-fatal hit puts the marker out at 7. Steps 6 through 1
            // alternate by 10 pixels with no net drift.
            if(this.parts[0].advance(4, 0, tick, false)) {
               --this.attackTimer;
               if(this.attackTimer == 7) {
                  this.showMarker(scene);
                  ((StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((StageScreen)scene).level.parts[5].play(5, 0)));
                  ((StageScreen)scene).level.update(scene, tick);
               }

               if(this.attackTimer != 0 && this.attackTimer != 7) {
                  if(this.attackTimer % 2 > 0) {
                     this.parts[0].posX += 10;
                     this.parts[1].posX += 10;
                  } else {
                     this.parts[0].posX -= 10;
                     this.parts[1].posX -= 10;
                  }
               }

               // Part 0 stays visible here, because only the final sequence in animation 3 hides
               // it.
               if(this.attackTimer == 0) {
                  StageScreen.hitSettled = true;
               }
            }
         }
      }

      if(this.hitTimer > 0) {
         switch(this.parts[1].animation) {
         case 1:
            // Animation 1 of part 1 only counts down, with no effect on any other part.
            if(this.parts[1].advance(this.parts[1].animation, 0, tick, false)) {
               --this.hitTimer;
            }
            break;
         case 2:
            if(this.parts[1].advance(this.parts[1].animation, 0, tick, false)) {
               --this.hitTimer;
               // The first step of the ten-frame collapse animation places the marker and spawns.
               // When the countdown reaches zero, it chains straight into animation 3.
               if(this.hitTimer == 9) {
                  this.showMarker(scene);
                  ((StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((StageScreen)scene).level.parts[5].play(7, 0)));
                  ((StageScreen)scene).level.update(scene, tick);
               }

               // Odd counts move +10 and even counts -10. Counts 9, 8, 6, 5, 4, 3, 2 and 1 add up
               // to zero, because 7 is skipped.
               if(this.hitTimer != 0 && this.hitTimer != 7) {
                  if(this.hitTimer % 2 > 0) {
                     this.parts[0].posX += 10;
                     this.parts[1].posX += 10;
                  } else {
                     this.parts[0].posX -= 10;
                     this.parts[1].posX -= 10;
                  }
               }

               if(this.hitTimer == 0) {
                  this.hitTimer = this.parts[1].play(3, 0);
               }
            }
            break;
         case 3:
            // Each step of animation 3 slides part 1 ten pixels right until its countdown ends and
            // it is hidden.
            if(this.parts[1].advance(3, 0, tick, false)) {
               --this.hitTimer;
               this.parts[1].posX += 10;
               if(this.hitTimer == 0) {
                  this.parts[1].visible = false;
                  StageScreen.hitSettled = true;
               }
            }
         }
      }

      if(this.leftTimer > 0) {
         switch(this.parts[2].animation) {
         case 2:
            // The patrol animation advances with its last argument true, and each reported step
            // lowers the countdown that the 90-tick steps wait on.
            if(this.parts[2].advance(2, 0, tick, true)) {
               --this.leftTimer;
            }
            break;
         case 3:
            if(this.parts[2].advance(3, 0, tick, false)) {
               --this.leftTimer;
               // Side parts put out the marker with level part 5's animation 2 when two steps
               // remain, and are hidden at zero.
               if(this.leftTimer == 2) {
                  this.showMarker(scene);
                  ((StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((StageScreen)scene).level.parts[5].play(2, 0)));
                  ((StageScreen)scene).level.update(scene, tick);
               }

               if(this.leftTimer == 0) {
                  this.parts[2].visible = false;
                  StageScreen.hitSettled = true;
               }
            }
         }
      }

      if(this.rightTimer > 0) {
         switch(this.parts[3].animation) {
         case 2:
            if(this.parts[3].advance(2, 0, tick, true)) {
               --this.rightTimer;
            }
            break;
         case 3:
            if(this.parts[3].advance(3, 0, tick, false)) {
               --this.rightTimer;
               if(this.rightTimer == 2) {
                  this.showMarker(scene);
                  ((StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((StageScreen)scene).level.parts[5].play(2, 0)));
                  ((StageScreen)scene).level.update(scene, tick);
               }

               if(this.rightTimer == 0) {
                  this.parts[3].visible = false;
                  StageScreen.hitSettled = true;
               }
            }
         }
      }

      // The hit is unsettled whenever any part still has steps left in its final animation. Each
      // countdown that ends settles it again.
      if(StageScreen.hitSettled && (this.parts[0].animation == 3 && this.attackTimer != 0 || this.parts[1].animation == 2 && this.hitTimer != 0 || this.parts[2].animation == 3 && this.leftTimer != 0 || this.parts[3].animation == 3 && this.rightTimer != 0)) {
         StageScreen.hitSettled = false;
      }

      // Every 20 ticks the pull point drifts by the speeds. With speedY = hitY / 20, twenty steps
      // move pullY by about hitY.
      if(isDivisible(tick, 20)) {
         this.pullX -= this.speedX;
         this.pullY -= this.speedY;
      }

      // A dead side part is hidden only after its collapse countdown has run out, so the collapse
      // is still drawn in full.
      if(this.leftLife == 0 && this.leftTimer == 0) {
         this.parts[2].visible = false;
      }

      if(this.rightLife == 0 && this.rightTimer == 0) {
         this.parts[3].visible = false;
      }

      // all parts gone or all in their final animation: advance the scene state
      if(!this.parts[0].visible && !this.parts[1].visible && !this.parts[2].visible && !this.parts[3].visible || this.parts[2].animation == 3 && this.parts[3].animation == 3 && this.parts[0].animation == 3 && this.parts[1].animation == 2) {
         // The state changes once all four parts are hidden, or once parts 0, 2 and 3 are in
         // animation 3 and part 1 is in animation 2.
         scene.state = 7;
      }

   }

   /**
    * Shows the level's part 5 at the last recorded hit point. Each final countdown calls this
    * before it selects part 5's animation.
    */
   private void showMarker(GameScene scene) {
      ((StageScreen)scene).level.parts[5].visible = true;
      ((StageScreen)scene).level.parts[5].posX = this.hitX;
      ((StageScreen)scene).level.parts[5].posY = this.hitY;
   }

   /**
    * Tests the four hit boxes in the fixed order part 1, part 0, part 2, part 3 for type 1 only.
    * The first match applies damage and returns 1. No match, or any other type, returns 0.
    */
   public final int collide(GameScene scene, Actor other, int type) {
      // Part 1's box is shifted left by a tenth of its width. With width 50, part 1 at x 100 and
      // the other actor at x 80, the offset is 15, which lies in the range 0 to 50 plus half the
      // other actor's width. The vertical gap must be at least 5.
      if(type == 1 && this.parts[1].posX - this.parts[1].getWidth() / 10 - other.parts[0].posX >= 0 && this.parts[1].posX - this.parts[1].getWidth() / 10 - other.parts[0].posX <= this.parts[1].getWidth() + other.parts[0].getWidth() / 2 && this.parts[1].posY - other.parts[0].posY >= 5 && this.parts[1].posY - other.parts[0].posY <= this.parts[1].getHeight() + other.parts[0].getHeight() / 2 && this.parts[1].visible) {
         StageScreen.hitSettled = false;
         this.centerHealth = this.applyDamage(scene, other, this.centerHealth, other.speed);
         this.attackTimer = 0;
         // The energy bar's animation index rises by the attacker's speed until it reaches 11, after
         // which animation 11 is replayed.
         if(this.energyBar.parts[0].animation < 11) {
            // The animation field is raised before play, so it can pass 11. Speed 3 on animation 9
            // stores 12 and plays 11, and later hits take the else branch.
            this.energyBar.parts[0].animation += other.speed;
            this.energyBar.parts[0].play(Math.min(11, this.energyBar.parts[0].animation), 0);
         } else {
            this.energyBar.parts[0].play(11, 0);
         }

         // A spent centre starts part 1's collapse. Otherwise part 0 only shakes.
         if(this.centerHealth <= 0) {
            this.hitTimer = this.parts[1].play(2, 0);
         } else {
            this.attackTimer = this.parts[0].play(4, 0);
         }

         return 1;
      } else if(type == 1 && Math.abs(this.parts[0].posX - other.parts[0].posX) <= this.attackRange + other.parts[0].getWidth() / 2 && this.parts[0].posY - other.parts[0].posY >= 0 && this.parts[0].posY - other.parts[0].posY <= this.parts[0].getHeight() + other.parts[0].getHeight() / 2 && this.parts[0].visible) {
         StageScreen.hitSettled = false;
         this.attackTimer = 0;
         // While part 1 is still up and visible, a hit on part 0 only shakes it and does no
         // damage.
         if(this.centerHealth <= 0 || !this.parts[1].visible) {
            this.leftHealth = this.applyDamage(scene, other, this.leftHealth, other.speed);
            if(this.energyBar.parts[0].animation < 11) {
               this.energyBar.parts[0].animation += other.speed;
               this.pendingScore = other.speed * 10;
               this.energyBar.parts[0].play(Math.min(11, this.energyBar.parts[0].animation), 0);
            } else {
               this.energyBar.parts[0].play(11, 0);
            }
         }

         // Part 0 starts its final animation only when both its own health and the centre are
         // gone.
         if(this.leftHealth <= 0 && (this.centerHealth <= 0 || !this.parts[1].visible)) {
            this.attackTimer = this.parts[0].play(3, 0);
         } else {
            this.attackTimer = this.parts[0].play(4, 0);
         }

         return 1;
      } else if(type == 1 && this.parts[2].posX - other.parts[0].posX >= 0 && this.parts[2].posX - other.parts[0].posX <= this.parts[2].getWidth() / 2 + other.parts[0].getWidth() && this.parts[2].posY - other.parts[0].posY >= 0 && this.parts[2].posY - other.parts[0].posY <= this.parts[2].getHeight() && this.parts[2].visible && this.leftLife > 0) {
         this.leftLife = 0;
         StageScreen.hitSettled = false;
         this.leftLife = this.applyDamage(scene, other, this.leftLife, other.speed);
         // Losing a side part pushes the energy bar's animation 5 steps in single-player and 2 in
         // two-player, capped at 11 on playback.
         if(scene.stage == 1) {
            this.energyBar.parts[0].animation += 5;
            this.energyBar.parts[0].play(Math.min(11, this.energyBar.parts[0].animation), 0);
         } else if(scene.stage == 2) {
            this.energyBar.parts[0].animation += 2;
            this.energyBar.parts[0].play(Math.min(11, this.energyBar.parts[0].animation), 0);
         }

         // Because leftLife was zeroed before the damage, this holds for any non-negative attacker
         // speed.
         if(this.leftLife <= 0) {
            this.leftTimer = this.parts[2].play(3, 0);
         }

         return 1;
      } else if(type == 1 && this.parts[3].posX - other.parts[0].posX >= 0 && this.parts[3].posX - other.parts[0].posX <= this.parts[3].getWidth() / 2 + other.parts[0].getWidth() && this.parts[3].posY - other.parts[0].posY >= 0 && this.parts[3].posY - other.parts[0].posY <= this.parts[3].getHeight() && this.parts[3].visible && this.rightLife > 0) {
         this.rightLife = 0;
         StageScreen.hitSettled = false;
         this.rightLife = this.applyDamage(scene, other, this.rightLife, other.speed);
         if(scene.stage == 1) {
            this.energyBar.parts[0].animation += 5;
            this.energyBar.parts[0].play(Math.min(11, this.energyBar.parts[0].animation), 0);
         } else if(scene.stage == 2) {
            this.energyBar.parts[0].animation += 2;
            this.energyBar.parts[0].play(Math.min(11, this.energyBar.parts[0].animation), 0);
         }

         if(this.rightLife <= 0) {
            this.rightTimer = this.parts[3].play(3, 0);
         }

         return 1;
      } else {
         return 0;
      }
   }

   // records the hit point, sets up the pull motion and resets the attacker; returns the reduced health
   private byte applyDamage(GameScene scene, Actor attacker, byte health, int damage) {
      // The result is cast back to a byte, so it wraps outside -128 to 127.
      byte remaining = (byte)(health - Byte.parseByte(String.valueOf(damage)));
      this.hitX = attacker.parts[0].posX;
      this.hitY = attacker.parts[0].posY;
      this.pullX = this.hitX;
      this.pullY = this.hitY - scene.tileMap.scrollY;
      // speedX is one twentieth of the hit point's distance from the screen centre, signed towards
      // the centre. Example: scrollX 0, width 240, hitX 200 gives a distance of 40 against a
      // half-width of 120, so speedX = (120 - 40) / 20 = 4.
      if(scene.tileMap.scrollX + scene.width - this.pullX > scene.width / 2) {
         this.speedX = -(scene.tileMap.scrollX + scene.width - this.pullX - scene.width / 2) / 20;
      } else if(scene.tileMap.scrollX + scene.width - this.pullX < scene.width / 2) {
         this.speedX = (scene.width / 2 - (scene.tileMap.scrollX + scene.width - this.pullX)) / 20;
      } else {
         this.speedX = 0;
      }

      // pullX is switched to screen coordinates only after speedX is worked out from the world
      // position.
      this.pullX = this.hitX - scene.tileMap.scrollX;
      this.speedY = this.hitY / 20;
      // The score equals ten times the damage, so a speed of 3 is worth 30 points.
      this.pendingScore = damage * 10;
      scene.vibrate(1000);
      // The sound plays only while part 0 is visible and one screen side is over 208 pixels.
      if(this.parts[0].visible && (scene.width > 208 || scene.height > 208)) {
         scene.playEffect("_wounded");
      }

      // While the level still has bombs left, the attacker shows its part 1 at its own spot with a
      // 6-step explosionTimer, stops moving, and has part 0 moved to the map's bottom centre and
      // hidden.
      if(((StageScreen)scene).level.bombIndex < ((StageScreen)scene).level.bombs.size()) {
         attacker.parts[1].posX = attacker.parts[0].posX;
         attacker.parts[1].posY = attacker.parts[0].posY;
         ((Grunt)attacker).explosionTimer = 6;
         attacker.parts[1].visible = true;
         ((Grunt)attacker).stepX = 0;
         ((Grunt)attacker).stepY = 0;
         attacker.parts[0].posX = scene.tileMap.centerX;
         attacker.parts[0].posY = scene.tileMap.mapPixelHeight;
         attacker.parts[0].visible = false;
      }

      ((StageScreen)scene).level.firePending = false;
      return remaining;
   }

   /**
    * Before drawing, turns a patrolling side part around at either limit and moves any pending
    * score into the level. Only a visible part turns at the left limit.
    */
   public final boolean draw(GameScene scene, Graphics g, int index) {
      switch(index) {
      case 2:
         if(this.parts[2].animation != 3) {
            if(this.parts[2].posX <= this.leftLimit && this.parts[2].visible) {
               this.parts[2].play(2, -1);
            } else if(this.parts[2].posX >= this.rightLimit) {
               this.parts[2].play(2, 0);
               this.parts[2].direction = 1;
            }
         }
         break;
      case 3:
         if(this.parts[3].animation != 3) {
            if(this.parts[3].posX <= this.leftLimit && this.parts[3].visible) {
               this.parts[3].play(2, -1);
            } else if(this.parts[3].posX >= this.rightLimit) {
               this.parts[3].play(2, 0);
               this.parts[3].direction = 1;
            }
         }
      }

      if(this.pendingScore > 0) {
         ((StageScreen)scene).level.score += this.pendingScore;
         this.pendingScore = 0;
      }

      // The super.draw result is what this method returns.
      return super.draw(scene, g, index);
   }
}
