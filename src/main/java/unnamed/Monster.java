/*
 * Moves one sprite through phases chosen by its current animation: a stepped climb toward
 * level.parts[3], a drop to a turn line, a flight under gravity, and a fall after a hit. Each
 * update spends actionTimer frames of the current phase, and when the count runs out it restarts
 * or switches animation, taking the new count from play. Hits are found through
 * scene.collideActors with this monster as the target, and its own collide never reports one. The
 * scene and the constructor's canvas must be StageScreen instances, or the casts throw.
 */
package unnamed;

import game.StageScreen;

import javax.microedition.lcdui.Graphics;

public final class Monster extends Actor {

    /**
     * Set twice in the constructor; only its first value, the top of level.parts[3], feeds stepY
     * and turnY.
     */
    private int minY = 0;      


    /**
     * Offsets applied each climb frame: a tenth of the horizontal gap and a ninth of the vertical
     * gap to level.parts[3], fixed at construction.
     */
    private int stepX = 0;
    private int stepY = 0;

    public byte type = 0;
    /**
     * Frames left in the current phase; each reload takes play's result through Byte.parseByte, so
     * that result must lie in -128..127 or a NumberFormatException is thrown.
     */
    public byte actionTimer = 0;

    /**
     * Flight offsets in pixels per frame for animations 5 and 6; gravity only ever raises velY.
     */
    public int velX = 0;
    public int velY = 0;

  
    /**
     * Height where the drop after passing level.parts[3] ends: the part's top plus three quarters
     * of its height.
     */
    private int turnY = 0;

    public void update(GameScene scene, int tick)
    {
        // The animation switch runs only while frames remain; at zero only the checks after the
        // switch can act.
        if (actionTimer > 0) {
            switch (parts[0].animation) {
                case 1:
                    actionTimer--;
                    break;
                case 3:
                    if (parts[0].advance(3, 0, tick, false)) {
                        // Climb: while not yet right of level.parts[3], each advanced frame moves
                        // stepX right and stepY up.
                        if(parts[0].posX <= ((StageScreen) scene).level.parts[3].posX) {
                            actionTimer--;
                            parts[0].posX += stepX;
                            parts[0].posY-=stepY;
                            if (actionTimer == 0) {
                                actionTimer = Byte.parseByte(String.valueOf(parts[0].play(3, 0)));
                            }
                            break;
                        }
                        else if (parts[0].posY <= turnY) {
                            actionTimer--;
                            parts[0].posY+=4;
                            if (parts[0].posY == turnY) {
                                actionTimer = Byte.parseByte(String.valueOf(parts[0].play(4, 0)));
                            } else if (actionTimer == 0) {
                                actionTimer = Byte.parseByte(String.valueOf(parts[0].play(3, 0)));
                            }
                            break;
                        }
                        else if(parts[0].posY >= turnY && parts[0].posX >= ((StageScreen) scene).level.parts[3].posX) {
                            actionTimer = Byte.parseByte(String.valueOf(parts[0].play(4, 0)));
                        }
                     
                    }
                    break;
                case 4:
                    if (parts[0].advance(4, 0, tick, false)) {
                        actionTimer--;
                    }
                    break;
                case 5:
                    if (parts[0].advance(5, 0, tick, false)) {
                        actionTimer--;
                        // Fly while the top edge is above the map bottom and posX minus a full
                        // width is inside the map; leaving the map starts the fall, animation 6.
                        if (parts[0].posY - parts[0].getHeight() / 2 < scene.tileMap.mapPixelHeight && parts[0].posX - parts[0].getWidth() < scene.tileMap.mapPixelWidth) {
                            parts[0].posX+=velX;
                            parts[0].posY += velY;
                            // Gravity: velY grows by 1 on ticks that are multiples of 90.
                            if (isDivisible(tick, 90))
                            {
                                velY += 1;
                            }
                        } else {
                            actionTimer = Byte.parseByte(String.valueOf(parts[0].play(6, 0)));
                        }
                        // One check serves both branches: the hit may have hidden this monster.
                        int hit = scene.collideActors(this, 1);
                        // A hit that leaves this monster visible starts the fall; if
                        // Player2.collide hid it instead, types 4 and 5 go to the other actors and
                        // the monster idles on animation 1.
                        if(hit == 1&&parts[0].visible){
                            actionTimer = Byte.parseByte(String.valueOf(parts[0].play(6, 0)));
                        }
                        else if (hit == 1&&parts[0].visible==false){
                            scene.collideActors(this, 4);
                            scene.collideActors(this, 5);
                            parts[0].play(1, 0);
                        }
                        if (actionTimer == 0) {
                            actionTimer = Byte.parseByte(String.valueOf(parts[0].play(5, 0)));
                        }
                    }
                    break;
                case 6:
                    // Falls like a flight with four times the gravity; the hide step runs only if
                    // the count reaches zero on a multiple of 90, otherwise it stays on animation
                    // 6 with actionTimer 0.
                    if (parts[0].advance(parts[0].animation, 0, tick, false)) {
                        actionTimer--;
                        parts[0].posX+=velX;
                        parts[0].posY += velY;
                        if (isDivisible(tick, 90))
                        {
                            velY += 4;
                            if (actionTimer == 0) {
                                parts[0].visible = false;
                                scene.collideActors(this, 4);
                                scene.collideActors(this, 5);
                                parts[0].play(1, 0);
                            }
                        }
                     
                    }
                    break;
                default:
                    break;
            }
            // The map scrolls to follow this monster only while pirateIndex is below the number of
            // pirates.
            if (((StageScreen) scene).level.pirateIndex < ((StageScreen) scene).level.pirates.size()) {
                scene.tileMap.scroll(parts[0].posX, parts[0].posY, scene.time);
            }
        }
        // Picks up a fall left at animation 6 with no frames: on ticks that are multiples of 3300,
        // once StageScreen.hitSettled is set and scene state is not 7, it idles and sends types 2
        // and 5.
        if (isDivisible(tick, 3300) && StageScreen.hitSettled && parts[0].animation == 6 && actionTimer == 0 && scene.state != 7) {
            parts[0].play(1, 0);
            scene.collideActors(this, 2);
            scene.collideActors(this, 5);
        }
        // Reaching animation 4 always ends the run: the monster hides and sprite 3 starts
        // animation 24, whose result becomes catapultSteps.
        if (parts[0].animation == 4) {
            parts[0].play(1, 0);
            actionTimer = 0;
            parts[0].visible = false;
            ((StageScreen) scene).level.catapultSteps = Byte.parseByte(String.valueOf(((StageScreen) scene).level.parts[3].play(24, 0)));
            ((StageScreen) scene).level.stateGrid[3][4] = 4;
        }
    }

    public int collide(GameScene scene, Actor other, int type) {
        // Reports no hit, so a collideActors scan moves past this actor.
        return 0;
    }

    /**
     * pirateType sets speed and six animations for part 0, of which only the last loops; any other
     * value adds none and keeps type 0 and speed 50.
     */
    public Monster(GameCanvas parent, AnimatedSprite[] parts, byte pirateType, int state, int id) {
        super(parts, state, id);
        layer = 0;
        switch (pirateType) {
            case 1:
                this.speed = 2;
                parts[0].addAnimation(new int[] { 5 }, 270, false);
                parts[0].addAnimation(new int[] { 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 }, 180, false);
                parts[0].addAnimation(new int[] { 5, 4, 4, 5, 0, 0, 2, 2, 3, 1, 5 }, 90, false);
                parts[0].addAnimation(new int[] { 22 }, 90, false);
                parts[0].addAnimation(new int[] { 14 }, 90, false);
                parts[0].addAnimation(new int[] { 15, 16, 17, 18, 19, 20, 21 }, 270, true);
                parts[0].advance(1, 0, 0, false);
                this.type = 1;
                break;
            case 2:
                this.speed = 1;
                parts[0].addAnimation(new int[] { 0 }, 0, false);
                parts[0].addAnimation(new int[] { 0, 6, 7, 8, 9, 10, 11, 12, 13, 14 }, 180, false);
                parts[0].addAnimation(new int[] { 0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0 }, 90, false);
                parts[0].addAnimation(new int[] { 21 }, 90, false);
                parts[0].addAnimation(new int[] { 14 }, 90, false);
                parts[0].addAnimation(new int[] { 0, 15, 16, 17, 18, 19, 20 }, 180, true);
                parts[0].advance(1, 0, 0, false);
                this.type = 2;
                break;
            case 3:
                this.speed = 2;
                parts[0].addAnimation(new int[] { 0 }, 0, false);
                parts[0].addAnimation(new int[] { 0 }, 0, false);
                parts[0].addAnimation(new int[] { 0, 1, 2, 2, 2, 2, 2, 2, 2, 1, 0 }, 90, false);
                parts[0].addAnimation(new int[] { 9 }, 90, false);
                parts[0].addAnimation(new int[] { 4 }, 90, false);
                parts[0].addAnimation(new int[] { 5, 5, 6, 7, 8 }, 180, true);
                parts[0].advance(1, 0, 0, false);
                type = 3;
        }
              // Steps come from part 0's position at construction, so it must already be placed;
              // level.parts[3] at posY 200, height 40 gives minY 160, turnY 190, and a sprite at
              // posY 250 gets stepY (250-160)/9 = 10.
              minY = ((StageScreen) parent).level.parts[3].posY - ((StageScreen) parent).level.parts[3].getHeight();
              turnY = minY + ((StageScreen) parent).level.parts[3].getHeight() * 3 / 4;
              stepX = (((StageScreen) parent).level.parts[3].posX - parts[0].posX) / 10;
              stepY = (parts[0].posY - minY) / 9;
              // Reassigned after stepY and turnY were taken, so moving this line up would change
              // both.
              minY= ((StageScreen) parent).level.parts[3].posY - 40 * ResourceUtil.sin(90) / 100;
    }

}
