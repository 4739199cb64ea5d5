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
        game.vibraOn = true;
    }

    private static void beat(int stage, Class<?> kind, int parts) {
        Level level = play(stage);
        assertEquals(kind, game.background.getClass());
        assertEquals(parts, game.background.parts.length);
        bombEnemy(2, 1);
        assertTrue("a hit scores", level.score > 0);
        for (Actor actor : (Actor[]) field(game, GameScene.class, "actors")) {
            if (actor instanceof ExplosionEffect) {
                assertTrue("and fills the energy bar", actor.parts[0].animation > 1);
            }
        }
        bombEnemy(2, 20);
        assertEquals("every part is down", 7, game.state);
    }

    @Test
    public void frogsAndCannibalsOfWorldOne() {
        beat(3, BattleScene.class, 4);
    }

    @Test
    public void blueCreaturesOfWorldTwo() {
        beat(6, Boss.class, 5);
    }

    @Test
    public void zombieShipOfWorldThree() {
        beat(9, Cannon.class, 3);
    }

    @Test
    public void castleAndKnightsOfWorldFour() {
        beat(12, HitController.class, 4);
    }

    @Test
    public void stoneCreaturesOfWorldFive() {
        beat(15, Chaser.class, 3);
    }
}
