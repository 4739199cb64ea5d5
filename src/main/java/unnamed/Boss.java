/*
 * Runs a multi-part boss fight in which collide turns a bomb hit into a life loss and starts a
 * counted animation on the struck part, and update advances that counter once per finished cycle.
 * At fixed counter values, update also fires the level's effect sprite at the hit point.
 * computeHit is shared by every hit branch: it records the hit position, queues score, sets drift
 * velocity and parks the bomb. StageScreen.hitSettled is cleared by each hit and set again when
 * the matching counter runs out. draw turns parts 0 and 1 at their bounds and adds queued score to
 * the level.
 */
package unnamed;

import game.StageScreen;
import javax.microedition.lcdui.Graphics;

/**
 * Boss with up to five sprite parts; which of parts 2 to 4 get animations depends on the stage
 * % 3, and update, collide and the end-of-fight check use the same split.
 */
public final class Boss extends Actor {

	/**
	 * On each hit, its part 0 animation index is raised by the bomb's speed, capped at 11.
	 */
	private Actor energyBar;
	/**
	 * Each counter holds the cycle count returned by play for its part's current animation and
	 * drops by one per finished cycle in update; zero means the part is idle.
	 */
	private byte part2Steps = 0;
	private byte part3Steps = 0;
	private byte part4Steps = 0;
	private int part0Steps = 0;
	private int part1Steps = 0;

	/**
	 * Set when a hit of speed 2 or more leaves part 4 with life 2 or more; nothing here clears it,
	 * so later non-fatal hits on part 4 keep using animation 2.
	 */
	private boolean chained = false;

	private int rightBound = 0;
	private int leftBound = 0;
	/**
	 * Bomb sprite position at the last hit, written by computeHit; showMarker places the level's
	 * part 5 there.
	 */
	private int targetX = 0;
	private int targetY = 0;

	/**
	 * Reduced by each hit's speed, for example 5 - 3 = 2 and then 2 - 2 = 0; a result of 0 or less
	 * selects the destroy animation 3.
	 */
	private byte part2Life = 5;
	private byte part4Life = 5;

	/**
	 * collide zeroes these before computeHit, so the `> 0` guard lets each of parts 0 and 1 be hit
	 * once.
	 */
	private byte part0Life = 1;
	private byte part1Life = 1;

	/**
	 * Hit speed times 10 (speed 3 gives 30); moved into the level score by the next draw call.
	 */
	private int pendingScore = 0;
	/**
	 * Set by computeHit; every 20 ticks update subtracts the velocity from the screen position.
	 */
	private int velX = 0;
	private int velY = 0;
	private int screenX = 0;
	private int screenY = 0;

	public Boss(GameCanvas canvas, AnimatedSprite[] sprites, Actor energyBar, int state, int id) {
		super(sprites, state, id);
		this.layer = 1;
		this.energyBar = energyBar;

		parts[0].addAnimation(new int[] {0}, 30, false);
		parts[0].addAnimation(new int[] {1, 2, 3}, 360, false);
		parts[0].addAnimation(new int[] {4, 4, 4, 5, 5, 5}, 180, true);
		parts[0].advance(1, 0, 0, false);

		parts[1].addAnimation(new int[] {0}, 90, false);
		parts[1].addAnimation(new int[] {1, 2, 3}, 360, false);
		parts[1].addAnimation(new int[] {4, 4, 4, 5, 5, 5}, 180, true);
		parts[1].advance(1, 0, 0, false);

		// the first two parts move back and forth between these bounds
		this.leftBound = canvas.tileMap.mapPixelWidth - (this.parts[0].getWidth() * 3);
		// Example: part width 40 on an 800-pixel map gives leftBound 680 and rightBound 840.
		this.rightBound = canvas.tileMap.mapPixelWidth + parts[0].getWidth();
		// Stages with stage % 3 of 0 or 2 use parts 2 and 3; only stage % 3 == 0 adds part 4, and
		// stage % 3 == 1 uses parts 0 and 1 alone.
		if (canvas.stage % 3 == 0 || canvas.stage % 3 == 2) {
			parts[2].addAnimation(new int[] {6}, 30, false);
			parts[2].addAnimation(new int[] {0, 1, 2, 3, 6, 8, 6}, 360, false);
			parts[2].addAnimation(new int[] {9, 9, 10, 10}, 360, true);
			this.parts[2].advance(1, 1, 0, false);

			parts[3].addAnimation(new int[] {0, 1, 2, 3, 3, 4, 5}, 360, false);
			parts[3].addAnimation(new int[] {6, 6}, 270, true);
		}
		if (canvas.stage % 3 == 0) {
			parts[4].addAnimation(new int[] {0}, 90, false);
			parts[4].addAnimation(new int[] {1, 1, 2, 2}, 360, false);
			parts[4].addAnimation(new int[] {3, 3, 4, 4}, 360, true);
			this.parts[4].advance(1, 0, 0, false);
		}
	}

	/**
	 * Counters count down one per finished animation cycle, and a counter reaching zero hides its
	 * part or settles the hit; once every counter is zero and the phase's parts are hidden,
	 * the scene's state becomes 7.
	 */
	public final void update(GameScene scene, int tick) {
		// A live, idle part 0 or 1 starts animation 2 in its current direction; while it runs,
		// posX moves by minus direction, so direction 1 steps one pixel left.
		if (this.isDivisible(tick, 90)) {
			if (this.parts[0].visible && this.part0Life > 0) {
				if (this.part0Steps == 0) {
					// The int result goes through a string to a byte; Byte.parseByte throws
					// NumberFormatException for anything outside -128..127.
					this.part0Steps = Byte.parseByte(String.valueOf(this.parts[0].play(2,
							this.parts[0].direction)));
				} else {
					this.parts[0].posX = this.parts[0].posX - this.parts[0].direction;
				}
			}
			if (this.parts[1].visible && this.part1Life > 0) {
				if (this.part1Steps == 0) {
					this.part1Steps = Byte.parseByte(String.valueOf(this.parts[1].play(2,
							this.parts[1].direction)));
				} else {
					this.parts[1].posX = this.parts[1].posX - this.parts[1].direction;
				}
			}
		}
		// Part 4 runs animation 1 after a light hit, 2 after a chained hit and 3 after a fatal
		// one.
		if (this.part4Steps > 0) {
			switch (this.parts[4].animation) {
				case 1: {
					if (this.parts[4].advance(this.parts[4].animation, 0, tick, false)) {
						this.part4Steps--;
						StageScreen.hitSettled = true;
					}
					break;
				}
				case 2: {
					if (this.parts[4].advance(2, 0, tick, false)) {
						this.part4Steps--;
						// When the counter reaches 3, the marker and the level's animation 5 start
						// once.
						if (this.part4Steps == 3) {
							this.showMarker(scene);
							((StageScreen)scene).level.effectSteps = Byte.parseByte(String
									.valueOf(((StageScreen)scene).level.parts[5]
											.play(5,
													0)));
							((StageScreen)scene).level.update(scene, tick);
						}
						// shake the part sideways
						if (part4Steps % 2 == 1) {
							// An odd counter shifts parts 4 and 2 left by 15 and an even one
							// shifts them right by 15, so each pair of cycles cancels out.
							this.parts[4].posX = this.parts[4].posX - 15;
							this.parts[2].posX = this.parts[2].posX - 15;
						} else {
							this.parts[4].posX = this.parts[4].posX + 15;
							this.parts[2].posX = this.parts[2].posX + 15;
						}
					}
					// The outer guard requires a positive counter on entry, so this fires only on
					// the call where the counter reached zero.
					if (this.part4Steps == 0) {
						StageScreen.hitSettled = true;
					}
					break;
				}
				case 3: {
					if (this.parts[4].advance(this.parts[4].animation, 0, tick, false)) {
						this.part4Steps--;
						if (this.part4Steps == 2) {
							this.showMarker(scene);
							((StageScreen)scene).level.effectSteps = Byte.parseByte(String
									.valueOf(((StageScreen)scene).level.parts[5]
											.play(7,
													0)));
							((StageScreen)scene).level.update(scene, tick);
						}
						if (this.part4Steps % 2 == 1) {
							this.parts[4].posX = this.parts[4].posX - 15;
							this.parts[2].posX = this.parts[2].posX - 15;
						} else {
							this.parts[4].posX = this.parts[4].posX + 15;
							this.parts[2].posX = this.parts[2].posX + 15;
						}
					}
					if (this.part4Steps == 0) {
						StageScreen.hitSettled = true;
						// Hiding part 4 is what lets collide reach part 2 when stage % 3 == 0.
						this.parts[4].visible = false;
					}
					break;
				}
			}
		}
		// Part 2 runs animation 2 after a non-fatal hit and 3 after a fatal one.
		if (this.part2Steps > 0) {
			switch (parts[2].animation) {
				case 1: {
					if (parts[2].advance(parts[2].animation, 0, tick, false)) {
						this.part2Steps--;
					}
					break;
				}
				case 2: {
					if (parts[2].advance(parts[2].animation, 0, tick, false)) {
						this.part2Steps--;
						if (this.part2Steps == 6) {
							this.showMarker(scene);
							((StageScreen)scene).level.effectSteps = Byte.parseByte(String
									.valueOf(((StageScreen)scene).level.parts[5]
											.play(3,
													0)));
							((StageScreen)scene).level.update(scene, tick);
						}
					}
					// This runs on each call while the counter sits at 6, restarting part 3's
					// animation 1 until part 2 finishes its next cycle.
					if (this.part2Steps == 6) {
						this.part3Steps = Byte.parseByte(String.valueOf(this.parts[3].play(
								1,
								0)));
					}
					if (this.part2Steps == 0) {
						StageScreen.hitSettled = true;
					}
					break;
				}
				case 3: {
					if (parts[2].advance(parts[2].animation, 0, tick, false)) {
						this.part2Steps--;
						if (this.part2Steps == 3) {
							this.showMarker(scene);
							((StageScreen)scene).level.effectSteps = Byte.parseByte(String
									.valueOf(((StageScreen)scene).level.parts[5]
											.play(2,
													0)));
							((StageScreen)scene).level.update(scene, tick);
						}
					}
					if (this.part2Steps == 0) {
						StageScreen.hitSettled = true;
						// A hidden part 2 is one of the conditions of the end-of-fight check for
						// stage % 3 of 0 and 2.
						parts[2].visible = false;
					}
					break;
				}
			}
		}
		// Part 3's animation 1 is started only from part 2's counter at 6; when it runs out, part
		// 3 is hidden.
		if (this.part3Steps > 0) {
			switch (this.parts[3].animation) {
				case 1: {
					if (parts[3].advance(parts[3].animation, 0, tick, false)) {
						this.part3Steps--;
					}
					if (this.part3Steps == 0) {
						StageScreen.hitSettled = true;
						parts[3].visible = false;
					}
					break;
				}
			}
		}
		// Animation 2 is the patrol started above and advanced with the last flag true; animation
		// 3 is the hit started by collide.
		if (this.part0Steps > 0) {
			switch (parts[0].animation) {
				case 2: {
					if (parts[0].advance(parts[0].animation, 0, tick, true)) {
						this.part0Steps--;
					}
					break;
				}
				case 3: {
					if (parts[0].advance(3, 0, tick, false)) {
						this.part0Steps--;
						// The marker and the level's effect start as the counter passes 5.
						if (this.part0Steps == 5) {
							this.showMarker(scene);
							((StageScreen)scene).level.effectSteps = Byte.parseByte(String
									.valueOf(((StageScreen)scene).level.parts[5]
											.play(3,
													0)));
							((StageScreen)scene).level.update(scene, tick);
						}
						if (this.part0Steps == 0) {
							parts[0].visible = false;
							StageScreen.hitSettled = true;
						}
					}
					break;
				}
			}
		}
		if (this.part1Steps > 0) {
			switch (parts[1].animation) {
				case 2: {
					if (parts[1].advance(parts[1].animation, 0, tick, true)) {
						this.part1Steps--;
					}
					break;
				}
				case 3: {
					if (parts[1].advance(parts[1].animation, 0, tick, false)) {
						this.part1Steps--;
						if (this.part1Steps == 2) {
							this.showMarker(scene);
							((StageScreen)scene).level.effectSteps = Byte.parseByte(String
									.valueOf(((StageScreen)scene).level.parts[5]
											.play(2,
													0)));
							((StageScreen)scene).level.update(scene, tick);
						}
						if (this.part1Steps == 0) {
							parts[1].visible = false;
							StageScreen.hitSettled = true;
						}
					}
					break;
				}
			}
		}
		// Drifts the stored screen position by the velocity that computeHit set.
		if (this.isDivisible(tick, 20)) {
			this.screenX -= this.velX;
			this.screenY -= this.velY;
		}
		// part3Steps is not checked here; in the phases that use part 3, its visibility check
		// stands in for it.
		if (this.part4Steps == 0 && this.part2Steps == 0 && this.part0Steps == 0 && this.part1Steps == 0) {
			// the fight ends once every part of this phase is gone
			if (scene.stage % 3 == 0) {
				if (!parts[0].visible && !parts[1].visible && !parts[2].visible && !parts[3].visible
						&& !parts[4].visible) {
					scene.state = 7;
				}
			} else if (scene.stage % 3 == 1) {
				if (!parts[0].visible && !parts[1].visible) {
					scene.state = 7;
				}
			} else if (scene.stage % 3 == 2) {
				if (!parts[0].visible && !parts[1].visible && !parts[2].visible && !parts[3].visible) {
					scene.state = 7;
				}
			}
		}

	}

	/**
	 * Callers start the level part 5 animation with play after this call.
	 */
	private void showMarker(GameScene scene) {
		((StageScreen)scene).level.parts[5].visible = true;
		((StageScreen)scene).level.parts[5].posX = this.targetX;
		((StageScreen)scene).level.parts[5].posY = this.targetY;
	}

	/**
	 * Only type 1 is handled. Part 4 is tried first, then part 2 once part 4 is hidden, then parts
	 * 0 and 1. Because each branch returns 1, a call hits at most one part; 0 means no hit.
	 */
	public final int collide(GameScene scene, Actor other, int type) {
		if (scene.stage % 3 == 0) {
			if (type == 1 && other.parts[0].visible && this.parts[4].visible
					&& scene.handler.collides(other.parts[0], this.parts[4], 3)) {
				// Cleared so the bomb's reset in Grunt waits until update finishes this hit's
				// animation.
				StageScreen.hitSettled = false;
				this.part4Life = this.computeHit(scene, other, this.part4Life, other.speed);
				if (other.speed >= 2 && this.part4Life >= 2) {
					this.chained = true;
				}
				// Overkill is taken off the bomb's speed: life 1 hit at speed 3 becomes -2,
				// leaving speed 1 for the energy bar.
				if (this.part4Life < 0) {
					other.speed = other.speed + this.part4Life;
				}
				// Example: bar at animation 9 with speed 3 gives min(11, 12) = 11.
				energyBar.parts[0].play(Math.min(11, energyBar.parts[0].animation + other.speed), 0);
				if (this.part4Life <= 0) {
					this.part4Steps = Byte.parseByte(String.valueOf(parts[4].play(
							3,
							0)));
				} else if (this.chained) {
					this.part4Steps = Byte.parseByte(String.valueOf(parts[4].play(
							2,
							0)));
					this.chained = true;
				} else {
					// A light hit only flinches part 4; animation 1 counts down and lets play go on.
					this.part4Steps = Byte.parseByte(String.valueOf(parts[4].play(1, 0)));
				}
				return 1;
			} else if (type == 1 && !this.parts[4].visible && other.parts[0].visible && this.parts[2].visible
					&& scene.handler.collides(other.parts[0], this.parts[2], 1)) {
				StageScreen.hitSettled = false;
				this.part2Life = this.computeHit(scene, other, this.part2Life, other.speed);
				if (this.part2Life < 0) {
					other.speed = other.speed + this.part2Life;
				}
				energyBar.parts[0].play(Math.min(11, energyBar.parts[0].animation + other.speed), 0);
				if (this.part2Life <= 0) {
					this.part2Steps = Byte.parseByte(String.valueOf(this.parts[2].play(3, 0)));
				} else {
					this.part2Steps = Byte.parseByte(String.valueOf(this.parts[2].play(
							2,
							0)));
				}
				return 1;
			}
		} else if (scene.stage % 3 == 2) {
			if (type == 1 && other.parts[0].visible && this.parts[2].visible
					&& scene.handler.collides(other.parts[0], this.parts[2], 1)) {
				StageScreen.hitSettled = false;
				this.part2Life = this.computeHit(scene, other, this.part2Life, other.speed);
				if (this.part2Life < 0) {
					other.speed = other.speed + this.part2Life;
				}
				energyBar.parts[0].play(Math.min(11, energyBar.parts[0].animation + other.speed), 0);
				if (this.part2Life <= 0) {
					this.part2Steps = Byte.parseByte(String.valueOf(this.parts[2].play(3, 0)));
				} else {
					this.part2Steps = Byte.parseByte(String.valueOf(this.parts[2].play(
							2,
							0)));
				}
				return 1;
			}
		}
		if (type == 1 && other.parts[0].visible && this.parts[0].visible
				&& scene.handler.collides(other.parts[0], this.parts[0], 1)
				&& part0Life > 0) {
			StageScreen.hitSettled = false;
			// With life zeroed first, computeHit returns minus the bomb's speed.
			this.part0Life = 0;
			// part0Life ends at 0 minus speed, never positive, so part 0 can only be hit once.
			this.part0Life = this.computeHit(scene, other, part0Life, other.speed);
			this.part0Steps = this.parts[0].play(3, 0);
			// After the hit, the bomb's speed is replaced by a per-stage value (5, 2 or 0 here; 5,
			// 3 or 0 for part 1), and the bar is raised by that new value.
			if (scene.stage % 3 == 1) {
				other.speed = 5;
			} else if (scene.stage % 3 == 2) {
				other.speed = 2;
			} else {
				other.speed = 0;
			}
			energyBar.parts[0].play(Math.min(11, energyBar.parts[0].animation + other.speed), 0);
			return 1;
		} else if (type == 1 && other.parts[0].visible && this.parts[1].visible
				&& scene.handler.collides(other.parts[0], this.parts[1], 1)
				&& part1Life > 0) {
			StageScreen.hitSettled = false;
			this.part1Life = 0;
			this.part1Steps = this.parts[1].play(3, 0);
			this.part1Life = this.computeHit(scene, other, part1Life, other.speed);
			if (scene.stage % 3 == 1) {
				other.speed = 5;
			} else if (scene.stage % 3 == 2) {
				other.speed = 3;
			} else {
				other.speed = 0;
			}
			energyBar.parts[0].play(Math.min(11, energyBar.parts[0].animation + other.speed), 0);
			return 1;
		}
		return 0;
	}

	/**
	 * Queues speed times 10 as score and vibrates. If bombs remain, it turns the bomb into its
	 * explosion: part 1 is shown at the bomb's spot, the timer set to 6, steps zeroed and part 0
	 * hidden. Returns the new life.
	 */
	private byte computeHit(GameScene scene, Actor other, byte charge, int value) {
		this.targetX = other.parts[0].posX;
		this.targetY = other.parts[0].posY;
		this.pendingScore = value * 10;
		this.screenX = this.targetX;
		this.screenY = this.targetY;
		// step towards the middle of the screen
		if (scene.tileMap.scrollX + scene.width - this.screenX > scene.width / 2) {
			this.velX = -(scene.tileMap.scrollX + scene.width - this.screenX - scene.width / 2) / 20;
		} else if (scene.tileMap.scrollX + scene.width - this.screenX < scene.width / 2) {
			this.velX = (scene.width / 2 - (scene.tileMap.scrollX + scene.width - this.screenX)) / 20;
		} else {
			this.velX = 0;
		}
		// screenX is then rebased to screen coordinates, and velY is a twentieth of the hit's y,
		// so y 300 gives velY 15.
		this.screenX = this.targetX - scene.tileMap.scrollX;
		this.velY = this.screenY / 20;
		scene.vibrate(1000);
		if (scene.stage % 3 != 1 && this.parts[2].visible) {
			// The sound plays only when a screen side is over 208 pixels.
			if ((scene.width > 208 || scene.height > 208)) {
				scene.playEffect("_wounded");
			}
		}
		// The bomb is turned into an explosion only while the level's bombIndex is below the
		// number of bombs.
		if (((StageScreen)scene).level.bombIndex < ((StageScreen)scene).level.bombs
				.size()) {
			other.parts[1].posX = other.parts[0].posX;
			other.parts[1].posY = other.parts[0].posY;
			((Grunt)other).explosionTimer = 6;
			other.parts[1].visible = true;
			((Grunt)other).stepX = 0;
			((Grunt)other).stepY = 0;
			// park the hit sprite at the arena corner
			other.parts[0].posX = scene.tileMap.mapPixelWidth;
			other.parts[0].posY = scene.tileMap.mapPixelHeight;
			other.parts[0].visible = false;
		}
		((StageScreen)scene).level.firePending = false;
		// The subtraction is narrowed to byte, and parsing throws if value lies outside byte
		// range.
		return (byte) (charge - Byte.parseByte(String.valueOf(value)));
	}

	/**
	 * Always returns true. Parts 0 and 1 are skipped while on animation 3.
	 */
	public final boolean draw(GameScene scene, Graphics g, int partIndex) {
		switch (partIndex) {
			case 0: {
				// At or before leftBound a visible part replays animation 2 with -1; at or past
				// rightBound it replays with 1, and direction 1 makes update move it left.
				if (this.parts[0].animation != 3) {
					if (parts[0].posX <= leftBound && this.parts[0].visible) {
						parts[0].play(2, -1);
					} else if (parts[0].posX >= rightBound) {
						parts[0].play(2, 1);
						parts[0].direction = 1;
					}
					parts[0].draw(scene, g);
				}
				break;
			}
			case 1: {
				if (this.parts[1].animation != 3) {
					if (parts[1].posX <= leftBound && this.parts[1].visible) {
						parts[1].play(2, -1);
					} else if (parts[1].posX >= rightBound) {
						parts[1].play(2, 1);
						parts[1].direction = 1;
					}
					parts[1].draw(scene, g);
				}
				break;
			}
			case 2: {
				parts[2].draw(scene, g);
				break;
			}
			case 3: {
				parts[3].draw(scene, g);
				break;
			}
			case 4: {
				parts[4].draw(scene, g);
				break;
			}
		}
		// Score queued by computeHit reaches the level on the next draw call of any part.
		if (pendingScore > 0) {
			((StageScreen)scene).level.score += pendingScore;
			pendingScore = 0;
		}
		return true;
	}
}
