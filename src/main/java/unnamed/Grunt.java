/*
 * Runs a two-sprite projectile: part 0 is the bomb and part 1 its explosion. Every 90 ticks (per
 * isDivisible), update steps stateTimer through part 0's animations: 1 slides the sprite right
 * toward level part 3, 2 leads straight into 3, 3 flies and tests hits, and 4 counts down to
 * hidden. Boss.computeHit starts the explosion from outside by setting explosionTimer and zeroing
 * the steps. A landed bomb goes back to animation 1 once StageScreen.hitSettled is true.
 */
package unnamed;

import game.StageScreen;
import javax.microedition.lcdui.Graphics;

/**
 * A bomb; its variant (red, blue, yellow, split: 1 to 4) sets speed (3, 1, 2, 1, otherwise the
 * inherited speed), which is also its damage against the enemy.
 */
public final class Grunt extends Actor {

	/**
	 * Remaining cycles of part 0's current animation, as returned by play; the animation branch in
	 * update runs only while it is positive.
	 */
	public byte stateTimer = 0;
	/**
	 * The constructor maps this to speed.
	 */
	public byte variant = 0;
	/**
	 * Per-step movement during flight; stepY grows over time so the path curves downward.
	 */
	public int stepX = 0;
	public int stepY = 0;
	/**
	 * Remaining cycles of part 1's explosion; part 1 is hidden when it reaches zero.
	 */
	public byte explosionTimer = 0;

	public Grunt(AnimatedSprite[] sprites, byte variant, int state, int id) {
		super(sprites, state, id);
		this.layer = 2;
		this.variant = variant;

		parts[0].addAnimation(new int[] {1}, 30, false);
		parts[0].addAnimation(new int[] {0}, 30, false);
		parts[0].addAnimation(new int[] {2, 3, 4}, 30, false);

		parts[0].addAnimation(new int[] {5, 5, 5}, 90, true);

		parts[0].advance(1, 0, 0, false);

		parts[1].addAnimation(new int[] {0, 1, 1, 2, 3, 4, 4, 5, 5}, 360, true);

		parts[1].advance(1, 0, 0, false);
		// draw renders part 1 only while it is visible.
		parts[1].visible = false;

		switch (variant) {
			case 1: {
				this.speed = 3;
				break;
			}
			case 2: {
				this.speed = 1;
				break;
			}
			case 3: {
				this.speed = 2;
				break;
			}
			case 4: {
				this.speed = 1;
			}
		}
	}

	public final void update(GameScene scene, int tick) {
		if (this.isDivisible(tick, 90)) {
			if (this.explosionTimer > 0) {
				switch (this.parts[1].animation) {
					case 1: {
						if (parts[1].advance(parts[1].animation, 0, tick, false)) {
							this.explosionTimer--;
							if (this.explosionTimer == 0) {
								parts[1].visible = false;
							}
						}
						break;
					}
				}
			}
			if (this.stateTimer > 0) {
				switch (this.parts[0].animation) {
					case 1: {
						// Example: level part 3 at x 300 gives a limit of 150; the sprite moves
						// right 8 and up 1 per step until it passes that point or drops below part
						// 3.
						if (parts[0].posX <= ((StageScreen)scene).level.parts[3].posX
								- ((StageScreen)scene).level.parts[3].posX / 2
								&& parts[0].posY <= ((StageScreen)scene).level.parts[3].posY) {
							parts[0].posX = parts[0].posX + 8;
							parts[0].posY = parts[0].posY - 1;

						} else if (!((StageScreen)scene).level.paused) {
							// Effect 6 is placed at three quarters of part 3's x (225 for 300) and
							// above part 3 by part 2's width.
							stateTimer = 0;
							parts[0].visible = false;
							((StageScreen)scene).level.effectSteps = Byte.parseByte(String
									.valueOf(((StageScreen)scene).level.parts[5].play(
											6,
											0)));
							((StageScreen)scene).level.parts[5].posX = ((StageScreen)scene).level.parts[3].posX
									- ((StageScreen)scene).level.parts[3].posX / 4;
							((StageScreen)scene).level.parts[5].posY = ((StageScreen)scene).level.parts[3].posY
									- ((StageScreen)scene).level.parts[2].getWidth();
							((StageScreen)scene).level.parts[5].visible = true;
						}
						break;
					}
					case 2: {
						// Finishing animation 2 chains straight into animation 3.
						if (parts[0].advance(parts[0].animation, 0, tick, false)) {
							stateTimer--;
							stateTimer = Byte.parseByte(String.valueOf(this.parts[0].play(
									3,
									0)));
						}
						break;
					}
					case 3: {
						if (parts[0].advance(parts[0].animation, 0, tick, false)) {
							stateTimer--;
							if (parts[0].posY < scene.tileMap.mapPixelHeight && parts[0].posX < scene.tileMap.mapPixelWidth) {
								parts[0].posX = parts[0].posX + stepX;
								parts[0].posY = parts[0].posY + stepY;
								// Example: a launcher stepScale of 6 adds 3 to stepY.
								if (this.isDivisible(tick, 180)) {
									stepY = stepY
											+ ((Launcher)((StageScreen)scene).level.speedBar).stepScale
											/ 2;
								}
								// Kind 1 reaches Boss.collide; a hit switches the bomb to landed
								// animation 4.
								if (scene.collideActors(this, 1) == 1) {
									stateTimer = Byte.parseByte(String.valueOf(parts[0].play(
											4,
											0)));
								}
							} else if (parts[0].posY < scene.tileMap.mapPixelHeight) {
								if (parts[0].posX >= scene.tileMap.mapPixelWidth) {
									stateTimer = Byte.parseByte(String.valueOf(parts[0].play(
											4,
											0)));
									parts[0].visible = false;
									StageScreen.hitSettled = true;
								} else {
									// near the right edge the grunt bursts, elsewhere it leaves a piece
									if (scene.stage < 4
											&& parts[0].posX > scene.tileMap.mapPixelWidth - scene.tileMap.mapPixelWidth / 7) {
										parts[1].posX = parts[0].posX;
										parts[1].posY = parts[0].posY;
										explosionTimer = Byte.parseByte(String.valueOf(parts[1].play(
												1,
												0)));
										parts[1].visible = true;
									} else if (scene.stage > 3 && scene.stage < 7
											&& parts[0].posX > scene.tileMap.mapPixelWidth - scene.tileMap.mapPixelWidth / 3) {
										parts[1].posX = parts[0].posX;
										parts[1].posY = parts[0].posY;
										explosionTimer = Byte.parseByte(String.valueOf(parts[1].play(
												1,
												0)));
										parts[1].visible = true;
									} else {
										((StageScreen)scene).level.effectSteps = Byte.parseByte(String
												.valueOf(((StageScreen)scene).level.parts[5].play(
														9,
														0)));
										((StageScreen)scene).level.parts[5].posX = parts[0].posX;
										((StageScreen)scene).level.parts[5].posY = parts[0].posY;
										((StageScreen)scene).level.parts[5].visible = true;
									}
									StageScreen.hitSettled = true;
									parts[0].visible = false;
									stateTimer = Byte.parseByte(String.valueOf(parts[0].play(
											4,
											0)));
								}
							} else {
								// Below the map, stages under 4 explode in the last seventh of the
								// width (past 600 on a 700-pixel map), and stages 4 to 6 in the
								// last third (past 467); otherwise the level's effect 9 appears at
								// the bomb.
								if (scene.stage < 4 && parts[0].posX > scene.tileMap.mapPixelWidth - scene.tileMap.mapPixelWidth / 7) {
									parts[1].posX = parts[0].posX;
									parts[1].posY = parts[0].posY;
									explosionTimer = Byte.parseByte(String.valueOf(parts[1].play(
											1,
											0)));
									parts[1].visible = true;
								} else if (scene.stage > 3 && scene.stage < 7
										&& parts[0].posX > scene.tileMap.mapPixelWidth - scene.tileMap.mapPixelWidth / 3) {
									parts[1].posX = parts[0].posX;
									parts[1].posY = parts[0].posY;
									explosionTimer = Byte.parseByte(String.valueOf(parts[1].play(
											1,
											0)));
									parts[1].visible = true;
								} else {
									((StageScreen)scene).level.effectSteps = Byte.parseByte(String
											.valueOf(((StageScreen)scene).level.parts[5].play(
													9,
													0)));
									((StageScreen)scene).level.parts[5].posX = parts[0].posX;
									((StageScreen)scene).level.parts[5].posY = parts[0].posY;
									((StageScreen)scene).level.parts[5].visible = true;
								}
								parts[0].visible = false;
								StageScreen.hitSettled = true;
								stateTimer = Byte.parseByte(String.valueOf(parts[0].play(
										4,
										0)));
							}

							// A finished flight cycle inside the map restarts animation 3; outside
							// the map the bomb is hidden and lands.
							if (this.stateTimer == 0 && parts[0].posX < scene.tileMap.mapPixelWidth
									&& parts[0].posY < scene.tileMap.mapPixelHeight) {
								stateTimer = Byte.parseByte(String.valueOf(parts[0].play(
										3,
										0)));

							} else if (this.stateTimer == 0) {
								parts[0].visible = false;
								StageScreen.hitSettled = true;
								parts[0].play(4, 0);
							}
						}
						break;
					}
					case 4: {
						// The landed animation counts down, then part 0 is hidden.
						if (parts[0].advance(parts[0].animation, 0, tick, false)) {
							stateTimer--;
							if (this.stateTimer == 0) {
								parts[0].visible = false;
							}
						}
						break;
					}
				}
				// While bombs remain, the camera follows the bomb, offset by a twentieth of the
				// map width.
				if (((StageScreen)scene).level.bombIndex < ((StageScreen)scene).level.bombs
						.size() && this.parts[0].animation != 1) {
					scene.tileMap.scroll(parts[0].posX + scene.tileMap.mapPixelWidth / 20, parts[0].posY,
							scene.time);
				}
			}
		}
		// Every 2000 steps a landed bomb, once the hit is settled, is reset to wait and checked against
		// actors of kinds 2 and 5, unless the fight has ended.
		if (this.isDivisible(tick, 2000)) {
			if (StageScreen.hitSettled && parts[0].animation == 4 && this.stateTimer == 0
					&& scene.state != 7) {
				parts[0].play(1, 0);
				scene.collideActors(this, 2);
				scene.collideActors(this, 5);
			}
		}
	}

	/**
	 * Only index 0 draws; part 1 is drawn before part 0 so the bomb is painted over its explosion.
	 * Always returns true.
	 */
	public final boolean draw(GameScene scene, Graphics g, int partIndex) {

		switch (partIndex) {
			case 0: {
				if (parts[1].visible) {
					super.draw(scene, g, 1);
				}
				super.draw(scene, g, 0);
				break;
			}

		}
		return true;
	}

	/**
	 * Always 0, so nothing colliding with this actor registers a hit.
	 */
	public final int collide(GameScene scene, Actor other, int type) {
		return 0;
	}
}
