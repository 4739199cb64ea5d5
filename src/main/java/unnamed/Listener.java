package unnamed;

/**
 * Handles messages and sprite overlap checks for a game scene.
 */
public abstract class Listener {

    /**
     * Processes a message.
     *
     * @param  scene    the game scene that sent the message
     * @param  args     the message itself
     */
    public abstract void execute(GameScene scene, String[] args, int tag);

    /**
     * Checks whether two sprites overlap.
     *
     * @param  sprite1     the first sprite
     * @param  sprite2     the sprite to check
     * @return             whether they overlap
     */
    public abstract boolean collides(AnimatedSprite sprite1, AnimatedSprite sprite2, int type);
}
