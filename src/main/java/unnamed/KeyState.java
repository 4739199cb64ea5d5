package unnamed;

/**
 * The keys of one key event. primary and secondary are the confirm keys: fire and the left soft
 * key.
 */
public final class KeyState {

    /**
     * At most one of up, down, left, right and fire is true, as they come from one game action.
     */
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean fire;
    public boolean softLeft;
    public boolean softRight;
    public boolean primary;
    public boolean secondary;
}
