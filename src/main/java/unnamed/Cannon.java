package unnamed;

import game.StageScreen;
import javax.microedition.lcdui.Graphics;

/**
 * Enemy of stages 7 to 9: the enemy ship (part 0) with one zombie on deck, two on stages 8 and 9.
 * Each part takes hits until its life of 5 is gone, then plays its last animation and is hidden;
 * once every part is down the stage is won.
 */
public final class Cannon extends Actor {

	private Actor energyBar;

	private int[] life;

	/** Steps left of each part's hit (animation 2) or last (animation 3) animation. */
	private int[] timers;

	private int pendingScore = 0;

	public Cannon(GameCanvas canvas, AnimatedSprite[] sprites, Actor energyBar, int state, int id) {
		super(sprites, state, id);
		layer = 1;
		this.energyBar = energyBar;
		// life and timers hold one entry per part, indexed as parts.
		life = new int[parts.length];
		timers = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			life[i] = 5;
			// Animations are numbered from 1 in the order added: 1 idle, 2 hit, 3 last.
			parts[i].addAnimation(new int[] {0, 1}, 450, false);
			parts[i].addAnimation(new int[] {2, 3, 2, 3}, 180, false);
			parts[i].addAnimation(new int[] {4, 4, 5, 5}, 270, true);
			parts[i].play(1, 0);
		}
	}

	public final void update(GameScene scene, int tick) {
		boolean down = true;
		for (int i = 0; i < parts.length; i++) {
			if (timers[i] > 0) {
				// timers falls only when advance reports a finished step, so the animation decides
				// how long the hit lasts.
				if (parts[i].advance(parts[i].animation, 0, tick, false) && --timers[i] == 0) {
					// The hit is over: the part goes back to idle, or is gone if its life is.
					if (life[i] <= 0) {
						parts[i].visible = false;
					} else {
						parts[i].play(1, 0);
					}
					// Set false by collide, so StageScreen can wait for every hit to finish
					// playing.
					StageScreen.hitSettled = true;
				}
			} else {
				parts[i].advance(1, 0, tick, true);
			}
			// A part in its last animation is still visible, so the stage is won only once that
			// animation has ended.
			down = down && !parts[i].visible;
		}
		if (down) {
			// State 7 is stage won.
			scene.state = 7;
		}
	}

	/**
	 * A bomb or pirate (type 1) hits the first part it overlaps, the zombies before the ship they
	 * stand on; its speed is the damage.
	 */
	public final int collide(GameScene scene, Actor other, int type) {
		// Counting down tests the zombies at the higher indexes before the ship at 0.
		for (int i = parts.length - 1; i >= 0; i--) {
			// life > 0 skips a part already playing its last animation.
			if (type == 1 && other.parts[0].visible && parts[i].visible && life[i] > 0
					&& scene.handler.collides(other.parts[0], parts[i], 1)) {
				StageScreen.hitSettled = false;
				life[i] -= other.speed;
				timers[i] = parts[i].play(life[i] <= 0 ? 3 : 2, 0);
				// The last hit before a draw sets the points; a red bomb of speed 3 is worth 30.
				pendingScore = other.speed * 10;
				// The bar never passes animation 11: at 10, a hit of speed 3 gives 11.
				energyBar.parts[0].play(Math.min(11, energyBar.parts[0].animation + other.speed), 0);
				scene.vibrate(1000);
				// The sound plays only on screens wider or taller than 208.
				if (scene.width > 208 || scene.height > 208) {
					scene.playEffect("_wounded");
				}
				Level level = ((StageScreen) scene).level;
				level.parts[5].visible = true;
				level.parts[5].posX = other.parts[0].posX;
				level.parts[5].posY = other.parts[0].posY;
				// Level part 5 plays animation 7 on a part's last hit and 3 on any other hit.
				level.effectSteps = Byte.parseByte(String.valueOf(level.parts[5].play(life[i] <= 0 ? 7 : 3, 0)));
				// A bomb is parked out of the way, its explosion left at the hit point.
				if (level.bombIndex < level.bombs.size()) {
					other.parts[1].posX = other.parts[0].posX;
					other.parts[1].posY = other.parts[0].posY;
					((Grunt) other).explosionTimer = 6;
					other.parts[1].visible = true;
					((Grunt) other).stepX = 0;
					((Grunt) other).stepY = 0;
					other.parts[0].posX = scene.tileMap.centerX;
					other.parts[0].posY = scene.tileMap.mapPixelHeight;
					other.parts[0].visible = false;
				}
				level.firePending = false;
				// 1 reports a hit; 0 reports that nothing was hit.
				return 1;
			}
		}
		return 0;
	}

	public final boolean draw(GameScene scene, Graphics g, int index) {
		// Points of a hit go to the level once, on the next draw.
		if (pendingScore > 0) {
			((StageScreen) scene).level.score += pendingScore;
			pendingScore = 0;
		}
		return super.draw(scene, g, index);
	}
}
