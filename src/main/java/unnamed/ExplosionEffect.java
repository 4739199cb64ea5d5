package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The energy bar, drawn from twelve one-frame animations that are 360 ticks each; animation 1
 * plays first, and each hit on the enemy plays a later one.
 */
public final class ExplosionEffect extends Actor {

    public ExplosionEffect(AnimatedSprite[] sprites, int state, int id) {
        super(sprites, state, id);
        speed = 100;
        layer = 2;
        parts[0].addAnimation(new int[]{0}, 360, false);
        parts[0].addAnimation(new int[]{1}, 360, false);
        parts[0].addAnimation(new int[]{2}, 360, false);
        parts[0].addAnimation(new int[]{3}, 360, false);
        parts[0].addAnimation(new int[]{4}, 360, false);
        parts[0].addAnimation(new int[]{5}, 360, false);
        parts[0].addAnimation(new int[]{6}, 360, false);
        parts[0].addAnimation(new int[]{7}, 360, false);
        parts[0].addAnimation(new int[]{8}, 360, false);
        parts[0].addAnimation(new int[]{9}, 360, false);
        parts[0].addAnimation(new int[]{10}, 360, false);
        // Only the last addAnimation commits, so all twelve enter one array.
        parts[0].addAnimation(new int[]{11}, 360, true);
        parts[0].play(1, 0);
        state = 1;
    }

    public final void update(GameScene scene, int tick) {
        if (state > 0) {
            parts[0].advance(parts[0].animation, 0, tick, true);
        }
    }

    public final int collide(GameScene scene, Actor other, int type) {
        return 0;
    }

    public final boolean draw(GameScene scene, Graphics g, int partIndex) {
        if (parts[0].animation <= 12) {
            // The sprite is placed at the right edge of the view, relative to the camera.
            parts[0].posX = scene.width + scene.tileMap.scrollX;
            parts[0].posY = scene.tileMap.scrollY;
            parts[0].draw(scene, g);
        }
        return true;
    }
}
