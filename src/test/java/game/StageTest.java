/*
 * Plays stages 1 and 7 on one shared game and checks aiming, throws, hits and score by reading
 * Level, Actor, Grunt and Monster fields directly. Tests run in name order, so e runs before f. To
 * make a hit happen at a known place, tests often pause, move actors, then resume. They set
 * bombIndex to choose the next bomb thrown.
 */
package game;

import static game.GameHost.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Actor;
import unnamed.Grunt;
import unnamed.Level;
import unnamed.Monster;

/** Loading and playing a stage: aiming, throwing, hits and score, the fish, pirates and bombs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {

    @BeforeClass
    public static void startGame() {
        start();
    }

    @Test
    public void a_startLoadsStageOneToReadyAndFirePlaysIt() {
        game.openMenu(2);
        press(FIRE);
        // FIRE on the main menu starts stage 1, and state 4 is waited for while it loads.
        waitFor(() -> game.state == 4);
        assertEquals(1, game.stage);
        // Progress equal to total means loading has finished.
        assertEquals(game.screen.total, game.screen.progress);
        press(FIRE);
        assertEquals(5, game.state);
        press(RIGHT);
        // One RIGHT press scrolls the view by 5, and LEFT brings it back to 0.
        assertEquals("right pans the view", 5, game.tileMap.scrollX);
        press(LEFT);
        assertEquals(0, game.tileMap.scrollX);
        Level level = game.level;
        // Stage 1 has 15 bombs and 3 pirates.
        assertEquals(15, level.bombs.size());
        assertEquals(3, level.pirates.size());
    }

    @Test
    public void b_anAimedThrowFliesWithTheBarsPowerAndAHitScores() {
        Level level = play(1);
        Actor bar = (Actor) field(level, Level.class, "speedBar");
        waitFor(() -> level.aiming);
        assertTrue("the power bar shows while aiming", bar.parts[0].visible);
        // The catapult's pose is the animation of level part 3.
        int pose = level.parts[3].animation;
        for (int i = 0; i < 5; i++) {
            press(UP);
        }
        // Each UP press adds 2 to that animation, so five presses add 10 and one DOWN takes 2 off.
        assertEquals("up raises the catapult", pose + 10, level.parts[3].animation);
        press(DOWN);
        assertEquals("down lowers it", pose + 8, level.parts[3].animation);
        int speed = bar.speed;
        // The test first waits for the bar to change and then for speed 14, so the throw has a
        // known power.
        waitFor(() -> bar.speed != speed);
        waitFor(() -> bar.speed == 14);
        press(FIRE);
        assertFalse(level.aiming);
        assertFalse(bar.parts[0].visible);
        Grunt bomb = (Grunt) level.bombs.elementAt(0);
        // Animation 3 is waited for before stepX is read.
        waitFor(() -> bomb.parts[0].animation == 3);
        assertEquals("power 21 at 24 degrees", 19, bomb.stepX);
        int x = bomb.parts[0].posX;
        waitFor(() -> level.score > 0);
        // The bomb has moved more than 200 pixels by the time it scores.
        assertTrue(bomb.parts[0].posX > x + 200);
        assertEquals("a red bomb hit takes 30", 30, level.score);
        waitFor(() -> level.aiming);
        // After one throw the next bomb is index 1.
        assertEquals(1, level.bombIndex);
    }

    @Test
    public void d_theFishStopsABombAndThePiratesFlyAfterTheBombs() {
        Level level = play(7);
        Actor fish = (Actor) field(level, Level.class, "obstacle");
        waitFor(() -> level.aiming);
        Grunt bomb = (Grunt) level.bombs.elementAt(0);
        // The game is paused and two frames run, so the move below is not overwritten by a running
        // frame.
        game.pause();
        frames(2);
        bomb.parts[0].posX = fish.parts[0].posX;
        bomb.parts[0].posY = fish.parts[0].posY;
        bomb.parts[0].visible = true;
        // collideActors with layer 1 reports one hit and hides the fish.
        assertEquals(1, game.collideActors(bomb, 1));
        assertFalse(fish.parts[0].visible);
        game.resume();
        // Pointing at the last bomb makes the next FIRE throw it, after which the pirates come on.
        level.bombIndex = level.bombs.size() - 1;
        press(FIRE);
        Monster pirate = (Monster) level.pirates.elementAt(0);
        waitFor(() -> pirate.layer == 2);
        // After the last bomb, bombIndex equals the number of bombs.
        assertEquals("the last bomb is gone", level.bombs.size(), level.bombIndex);
        for (int i = 0; i < 3; i++) {
            Monster next = (Monster) level.pirates.elementAt(i);
            waitFor(() -> level.aiming);
            press(FIRE);
            waitFor(() -> next.parts[0].animation == 5);
            // Each pirate sent off by FIRE moves right, which shows a positive velX.
            assertTrue(next.velX > 0);
            assertEquals("pirate " + (i + 1) + " flies on a drawn layer", 2, next.layer);
        }
    }

    @Test
    public void f_aPirateThatHitsTheFishLetsTheNextOneOn() {
        Level level = play(7);
        Actor fish = (Actor) field(level, Level.class, "obstacle");
        waitFor(() -> level.aiming);
        level.bombIndex = level.bombs.size() - 1;
        // The fish is moved off screen so it cannot stop the last bomb.
        fish.parts[0].posX = -1000;
        press(FIRE);
        Monster pirate = (Monster) level.pirates.elementAt(0);
        waitFor(() -> pirate.layer == 2 && level.aiming);
        press(FIRE);
        waitFor(() -> pirate.parts[0].animation == 5);
        game.pause();
        frames(2);
        // The pirate is stopped and placed on the fish, so the hit happens at once when play
        // resumes.
        pirate.velX = 0;
        pirate.velY = 0;
        fish.parts[0].posX = pirate.parts[0].posX;
        pirate.parts[0].posY = fish.parts[0].posY;
        game.resume();
        waitFor(() -> !fish.parts[0].visible);
        // One more frame lets the pirate's rest and the index change take effect.
        frames(1);
        assertEquals("the pirate rests at once", 1, pirate.parts[0].animation);
        assertEquals("and the next one is on", 1, level.pirateIndex);
    }

    @Test
    public void e_aSecondFireSpeedsUpAYellowBombAndSplitsARedCrossOne() {
        Level level = play(1);
        waitFor(() -> level.aiming);
        // Index 2 is the yellow bomb.
        level.bombIndex = 2;
        press(FIRE);
        Grunt yellow = (Grunt) level.bombs.elementAt(2);
        waitFor(() -> yellow.parts[0].animation == 3);
        int stepX = yellow.stepX;
        press(FIRE);
        // A second FIRE in flight doubles stepX, so 19 becomes 38.
        assertEquals(2 * stepX, yellow.stepX);
        waitFor(() -> level.aiming);
        level.bombIndex = 12;
        press(FIRE);
        Grunt cross = (Grunt) level.bombs.elementAt(12);
        waitFor(() -> cross.parts[0].animation == 3);
        press(FIRE);
        // Splitting the cross bomb at 12 uses bombs 13 and 14, so the index becomes 14.
        assertEquals(14, level.bombIndex);
        Grunt second = (Grunt) level.bombs.elementAt(13);
        Grunt third = (Grunt) level.bombs.elementAt(14);
        assertTrue(second.parts[0].visible && third.parts[0].visible);
        assertTrue("three paths, one above the other", cross.stepY < second.stepY && second.stepY < third.stepY);
    }
}
