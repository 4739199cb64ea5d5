/*
 * Moves one sprite near the bottom of the map and settles type 1 hits from other actors. Stages 1,
 * 2, 4 and 7 swing it up and down with a sine of the scene time and pick between two animations by
 * angle; other stages bob it around half a screen above the map bottom. On a hit it hides itself,
 * then either turns a Grunt into an explosion or stops a Monster, depending on whether bombs
 * remain.
 */
package unnamed;

import game.StageScreen;

import javax.microedition.lcdui.Graphics;

/**
 * Player actor implementation
 */
public final class Player2 extends Actor {

    private int bobOffset = 0;

    
    public Player2(GameCanvas parent, AnimatedSprite[] parts, int state, int id) {
        super(parts, state, id);
        // Layer 2 is drawn after all tile layers.
        this.layer = 2;
        int stage = parent.stage;
        if (stage != 1 && stage != 2 && stage != 4 && stage != 7) {
            parts[0].addAnimation(new int[] { 0, 1 }, 450, true);      
        } else {
            parts[0].addAnimation(new int[] { 0, 1 }, 450, false);
            parts[0].addAnimation(new int[] { 2, 3 }, 450, true);
            bobOffset = 5;
            
        }
        parts[0].posX = parent.tileMap.mapPixelWidth / 2;
        parts[0].posY = parent.tileMap.mapPixelHeight;
        parts[0].play(1, 0);
    }
    
    public void update(GameScene parent, int tick) {
        int stage = parent.stage;
        if (stage == 1 || stage == 2 || stage == 4 || stage == 7) {
            // Example: time 1000 gives angle 50, inside 0..90, so animation 1 is used.
            int angle = (int) (parent.time / 20 % 360);
            parts[0].posY = parent.tileMap.mapPixelHeight - parts[0].sheet.gridHeight * 5 * ResourceUtil.sin(angle) / 100; 

            if (angle > 0 && angle < 90) {
                if (parts[0].animation == 2) parts[0].play(1, 0);
            } else {
                if (parts[0].animation == 1) parts[0].play(2, 0);
            }
            parts[0].advance(parts[0].animation, 0, tick, true);
        } else {
            bobOffset = ResourceUtil.sin((int) (parent.time / 4 % 360)) / 5;
            parts[0].advance(1, 0, tick, true);
            parts[0].posY = parent.tileMap.mapPixelHeight - (parent.height / 2) + bobOffset;
        }
    }

    public  int collide(GameScene parent, Actor other, int type) {
        // Box test with a 2 px margin; widths 20 and 30 match when centres are within 27 px.
        if (type == 1 && Math.abs(parts[0].posX - other.parts[0].posX) <= parts[0].getWidth() / 2 + other.parts[0].getWidth() / 2 + 2
                && Math.abs(other.parts[0].posY - parts[0].posY) <= parts[0].getHeight() / 2 + other.parts[0].getHeight() / 2 + 2) {
            // Only a visible player reacts and then hides itself, so later hits return 0 until it
            // is shown again.
            if (parts[0].visible) {
                parts[0].visible = false;
                // While bombs remain, other is used as a Grunt: part 1 takes its place with
                // explosionTimer 6, and part 0 is hidden at the map's right edge.
                if (((StageScreen) parent).level.bombIndex < (((StageScreen) parent).level.bombs.size())) {
                    other.parts[1].posX = other.parts[0].posX;
                    other.parts[1].posY = other.parts[0].posY;
                    ((Grunt)other).explosionTimer = 6;
                    other.parts[1].visible = true;
                    ((Grunt)other).stepX = 0;
                    ((Grunt)other).stepY = 0;
                    other.parts[0].posX = parent.tileMap.mapPixelWidth;
                    other.parts[0].posY = parent.height;
                    other.parts[0].visible = false;
                    return 1;
                }
                else if (Math.abs(parts[0].posX - other.parts[0].posX) <= parts[0].getWidth() / 2 + other.parts[0].getWidth() / 4 + 2 
                && Math.abs(other.parts[0].posY - parts[0].posY) <= parts[0].getHeight() / 2 + 2) {
                    other.parts[0].visible = false;
                    ((StageScreen)parent).level.firePending = false; ((Monster)other).velX = 0; ((Monster)other).velY=0;
                    return 1;
                }
                else {
                    return 1;
                }
                
            } 
        }
        return 0;
    }

     public boolean draw(GameScene parent, Graphics renderPipe, int partIndex) {
        return super.draw(parent, renderPipe, partIndex);
    }
}
