package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for game actors made of one or more animated sprite parts.
 */
public abstract class Actor {

    public int id;
    protected int state;
    public int speed = 50;
    public int layer = 0;

    /** Sprite parts for multi-sprite entities. parts[0] is the primary sprite. */
    public AnimatedSprite[] parts;

    /**
     * The state argument is never stored; subclasses that need it must keep it themselves.
     */
    public Actor(AnimatedSprite[] parts, int state, int id) {
        this.id = id;
        this.parts = parts;
    }

    public abstract void update(GameScene parent, int tick);

    /**
     * Checks this actor against another actor.
     * @return a positive value if the check was handled, 0 otherwise
     */
    public abstract int collide(GameScene parent, Actor other, int type);

    /**
     * Handles key input. Does nothing by default.
     *
     * @param  parent     the game scene that owns this actor
     * @param  keys       the state of the keys
     */
    public void handleInput(GameScene parent, KeyState keys, int tick){
    }

    /**
     * Paints one sprite part of the actor onto the screen.
     *
     * @param  parent      the game scene on which this actor is being painted
     * @param  renderPipe  the graphics rendering pipe
     * @param  partIndex   the part being rendered
     * @return             the result of drawing the part
     */
    public boolean draw(GameScene parent, Graphics renderPipe, int partIndex) {
        // Throws if partIndex is outside parts or parts is null.
        return parts[partIndex].draw(parent, renderPipe);
    }
    protected static boolean isDivisible(int value, int divisor) {
        // A zero divisor throws ArithmeticException; a negative value can still be divisible,
        // since only a zero remainder counts.
        return value % divisor == 0;
    }
}
