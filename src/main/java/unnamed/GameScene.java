package unnamed;

import bbs.framework.starter.BBSStarter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class GameScene extends GameCanvas {

    private Actor[] actors;
    private Vector pendingActors = new Vector();

    public Listener handler = createHandler();

    public GameScene(BBSStarter starter) {
        super(starter);
    }

    /**
     * Creates the listener that handles messages and sprite overlaps for
     * this scene.
     *
     * @return  the listener used by this scene
     */
    protected abstract Listener createHandler();

    /**
     * Draws the actors of one layer.
     *
     * @param  actors          the actors to draw
     * @param  renderPipe      the rendering pipe
     * @param  layer           the layer; on layer 0 only actors in the given tile cell are drawn
     * @param  column          the tile column
     * @param  row             the tile row
     */
    private void drawActors(Actor[] actors, Graphics renderPipe, int layer, int column, int row) {
        if (actors != null) {
            for (int i = 0; i < actors.length; i++) {
                if (actors[i].layer == layer && actors[i].parts != null) {
                    AnimatedSprite[] parts = actors[i].parts;
                    for (int j = 0; j < parts.length; j++) {
                        // Layer 0 draws per tile cell so the map can interleave actors with tiles;
                        // other layers ignore the cell arguments.
                        if (layer != 0 || (layer == 0 && column == parts[j].posX / tileMap.tileWidth && row == parts[j].posY / tileMap.tileHeight)) {
                            actors[i].draw(this, renderPipe, j);
                        }
                    }
                }
            }
        }
    }

    /**
     * Actors added since the last commit replace the whole active set; calling this twice in a row
     * leaves an empty array.
     */
    protected final void commitActors() {
        actors = new Actor[pendingActors.size()];
        pendingActors.copyInto(actors);
        pendingActors.removeAllElements();
    }

    public final void dispose() {
        actors = null;
        super.dispose();
    }

    public final void updateActors(int tick) {
        // Screen state 6 freezes all actor updates.
        if (state != 6 && actors != null) {
            for (int i = 0; i < actors.length; i++) {
                actors[i].update(this, tick);
            }
        }
    }

    public final void drawAt(Graphics renderPipe, int column, int row) {
        drawActors(actors, renderPipe, 0, column, row);
    }

    public final int collideActors(Actor target, int type) {
        int hitResult = 0;
        if (actors != null) {
            // Stops at the first actor whose collide returns a positive value and returns that
            // value; the target itself is skipped by id, so actors sharing an id never test each
            // other.
            for (int i = 0; i < actors.length && (actors[i].id == target.id || (hitResult = actors[i].collide(this, target, type)) <= 0); i++) {}
        }
        // Zero means no actor handled the check, or no actors have been committed yet.
        return hitResult;
    }

    public final void drawLayer(Graphics renderPipe, int layer) {
        drawActors(actors, renderPipe, layer, 0, 0);
    }

    public final void addActor(Actor actor) { pendingActors.addElement(actor); }
    /**
     * The index is one-based and reads the pending list, so it only finds actors not yet
     * committed.
     */
    public final Actor getActor(int index) { return (Actor) pendingActors.elementAt(index - 1); }
    
}
