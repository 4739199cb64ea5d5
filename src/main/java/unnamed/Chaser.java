/*
 * Runs a multi-part enemy whose number of live parts depends on the scene's stage modulo 3: one
 * part when it is 1, two when it is 2, and three when it is 0. collide checks whether an
 * attacker's first part touches a live part. On a hit it subtracts the attacker's speed from that
 * part's health through applyDamage, raises the shared energy bar and starts a hit animation,
 * storing the step count that play returns. update then advances those animations in 90-tick
 * slots, shaking or hiding parts and showing the level's marker, bobs the parts vertically, and
 * sets the scene state to 7 once the required parts are gone. draw later adds the score that the
 * hit left pending.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Chaser extends Actor {
    /**
     * Actor whose first part's animation index works as a gauge: hits raise it, capped at 11.
     */
    private Actor energyBar;
    /**
     * Steps left in each part's current hit animation, taken from play's return value; update
     * counts them down and acts when they reach zero.
     */
    private int part0Steps = 0;
    private int part1Steps = 0;
    private int part2Steps = 0;
    /**
     * Position of the attacker's first part at the last hit; showMarker places the level marker
     * here.
     */
    private int targetX = 0;
    private int targetY = 0;
    /**
     * Health of parts 0, 1 and 2. Each is 5 only when that part is armed for the stage, and each
     * hit lowers it by the attacker's speed.
     */
    private byte healthA = 0;
    private byte healthB = 0;
    private byte healthC = 0;
    private int bob = 0;
    private int spawnDelay = 5;
    private boolean thirdArmed = false;
    /**
     * Score from the last hit (speed times 10), held until the next draw adds it to the level
     * score and clears it.
     */
    private int pendingScore = 0;
    /**
     * Per-step movement of the offset point, set by applyDamage; update subtracts it every 20
     * ticks while pendingScore is still positive.
     */
    private int slideX = 0;
    private int slideY = 0;
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * Part 0 is always armed; advance(1, 0, 0, false) starts each armed part on animation 1.
     */
    public Chaser(GameCanvas canvas, AnimatedSprite[] sprites, Actor energyBar, int state, int id) {
        super(sprites, state, id);
        layer = 1;
        this.energyBar = energyBar;
        healthA = 5;
        parts[0].addAnimation(new int[]{ 1 }, 30, false);
        parts[0].addAnimation(new int[]{ 0, 1, 2, 3 }, 360, false);
        parts[0].addAnimation(new int[]{ 0, 0, 0, 0, 1, 1, 1 }, 360, false);
        parts[0].addAnimation(new int[]{ 3, 3, 3, 2, 2, 2 }, 360, true);
        parts[0].advance(1, 0, 0, false);
        if (canvas.stage % 3 == 2 || canvas.stage % 3 == 0) {
            healthB = 5;
            parts[1].addAnimation(new int[]{ 1 }, 30, false);
            // Second part is armed only when stage % 3 is 2 or 0; otherwise parts[1] keeps no
            // animations and healthB stays 0.
            parts[1].addAnimation(new int[]{ 0, 1, 2, 3 }, 360, false);
            parts[1].addAnimation(new int[]{ 0, 0, 0, 0, 1, 1, 1 }, 360, false);
            parts[1].addAnimation(new int[]{ 3, 3, 3, 2, 2, 2 }, 360, true);
            parts[1].advance(1, 0, 0, false);
        }
        if (canvas.stage % 3 == 0) {
            thirdArmed = true;
            healthC = 5;
            // Third part exists only when stage % 3 is 0, so phase 3 has all three parts, phase 2
            // has two, and phase 1 has one.
            parts[2].addAnimation(new int[]{ 0 }, 30, false);
            parts[2].addAnimation(new int[]{ 2 }, 30, false);
            parts[2].addAnimation(new int[]{ 4, 4, 1, 1, 1, 5, 2 }, 360, false);
            parts[2].addAnimation(new int[]{ 6, 6, 3, 3, 3, 7, 7 }, 360, false);
            parts[2].addAnimation(new int[]{ 5, 5, 5, 5, 2, 2, 2 }, 360, true);
            parts[2].advance(1, 0, 0, false);
        }
    }

    /**
     * Hit sequences advance at most once per 90-tick slot, and each advance that returns true
     * counts as one finished step.
     */
    public final void update(GameScene scene, int tick) {
        if (isDivisible(tick, 90)) {
            if (part0Steps > 0 && parts[0].visible) {
                switch (parts[0].animation) {
                case 2:
                    // Animation 2 only counts its steps down, with no marker, shake or end action.
                    if (parts[0].advance(parts[0].animation, 0, tick, false)) part0Steps--;
                    break;
                case 3:
                    if (parts[0].advance(parts[0].animation, 0, tick, false)) {
                        part0Steps--;
                        // part2Steps is 5 only while the third part's hit sequence has just
                        // started, so this marker fires only when parts[0] finishes a step at that
                        // moment.
                        if (part2Steps == 5) {
                            // Byte.parseByte(String.valueOf(...)) narrows play's int result into
                            // effectSteps and throws if it does not fit a byte; level.update runs
                            // at once so the marker's animation starts in this tick.
                            showMarker(scene);
                            ((game.StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((game.StageScreen)scene).level.parts[5].play(4, 0)));
                            ((game.StageScreen)scene).level.update(scene, tick);
                        }
                        // Animation 3 is the non-lethal hit: at zero the part goes back to
                        // animation 1 and the hit is settled.
                        if (part0Steps == 0) {
                            parts[0].play(1, 0);
                            game.StageScreen.hitSettled = true;
                        }
                        if (part0Steps != 0) {
                            // The part shakes sideways while steps remain: with a count of 5, the
                            // values 4, 3, 2, 1 shift it -10, +10, -10, +10, ending where it
                            // began; no shift happens at zero.
                            if (part0Steps % 2 > 0) parts[0].posX += 10;
                            else parts[0].posX -= 10;
                        }
                    }
                    break;
                case 4:
                    // Animation 4 is the lethal hit: at zero the part is hidden, so collide and
                    // the position updates skip it from then on.
                    if (parts[0].advance(parts[0].animation, 0, tick, false)) {
                        part0Steps--;
                        if (part2Steps == 5) {
                            showMarker(scene);
                            ((game.StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((game.StageScreen)scene).level.parts[5].play(3, 0)));
                            ((game.StageScreen)scene).level.update(scene, tick);
                        }
                        if (part0Steps == 0) {
                            parts[0].visible = false;
                            game.StageScreen.hitSettled = true;
                        }
                    }
                    break;
                }
            }
            // Part 1 follows the same rules as part 0 above, keyed to the same part2Steps marker
            // check.
            if (part1Steps > 0 && parts[1].visible) {
                switch (parts[1].animation) {
                case 2:
                    if (parts[1].advance(parts[1].animation, 0, tick, false)) part1Steps--;
                    break;
                case 3:
                    if (parts[1].advance(parts[1].animation, 0, tick, false)) {
                        part1Steps--;
                        if (part2Steps == 5) {
                            showMarker(scene);
                            ((game.StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((game.StageScreen)scene).level.parts[5].play(4, 0)));
                            ((game.StageScreen)scene).level.update(scene, tick);
                        }
                        if (part1Steps == 0) {
                            parts[1].play(1, 0);
                            game.StageScreen.hitSettled = true;
                        }
                        if (part1Steps != 0) {
                            if (part1Steps % 2 > 0) parts[1].posX += 10;
                            else parts[1].posX -= 10;
                        }
                    }
                    break;
                case 4:
                    if (parts[1].advance(parts[1].animation, 0, tick, false)) {
                        part1Steps--;
                        if (part2Steps == 5) {
                            showMarker(scene);
                            ((game.StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((game.StageScreen)scene).level.parts[5].play(3, 0)));
                            ((game.StageScreen)scene).level.update(scene, tick);
                        }
                        if (part1Steps == 0) {
                            parts[1].visible = false;
                            game.StageScreen.hitSettled = true;
                        }
                    }
                    break;
                }
            }
            // For part 2, animations 3 and 5 are non-lethal and 4 is lethal. Its own marker fires
            // one step in, when the count drops to 4. At zero it returns to animation 2 rather
            // than 1.
            if (part2Steps > 0 && parts[2].visible) {
                switch (parts[2].animation) {
                case 3:
                case 5:
                    if (parts[2].advance(parts[2].animation, 0, tick, false)) {
                        part2Steps--;
                        if (part2Steps == 4) {
                            showMarker(scene);
                            ((game.StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((game.StageScreen)scene).level.parts[5].play(5, 0)));
                            ((game.StageScreen)scene).level.update(scene, tick);
                        }
                        if (part2Steps == 0) {
                            parts[2].play(2, 0);
                            game.StageScreen.hitSettled = true;
                        }
                        if (part2Steps != 0) {
                            if (part2Steps % 2 > 0) parts[2].posX += 10;
                            else parts[2].posX -= 10;
                        }
                    }
                    break;
                case 4:
                    if (parts[2].advance(parts[2].animation, 0, tick, false)) {
                        part2Steps--;
                        if (part2Steps == 4) {
                            showMarker(scene);
                            ((game.StageScreen)scene).level.effectSteps = Byte.parseByte(String.valueOf(((game.StageScreen)scene).level.parts[5].play(7, 0)));
                            ((game.StageScreen)scene).level.update(scene, tick);
                        }
                        if (part2Steps == 0) {
                            parts[2].visible = false;
                            game.StageScreen.hitSettled = true;
                        }
                    }
                    break;
                }
            }
        }
        // bob swings between about sin()/30 and its negative; parts 0 and 2 use -bob and
        // part 1 uses +bob, so neighbours move in opposite phase.
        bob = ResourceUtil.sin((int)(scene.time / 5L % 360L)) / 30;
        // All parts take their height offset from part 0, so they share one baseline below the
        // map's pixel height.
        if (parts[0].visible) parts[0].posY = scene.tileMap.mapPixelHeight + parts[0].getHeight() / 3 - bob;
        if (scene.stage % 3 == 0 || scene.stage % 3 == 2) {
            if (parts[1].visible) parts[1].posY = scene.tileMap.mapPixelHeight + parts[0].getHeight() / 3 + bob;
        }
        if (scene.stage % 3 == 0) {
            if (parts[2].visible) parts[2].posY = scene.tileMap.mapPixelHeight + parts[0].getHeight() / 3 - bob;
        }
        // Example: with slideX -4 and slideY 5, each 20-tick slot moves offsetX right by 4 and
        // offsetY up by 5, until draw clears pendingScore.
        if (isDivisible(tick, 20) && pendingScore > 0) {
            offsetX -= slideX;
            offsetY -= slideY;
        }
        // In phase 1, losing part 0 ends the fight. Otherwise parts 0 and 1 must both be hidden,
        // and part 2's visibility is not checked.
        if (!parts[0].visible && scene.stage % 3 == 1) scene.state = 7;
        else if (!parts[0].visible && !parts[1].visible) scene.state = 7;
        // spawnDelay stops at 1: starting from 5 it takes four 1000-tick slots to get there.
        if (isDivisible(tick, 1000) && spawnDelay >= 2) spawnDelay--;
    }

    /**
     * Returns 1 for the first hit found and 0 otherwise; only type 1 counts. In phase 3 while part
     * 2 is armed, part 0 cannot be hit directly: part 2 takes the hit, and part 0 plays its
     * non-lethal animation alongside it. Part 1 is checked last, in phases 2 and 3.
     */
    public final int collide(GameScene scene, Actor other, int type) {
        if (scene.stage % 3 == 0 && thirdArmed) {
            if (type == 1 && other.parts[0].visible && parts[2].visible && scene.handler.collides(other.parts[0], parts[2], 1)) {
                game.StageScreen.hitSettled = false;
                healthC = applyDamage(scene, other, healthC, other.speed);
                pendingScore = other.speed * 10;
                // The energy bar's animation index rises by the hit's power and is capped at 11.
                energyBar.parts[0].play(Math.min(11, other.speed - 1 + energyBar.parts[0].animation), 0);
                if (healthC <= 0) {
                    thirdArmed = false;
                    part2Steps = parts[2].play(4, 0);
                    part0Steps = parts[0].play(3, 0);
                } else if (other.speed + healthC != 5) {
                    part2Steps = parts[2].play(5, 0);
                    part0Steps = parts[0].play(3, 0);
                } else {
                    part2Steps = parts[2].play(3, 0);
                    part0Steps = parts[0].play(3, 0);
                }
                return 1;
            }
        } else {
            if (type == 1 && other.parts[0].visible && parts[0].visible && scene.handler.collides(other.parts[0], parts[0], 1)) {
                game.StageScreen.hitSettled = false;
                pendingScore = other.speed * 10;
                healthA = applyDamage(scene, other, healthA, other.speed);
                // In phase 1 the energy bar's animation index moves twice as far per hit.
                if (scene.stage % 3 == 1) energyBar.parts[0].play(Math.min(11, (other.speed << 1) + energyBar.parts[0].animation), 0);
                else energyBar.parts[0].play(Math.min(11, other.speed + energyBar.parts[0].animation), 0);
                // Part 0 plays 4 once health is zero or below and 3 otherwise; part 1 below does
                // the same.
                if (healthA <= 0) part0Steps = parts[0].play(4, 0);
                else part0Steps = parts[0].play(3, 0);
                return 1;
            }
        }
        if (scene.stage % 3 == 0 || scene.stage % 3 == 2) {
            if (type == 1 && other.parts[0].visible && parts[1].visible && scene.handler.collides(other.parts[0], parts[1], 1)) {
                game.StageScreen.hitSettled = false;
                healthB = applyDamage(scene, other, healthB, other.speed);
                pendingScore = other.speed * 10;
                energyBar.parts[0].play(Math.min(11, other.speed + energyBar.parts[0].animation), 0);
                if (healthB <= 0) part1Steps = parts[1].play(4, 0);
                else part1Steps = parts[1].play(3, 0);
                return 1;
            }
        }
        return 0;
    }

    // Subtracts the hit's power, sets up the bonus slide and resets the attacking actor.
    private byte applyDamage(GameScene scene, Actor other, byte health, int power) {
        // Byte.parseByte throws NumberFormatException when power lies outside -128 to 127, and the
        // subtraction wraps within a byte.
        byte result = (byte)(health - Byte.parseByte(String.valueOf(power)));
        targetX = other.parts[0].posX;
        targetY = other.parts[0].posY;
        offsetX = targetX;
        offsetY = targetY - scene.tileMap.scrollY;
        // Example: width 240, scrollX 0, target x 40 gives 240 - 40 = 200 > 120, so slideX =
        // -(80)/20 = -4. offsetX then climbs 40, 44, and so on, reaching the screen centre 120
        // after 20 steps.
        if (scene.tileMap.scrollX + scene.width - offsetX > scene.width / 2) slideX = -(scene.tileMap.scrollX + scene.width - offsetX - scene.width / 2) / 20;
        else if (scene.tileMap.scrollX + scene.width - offsetX < scene.width / 2) slideX = (scene.width / 2 - (scene.tileMap.scrollX + scene.width - offsetX)) / 20;
        else slideX = 0;
        // offsetX is set again here relative to scrollX; the value set above served only to work
        // out slideX.
        offsetX = targetX - scene.tileMap.scrollX;
        // offsetY falls by about targetY over 20 steps; for example, targetY 100 gives 5 per step.
        slideY = targetY / 20;
        pendingScore = power * 10;
        scene.vibrate(1000);
        // The wound sound plays only on screens wider or taller than 208 pixels, and only while
        // part 0 or part 1 is visible.
        if ((parts[0].visible || parts[1].visible) && (scene.width > 208 || scene.height > 208)) scene.playEffect("_wounded");
        // While bombs remain, the attacker is treated as a Grunt; otherwise it is cast to Monster.
        // A mismatch between the two would throw ClassCastException.
        if (((game.StageScreen)scene).level.bombIndex < ((game.StageScreen)scene).level.bombs.size()) {
            other.parts[1].posX = other.parts[0].posX;
            other.parts[1].posY = other.parts[0].posY;
            ((Grunt)other).explosionTimer = 6;
            other.parts[1].visible = true;
            ((Grunt)other).stepX = 0;
            ((Grunt)other).stepY = 0;
            // In both branches the attacker's first part is moved to the map's centre x at the
            // scene's height and hidden, so it can no longer collide.
            other.parts[0].posX = scene.tileMap.centerX;
            other.parts[0].posY = scene.height;
            other.parts[0].visible = false;
        } else {
            ((Monster)other).velX = 0;
            ((Monster)other).velY = 0;
            other.parts[0].posX = scene.tileMap.centerX;
            other.parts[0].posY = scene.height;
            other.parts[0].visible = false;
        }
        ((game.StageScreen)scene).level.firePending = false;
        return result;
    }

    /**
     * Shows the level's part at index 5 at the last hit point; callers then play an animation on
     * it and store the resulting step count in effectSteps.
     */
    private void showMarker(GameScene scene) {
        ((game.StageScreen)scene).level.parts[5].visible = true;
        ((game.StageScreen)scene).level.parts[5].posX = targetX;
        ((game.StageScreen)scene).level.parts[5].posY = targetY;
    }

    /**
     * Pending score goes to the level score once per hit, before drawing is handed to Actor.draw.
     */
    public final boolean draw(GameScene scene, Graphics g, int partIndex) {
        if (pendingScore > 0) {
            ((game.StageScreen)scene).level.score += pendingScore;
            pendingScore = 0;
        }
        return super.draw(scene, g, partIndex);
    }
}
