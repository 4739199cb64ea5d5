package unnamed;

/**
 * The power bar. While it is shown its speed climbs from MIN_SPEED to MAX_SPEED and falls back,
 * one step every 90 ticks; the Level throws with that speed. stepScale is the gravity of a throw.
 */
public final class Launcher extends Actor {

    private static final int MIN_SPEED = 4;

    private static final int MAX_SPEED = 15;

    public int stepScale = 2;

    private int step = 1;

    public Launcher(AnimatedSprite[] sprites, int state, int id) {
        super(sprites, state, id);
        layer = 2;
        speed = MIN_SPEED;
        // One single-frame animation a speed: animation n shows frame n - 1.
        for (int i = MIN_SPEED; i <= MAX_SPEED; i++) {
            // Animation n shows frame n - 1: speed 4 is animation 1 and speed 15 is animation 12.
            parts[0].addAnimation(new int[]{i - MIN_SPEED}, 90, i == MAX_SPEED);
        }
        parts[0].play(1, 0);
        parts[0].visible = false;
    }

    public final void update(GameScene scene, int tick) {
        if (parts[0].visible && isDivisible(tick, 90)) {
            // The speed bounces at the ends: at 15 with step 1 the step turns to -1 and the speed
            // goes to 14.
            if (speed + step > MAX_SPEED || speed + step < MIN_SPEED) {
                step = -step;
            }
            speed += step;
            // Plays the animation of the new speed, e.g. speed 7 plays animation 4.
            parts[0].play(speed - MIN_SPEED + 1, 0);
        }
    }

    public final int collide(GameScene scene, Actor other, int type) {
        return 0;
    }
}
