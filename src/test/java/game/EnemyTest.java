/*
 * Starts the game once for the class, then for each stage loads or plays it and drops bombs on its
 * enemy through GameHost, checking the enemy's class, its part count, the score, the energy bar
 * and the won state 7.
 */
package game;

import static game.GameHost.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Actor;
import unnamed.BattleScene;
import unnamed.Boss;
import unnamed.Cannon;
import unnamed.Chaser;
import unnamed.ExplosionEffect;
import unnamed.GameScene;
import unnamed.HitController;
import unnamed.Level;

/** Each world's enemy, in its full formation, takes hits, scores and is beaten. */
public class EnemyTest {

    @BeforeClass
    public static void startGame() {
        start();
    }

    /** Bomb type 1 is red (speed 3), 2 blue (speed 1). */
    private static void beat(int stage, int parts, int bomb) {
        Level level = play(stage);
        assertEquals(parts, game.enemy.parts.length);
        bombEnemy(bomb, 1);
        assertTrue("a hit scores", level.score > 0);
        Actor bar = null;
        // The last ExplosionEffect among the scene's actors is taken as the energy bar.
        for (Actor actor : (Actor[]) field(game, GameScene.class, "actors")) {
            if (actor instanceof ExplosionEffect) {
                bar = actor;
            }
        }
        assertNotNull("the energy bar", bar);
        assertTrue("a hit fills the energy bar", bar.parts[0].animation > 1);
        // Up to 20 more rounds, each hitting every shown part; a Cannon part, for example, has a
        // life of 5, so blue bombs of speed 1 bring it down in 5 rounds.
        bombEnemy(bomb, 20);
        assertEquals("every part is down", 7, game.state);
    }

    @Test
    public void everyStageLoadsToReadyWithItsWorldsEnemy() {
        Class<?>[] kinds = {BattleScene.class, Boss.class, Cannon.class, HitController.class, Chaser.class};
        for (int stage = 1; stage <= 15; stage++) {
            load(stage);
            // Three stages a world: stage 9 gives (9 - 1) / 3 = 2, which is Cannon.
            assertEquals("stage " + stage, kinds[(stage - 1) / 3], game.enemy.getClass());
        }
    }

    @Test
    public void frogsAndCannibalsOfWorldOne() {
        beat(3, 4, 1);
    }

    @Test
    public void theCentreOfWorldOneMarksItsCollapse() {
        Level level = play(3);
        game.pause();
        frames(2);
        // With the loop paused, two red bombs of speed 3 hit part 1; once play resumes, effect
        // part 5 must reach animation 7, which Cannon plays on a part's last hit.
        hit(game.enemy.parts[1], 1);
        hit(game.enemy.parts[1], 1);
        game.resume();
        waitFor(() -> level.parts[5].animation == 7);
    }

    @Test
    public void blueCreaturesOfWorldTwo() {
        beat(6, 5, 2);
    }

    @Test
    public void zombieShipOfWorldThree() {
        beat(9, 3, 2);
    }

    @Test
    public void castleAndKnightsOfWorldFour() {
        beat(12, 4, 2);
    }

    @Test
    public void stoneCreaturesOfWorldFive() {
        beat(15, 3, 2);
    }
}
