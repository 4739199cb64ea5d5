/*
 * Runs a target made of parts: a main part, parts[0], that takes hits and moves through heavier
 * animations, and up to three side parts that patrol left and right and fall when struck. collide
 * finds a hit from another actor, lowers the struck part's counter through applyHit, starts the
 * matching animation and moves the energy bar forward. update steps those animations, puts the
 * level's marker at the hit spot, and sets StageScreen.hitSettled when a counter reaches zero.
 * draw turns the side parts around at the ends of their ranges and adds the score held from the
 * last hit. When the main part has reached its last animation and the side parts are hidden,
 * update sets the scene's state to 7.
 */
package unnamed;

import game.StageScreen;
import javax.microedition.lcdui.Graphics;

/**
 * parts[0] is the main part and parts[1] to parts[3] are side parts. scene.stage % 3 picks which
 * side parts are used: 1 uses parts[1], 2 uses parts[1] and parts[2], and 0 patrols parts[2] and
 * parts[3].
 */
public final class HitController extends Actor
{
	/**
	 * After each hit, the animation index of this bar's parts[0] goes up, capped at 11.
	 */
	private Actor energyBar;
	
	/**
	 * Holds the value returned by play for the main part's current hit animation. update lowers it
	 * on each call where advance returns true, and acts when it reaches 2 and 0.
	 */
	private byte attackTimer = 0;
	private byte slot1Timer = 0;
	private byte slot2Timer = 0;
	private byte slot3Timer = 0;
	/**
	 * Each hit on the main part subtracts the attacker's speed, so this can go below zero, for
	 * example 5, then 2, then -1 with speed 3. collide stops testing the main part once it is not
	 * positive.
	 */
	private byte hitsLeft = 5;
	/**
	 * Each side part starts with 1 life, so its first hit ends it. The patrol step skips a part
	 * whose life is not positive.
	 */
	private byte slot1Life = 1;
	private byte slot2Life = 1;
	private byte slot3Life = 1;
	/**
	 * Patrol range of the first side part. The second side part uses minX2 and maxX2.
	 */
	private int maxX1 = 0;
	private int minX1 = 0;
	private int maxX2 = 0;
	private int minX2 = 0;
	/**
	 * Set once the main part plays the last hit animation for its stage. It blocks further hits on
	 * the main part and is needed before the move to state 7.
	 */
	private boolean attackDone = false;
	/**
	 * The attacker's parts[0] position at the last hit, recorded by applyHit and used by
	 * showMarker.
	 */
	private int targetX = 0;
	private int targetY = 0;
	/**
	 * Ten points per unit of attack speed. It is added to the level score on the next draw call.
	 */
	private int pendingScore = 0;
	/**
	 * Amount subtracted from the tracked point at each 20-tick step in update.
	 */
	private int velocityX = 0;
	private int velocityY = 0;
	private int trackX = 0;
	private int trackY = 0;

	/**
	 * canvas.stage and canvas.tileMap must be ready, because the stage picks the animation set and
	 * the patrol ranges come from the map centre and the part widths.
	 */
	public HitController(GameCanvas canvas, AnimatedSprite[] sprites, Actor energyBar, int state, int id)
	{
		super(sprites, state, id);
		layer = 1;
		this.energyBar = energyBar;
		// The stage % 3 picks how many parts are set up: 1 gives a main part and one side part, 2
		// gives two side parts, and 0 gives three.
		if (canvas.stage % 3 == 1) {
			// The count of main-part animations added in each branch (3, 4 or 6) matches the cap
			// that collide passes to Math.min for the same stage.
			parts[0].addAnimation(new int[] {0}, 360, false);
			parts[0].addAnimation(new int[] {1, 1, 1}, 360, false);
			parts[0].addAnimation(new int[] {2, 2, 2}, 360, true);
			parts[0].advance(1, 0, 0, false);
			
			parts[1].addAnimation(new int[] {0}, 90, false);
			parts[1].addAnimation(new int[] {1, 2, 3, 0}, 180, false);
			parts[1].addAnimation(new int[] {4, 4, 5, 5}, 270, true);
			parts[1].advance(1, 0, 0, false);

			// The patrol range for the side parts ends at the enemies' centre and reaches left by
			// the main part's width, minus some of the side part's width so the side part stays
			// over the main part.
			minX1 = canvas.tileMap.centerX - parts[0].getWidth() + (parts[1].getWidth() / 2);
			maxX1 = canvas.tileMap.centerX;
		} else if (canvas.stage % 3 == 2) {
			parts[0].addAnimation(new int[] {0}, 360, false);
			parts[0].addAnimation(new int[] {1, 1, 1}, 360, false);
			parts[0].addAnimation(new int[] {2, 2, 2}, 360, false);
			parts[0].addAnimation(new int[] {3, 3, 3}, 360, true);
			parts[0].advance(1, 0, 0, false);
			
			parts[1].addAnimation(new int[] {0}, 90, false);
			parts[1].addAnimation(new int[] {1, 2, 3, 0}, 270, false);
			parts[1].addAnimation(new int[] {4, 4, 5, 5}, 270, true);
			parts[1].advance(1, -1, 0, false);
			
			parts[2].addAnimation(new int[] {0}, 90, false);
			parts[2].addAnimation(new int[] {1, 2, 3, 0}, 270, false);
			parts[2].addAnimation(new int[] {4, 4, 5, 5}, 270, true);
			parts[2].advance(1, 0, 0, false);

			// For example, with centerX 120, a main part 80 wide and side parts 16 wide, the first
			// range is 56 to 96 and the second is 48 to 120.
			minX1 = canvas.tileMap.centerX - parts[0].getWidth() + parts[1].getWidth();
			maxX1 = canvas.tileMap.centerX - ((parts[1].getWidth() * 3) / 2);
			minX2 = canvas.tileMap.centerX - parts[0].getWidth() + (parts[2].getWidth() / 2);
			maxX2 = canvas.tileMap.centerX;
		} else if (canvas.stage % 3 == 0) {
			parts[0].addAnimation(new int[] {0, 0}, 360, false);
			parts[0].addAnimation(new int[] {1, 1, 1}, 360, false);
			parts[0].addAnimation(new int[] {2, 2, 2}, 360, false);
			parts[0].addAnimation(new int[] {3, 3, 3}, 360, false);
			parts[0].addAnimation(new int[] {4, 4, 4}, 360, false);
			parts[0].addAnimation(new int[] {5, 5, 5}, 360, true);
			parts[0].advance(1, 1, 0, false);
			
			parts[1].addAnimation(new int[] {0}, 90, false);
			parts[1].addAnimation(new int[] {0}, 180, false);
			parts[1].addAnimation(new int[] {1, 2, 3, 4, 5, 5}, 270, true);
			parts[1].advance(1, 0, 0, false);
			
			parts[2].addAnimation(new int[] {0}, 90, false);
			parts[2].addAnimation(new int[] {1, 2, 3, 0}, 270, false);
			parts[2].addAnimation(new int[] {4, 4, 5, 5}, 270, true);
			parts[2].advance(1, 0, 0, false);
			
			parts[3].addAnimation(new int[] {0}, 90, false);
			parts[3].addAnimation(new int[] {1, 2, 3, 0}, 270, false);
			parts[3].addAnimation(new int[] {4, 4, 5, 5}, 270, true);
			parts[3].advance(1, 0, 0, false);

			// In this stage draw turns parts[2] within the first range and parts[3] within the
			// second, but the first range is measured with the width of parts[1].
			minX1 = canvas.tileMap.centerX - parts[0].getWidth() + ((parts[1].getWidth() * 3) / 2);
			maxX1 = canvas.tileMap.centerX - ((parts[1].getWidth() * 3) / 2);
			minX2 = canvas.tileMap.centerX - parts[0].getWidth() + (parts[2].getWidth() / 2);
			maxX2 = canvas.tileMap.centerX;
		}
	}

	/**
	 * Each counter goes down by one only on calls where advance returns true, so it counts those
	 * returns, not ticks.
	 */
	public final void update(GameScene scene, int tick)
	{
		if (attackTimer > 0) {
			// The case is the main part's animation set by collide. Cases 2 to 6 act alike, except
			// for which one sets attackDone.
			switch (parts[0].animation) {
				case 1:
				if (parts[0].advance(parts[0].animation, 0, tick, false)) {
					// The hit is settled only when the counter reaches zero, because collide
					// unsettled it when the hit landed.
					if (--attackTimer == 0) StageScreen.hitSettled = true;
				}
				break;

				case 2:
				if (parts[0].advance(parts[0].animation, 0, tick, false)) {
					--attackTimer;
					// The marker is placed at the hit position and the level's effect steps
					// are taken from it at the second-to-last step, ahead of the final one.
					if (attackTimer == 2) {
						showMarker(scene);
						((StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((StageScreen)scene).level.parts[5].play(8, 0)));
						((StageScreen)scene).level.update(scene, tick);
					}
					if (attackTimer == 0) StageScreen.hitSettled = true;
				}
				break;

				case 3:
				if (parts[0].advance(parts[0].animation, 0, tick, false)) {
					--attackTimer;
					if (attackTimer == 2) {
						showMarker(scene);
						((StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((StageScreen)scene).level.parts[5].play(8, 0)));
						((StageScreen)scene).level.update(scene, tick);
					}
					// Animation 3 is the last main-part animation when stage % 3 is 1, so reaching
					// it ends the main attack. Cases 4 and 6 do the same for stages 2 and 0. The
					// flag is set on every step, not only at zero.
					if (scene.stage % 3 == 1) attackDone = true;
					if (attackTimer == 0) StageScreen.hitSettled = true;
				}
				break;

				case 4:
				if (parts[0].advance(parts[0].animation, 0, tick, false)) {
					--attackTimer;
					if (attackTimer == 2) {
						showMarker(scene);
						((StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((StageScreen)scene).level.parts[5].play(8, 0)));
						((StageScreen)scene).level.update(scene, tick);
					}
					if (scene.stage % 3 == 2) attackDone = true;
					if (attackTimer == 0) StageScreen.hitSettled = true;
				}
				break;

				case 5:
				if (parts[0].advance(parts[0].animation, 0, tick, false)) {
					--attackTimer;
					if (attackTimer == 2) {
						showMarker(scene);
						((StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((StageScreen)scene).level.parts[5].play(8, 0)));
						((StageScreen)scene).level.update(scene, tick);
					}
					if (attackTimer == 0) StageScreen.hitSettled = true;
				}
				break;

				case 6:
				if (parts[0].advance(parts[0].animation, 0, tick, false)) {
					--attackTimer;
					if (attackTimer == 2) {
						showMarker(scene);
						((StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((StageScreen)scene).level.parts[5].play(8, 0)));
						((StageScreen)scene).level.update(scene, tick);
					}
					attackDone = true;
					if (attackTimer == 0) StageScreen.hitSettled = true;
				}
				break;
			}
		}

		// Animation 2 is the looping patrol and animation 3 is the knockdown. When the knockdown
		// ends, the part is hidden and the hit is settled.
		if (slot1Timer > 0) {
			switch (parts[1].animation) {
				case 2:
				// During the patrol animation the counter only runs down. When it reaches zero,
				// the patrol step below starts the animation again.
				if (parts[1].advance(parts[1].animation, 0, tick, true)) --slot1Timer;
				break;

				case 3:
				if (parts[1].advance(parts[1].animation, 0, tick, false)) {
					--slot1Timer;
					if (slot1Timer == 2) {
						showMarker(scene);
						((StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((StageScreen)scene).level.parts[5].play(3, 0)));
						((StageScreen)scene).level.update(scene, tick);
					}
					if (slot1Timer == 0) {
						parts[1].visible = false;
						StageScreen.hitSettled = true;
					}
				}
				break;
			}
		}

		if (slot2Timer > 0) {
			switch (parts[2].animation) {
				case 2:
				if (parts[2].advance(parts[2].animation, 0, tick, true)) --slot2Timer;
				break;

				case 3:
				if (parts[2].advance(parts[2].animation, 0, tick, false)) {
					--slot2Timer;
					if (slot2Timer == 2) {
						showMarker(scene);
						((StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((StageScreen)scene).level.parts[5].play(3, 0)));
						((StageScreen)scene).level.update(scene, tick);
					}
					if (slot2Timer == 0) {
						parts[2].visible = false;
						StageScreen.hitSettled = true;
					}
				}
				break;
			}
		}

		if (slot3Timer > 0) {
			switch (parts[3].animation) {
				case 2:
				if (parts[3].advance(parts[3].animation, 0, tick, true)) --slot3Timer;
				break;

				case 3:
				if (parts[3].advance(parts[3].animation, 0, tick, false)) {
					// This knockdown shows no marker and runs no level step, unlike those of
					// parts[1] and parts[2].
					--slot3Timer;
					if (slot3Timer == 0) {
						parts[3].visible = false;
						StageScreen.hitSettled = true;
					}
				}
				break;
			}
		}

		// Once every animation has finished and the side parts are gone, move on to state 7
		if (attackTimer == 0 && slot1Timer == 0 && slot2Timer == 0 && slot3Timer == 0 && attackDone) {
			// When stage % 3 is 0, parts[1] must also be hidden, even though the patrol step
			// leaves it alone in that stage.
			if (scene.stage % 3 == 1) {
				if (!(parts[1].visible)) scene.state = 7;
			} else if (scene.stage % 3 == 2) {
				if (!parts[1].visible && !parts[2].visible) scene.state = 7;
			} else if (scene.stage % 3 == 0) {
				if (!parts[1].visible && !parts[2].visible && !parts[3].visible) scene.state = 7;
			}
		}

		// Move the side parts
		if (isDivisible(tick, 90)) {
			// Side parts move one unit per tick opposite to their direction, and restart their
			// patrol animation whenever its counter has run out. When stage % 3 is 0, the side
			// parts are indices 2 and 3 rather than 1 and 2.
			if (scene.stage % 3 != 0) {
				// A part that is being knocked down, or whose life is used up, stops patrolling.
				if (parts[1].animation != 3 && slot1Life > 0) {
					if (slot1Timer == 0) {
						// Byte.parseByte of the decimal string stores play's int result as a byte.
						// A value outside -128 to 127 throws NumberFormatException instead of
						// wrapping.
						slot1Timer = Byte.parseByte(String.valueOf(parts[1].play(2, parts[1].direction)));
					} else {
						// posX drops by direction, so direction 1 moves the part toward minX and
						// -1 moves it toward maxX.
						parts[1].posX -= parts[1].direction;
					}
				}
				if (scene.stage % 3 != 1 && parts[2].animation != 3 && slot2Life > 0) {
					if (slot2Timer == 0) {
						slot2Timer = Byte.parseByte(String.valueOf(parts[2].play(2, parts[2].direction)));
					} else {
						parts[2].posX -= parts[2].direction;
					}
				}
			} else {
				if (parts[2].animation != 3 && slot2Life > 0) {
					if (slot2Timer == 0) {
						slot2Timer = Byte.parseByte(String.valueOf(parts[2].play(2, parts[2].direction)));
					} else {
						parts[2].posX -= parts[2].direction;
					}
				}
				if (scene.stage % 3 != 1 && parts[3].animation != 3 && slot3Life > 0) {
					if (slot3Timer == 0) {
						slot3Timer = Byte.parseByte(String.valueOf(parts[3].play(2, parts[3].direction)));
					} else {
						parts[3].posX -= parts[3].direction;
					}
				}
			}
		}
		
		// With velocityX at -4, each step here makes trackX grow by 4.
		if (isDivisible(tick, 20)) {
			trackX -= velocityX;
			trackY -= velocityY;
		}
	}

	/**
	 * level.parts[5] serves as the marker. It is moved to the spot applyHit recorded.
	 */
	private void showMarker(GameScene scene)
	{
		((StageScreen)scene).level.parts[5].visible = true;
		((StageScreen)scene).level.parts[5].posX = targetX;
		((StageScreen)scene).level.parts[5].posY = targetY;
	}

	/**
	 * Only type 1 is handled. The checks run in the order main part, parts[1], parts[2], parts[3],
	 * and the first that overlaps the visible other.parts[0] takes the hit, so one call changes at
	 * most one part. Returns 1 for a hit and 0 otherwise. The main part is tested with 6 as the
	 * last collides argument and the side parts with 1.
	 */
	public final int collide(GameScene scene, Actor other, int type)
	{
		if (type == 1 && !attackDone && other.parts[0].visible && scene.handler.collides(other.parts[0], parts[0], 6) && hitsLeft > 0) {
			// The hit stays unsettled until update counts the started animation down to zero.
			StageScreen.hitSettled = false;
			// applyHit runs first, so targetX and targetY are ready when update later shows the
			// marker.
			hitsLeft = applyHit(scene, other, hitsLeft, other.speed);
			if (scene.stage % 3 == 0) {
				// Each hit moves the main part one animation further, capped at 6, 4 or 3 by
				// stage. For example, with stage % 3 at 2, animation 3 becomes 4, and a further
				// hit stays on 4.
				attackTimer = Byte.parseByte(String.valueOf(parts[0].play(Math.min(6, parts[0].animation + 1), 0)));
			} else if (scene.stage % 3 == 2) {
				attackTimer = Byte.parseByte(String.valueOf(parts[0].play(Math.min(4, parts[0].animation + 1), 0)));
			} else {
				attackTimer = Byte.parseByte(String.valueOf(parts[0].play(Math.min(3, parts[0].animation + 1), 0)));
			}
			// A negative value from play is added to the attacker's speed before the energy bar's
			// animation is advanced by that speed.
			if (attackTimer < 0) other.speed += attackTimer;
			// The energy bar's animation advances by the attacker's speed, capped at 11. For
			// example, animation 7 with speed 3 becomes 10, and speed 5 still gives 11.
			energyBar.parts[0].play(Math.min(11, energyBar.parts[0].animation + other.speed), 0);
			return 1;
		} else if (type == 1 && parts[1].visible && other.parts[0].visible && scene.handler.collides(other.parts[0], parts[1], 1)) {
			StageScreen.hitSettled = false;
			// With a life of 1, any hit of speed 1 or more leaves this part at zero or below.
			slot1Life = applyHit(scene, other, slot1Life, other.speed);
			slot1Timer = Byte.parseByte(String.valueOf(parts[1].play(3, 0)));
			// The attacker's speed is then set to a fixed value for the stage, and that value is
			// what the energy bar adds.
			if (scene.stage % 3 == 1) {
				other.speed = 5;
			} else if (scene.stage % 3 == 2) {
				other.speed = 3;
			} else if (scene.stage % 3 == 0) {
				other.speed = 2;
			}
			energyBar.parts[0].play(Math.min(11, energyBar.parts[0].animation + other.speed), 0);
			return 1;
		} else if (scene.stage % 3 != 1 && type == 1 && parts[2].visible && other.parts[0].visible && scene.handler.collides(other.parts[0], parts[2], 1)) {
			// This part is hidden at once, so it can't be hit again or turned in draw. parts[1]
			// stays visible until its knockdown ends. update hides this part again at zero.
			parts[2].visible = false;
			StageScreen.hitSettled = false;
			slot2Life = applyHit(scene, other, slot2Life, other.speed);
			slot2Timer = Byte.parseByte(String.valueOf(parts[2].play(3, 0)));
			if (scene.stage % 3 == 2) {
				other.speed = 2;
			} else if (scene.stage % 3 == 0) {
				other.speed = 2;
			}
			energyBar.parts[0].play(Math.min(11, energyBar.parts[0].animation + other.speed), 0);
			return 1;
		} else if (scene.stage % 3 == 0 && type == 1 && parts[3].visible && other.parts[0].visible && scene.handler.collides(other.parts[0], parts[3], 1)) {
			parts[3].visible = false;
			StageScreen.hitSettled = false;
			slot3Life = applyHit(scene, other, slot3Life, other.speed);
			slot3Timer = Byte.parseByte(String.valueOf(parts[3].play(3, 0)));
			if (scene.stage % 3 == 0) {
				other.speed = 1;
			}
			energyBar.parts[0].play(Math.min(11, energyBar.parts[0].animation + other.speed), 0);
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Returns the counter lowered by attackSpeed without storing it, and the caller writes it
	 * back. attackSpeed goes through Byte.parseByte, so it must fit in a byte.
	 */
	private byte applyHit(GameScene scene, Actor other, byte currentHits, int attackSpeed)
	{
		byte newHits = (byte)(currentHits - Byte.parseByte(String.valueOf(attackSpeed)));
		targetX = other.parts[0].posX;
		targetY = other.parts[0].posY;
		// For example, speed 3 gives 30 points.
		pendingScore = attackSpeed * 10;
		trackX = targetX;
		trackY = targetY;
		// The horizontal speed drifts the tracked point toward half a screen from the view's
		// right edge in about 20 steps. For example, with left 0, width 240 and trackX 40, the
		// distance is 200, the excess is 80 and velocityX is -4.
		if (scene.tileMap.scrollX + scene.width - trackX > scene.width / 2)
			velocityX = -(scene.tileMap.scrollX + scene.width - trackX - scene.width / 2) / 20;
		else if (scene.tileMap.scrollX + scene.width - trackX < scene.width / 2)
			velocityX = ((scene.width / 2) - (scene.tileMap.scrollX + scene.width - trackX)) / 20;
		else
			velocityX = 0;
		// For example, targetY 100 gives 5, so trackY falls by 5 every 20 ticks and reaches 0
		// after 20 steps. Integer division drops any remainder, so values under 20 give 0.
		velocityY = targetY / 20;
		scene.vibrate(1000);

		// The bomb is parked off-screen at the bottom centre, with its second part left at the
		// hit spot, only while spawns are still queued. The spawning flag is cleared in either
		// case.
		if (((StageScreen)scene).level.bombIndex < ((StageScreen)scene).level.bombs.size()) {
			// parts[1] copies the position of parts[0] before parts[0] is moved away. The casts
			// below need other to be a Grunt whenever this branch runs, or a ClassCastException is
			// thrown.
			other.parts[1].posX = other.parts[0].posX;
			other.parts[1].posY = other.parts[0].posY;
			((Grunt)other).explosionTimer = 6;
			other.parts[1].visible = true;
			((Grunt)other).stepX = 0;
			((Grunt)other).stepY = 0;
			other.parts[0].posX = scene.tileMap.centerX;
			other.parts[0].posY = scene.tileMap.mapPixelHeight;
			other.parts[0].visible = false;
		}
		((StageScreen)scene).level.firePending = false;

		return newHits;
	}

	/**
	 * Runs once for each part index. Before drawing through Actor.draw, it turns side parts around
	 * at their bounds and adds any score held from a hit.
	 */
	public final boolean draw(GameScene scene, Graphics g, int partIndex)
	{
		switch (partIndex) {
			case 1:
			if (scene.stage % 3 != 0) {
				if (parts[1].animation != 3) {
					// At or below the lower bound the patrol restarts with play(2, -1). At or
					// above the upper bound it restarts with play(2, 1) and direction becomes 1,
					// which makes update's posX -= direction move the part back toward minX.
					if (parts[1].posX <= minX1 && parts[1].visible) {
						parts[1].play(2, -1);
					} else if (parts[1].posX >= maxX1 && parts[1].visible) {
						parts[1].play(2, 1);
						parts[1].direction = 1;
					}
				}
			}
			break;

			case 2:
			if (scene.stage % 3 != 0) {
				if (scene.stage % 3 != 1) {
					if (parts[2].animation != 3) {
						if (parts[2].posX <= minX2 && parts[2].visible) {
							parts[2].play(2, -1);
						} else if (parts[2].posX >= maxX2 && parts[2].visible) {
							parts[2].play(2, 1);
							parts[2].direction = 1;
						}
					}
				}
			} else {
				// When stage % 3 is 0, parts[2] uses the first range here and parts[3] the second.
				if (parts[2].animation != 3) {
					if (parts[2].posX <= minX1 && parts[2].visible) {
						parts[2].play(2, -1);
					} else if (parts[2].posX >= maxX1 && parts[2].visible) {
						parts[2].play(2, 1);
						parts[2].direction = 1;
					}
				}
			}
			break;

			case 3:
			// The inner stage % 3 != 1 test always passes inside this branch.
			if (scene.stage % 3 == 0) {
				if (scene.stage % 3 != 1) {
					if (parts[3].animation != 3) {
						if (parts[3].posX <= minX2 && parts[3].visible) {
							parts[3].play(2, -1);
						} else if (parts[3].posX >= maxX2 && parts[3].visible) {
							parts[3].play(2, 1);
							parts[3].direction = 1;
						}
					}
				}
			}
			break;
		}
		
		// The score is added here rather than in collide, so it changes on the next draw after a
		// hit. A second hit before that draw replaces the held amount instead of adding to it.
		if (pendingScore > 0) {
			((StageScreen)scene).level.score += pendingScore;
			pendingScore = 0;
		}
		
		return super.draw(scene, g, partIndex);
	}
}
