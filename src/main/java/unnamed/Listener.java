package unnamed;

/**
 * Handles messages and sprite overlap checks for a game scene.
 */
public abstract class Listener {

    /**
     * Processes a message.
     *
     * @param  parent   the game scene that sent the message
     * @param  message  the message itself
     */
    public abstract void execute(GameScene parent, String[] message, int library);

    /**
     * Checks whether two sprites overlap.
     *
     * @param  target      the first sprite
     * @param  sprite      the sprite to check
     * @return             whether they overlap
     */
    public abstract boolean collides(AnimatedSprite target, AnimatedSprite sprite, int spriteFrames);
}
