/*
 * Checks the saved progress across a game that the tests share, run in name order because each
 * test starts from what the one before left. A win at stage 4 is saved, Resume loads it, the stage
 * picker is limited by it, and a win at stage 15 ends the game. Saved values are read back as
 * strings through a SaveData opened under the same name.
 */
package game;

import static game.GameHost.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Level;
import unnamed.SaveData;

/** The saved progress: written on a win, resumed, picked from, and the end after stage 15. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest {

    /**
     * Holds the stage-4 score from the first test, so the last test can check that scores add up.
     */
    private static int total;

    @BeforeClass
    public static void startGame() {
        start();
    }

    @Test
    public void a_aWinSavesTheNextStageAndTheScore() {
        Level level = win(4);
        press(FIRE);
        assertEquals(5, game.stage);
        // A fresh SaveData reads what the game wrote, and it is closed after the check.
        SaveData save = new SaveData("CrazyPirates");
        assertEquals("5", save.get("Stage"));
        assertEquals("5", save.get("LastGame"));
        total = level.score;
        assertTrue(total > 0);
        assertEquals(String.valueOf(total), save.get("Score"));
        save.close();
    }

    @Test
    public void b_resumeLoadsTheLastGame() {
        game.openMenu(2);
        assertEquals("R E S U M E", items()[1][0]);
        // Stage is set to 1 so that only loading the save can make it 5.
        game.stage = 1;
        press(FIRE);
        waitFor(() -> game.state == 4);
        assertEquals(5, game.stage);
    }

    @Test
    public void c_thePickerOffersOnlyTheStagesReached() {
        game.openMenu(2);
        press(DOWN);
        press(FIRE);
        // DOWN then FIRE on the main menu opens the picker, which is menu 6.
        assertEquals(6, currentMenu());
        for (int i = 0; i < 3; i++) {
            press(RIGHT);
        }
        // Extra RIGHT presses stop at the highest world reached.
        assertEquals("stage 5 reaches world 2", 2, field(menu(), MainMenu.class, "worldIndex"));
        press(DOWN);
        for (int i = 0; i < 3; i++) {
            press(RIGHT);
        }
        // On the stage row, three RIGHT presses stop at index 2.
        assertEquals(2, field(menu(), MainMenu.class, "stageIndex"));
        press(UP);
        press(LEFT);
        assertEquals(1, field(menu(), MainMenu.class, "worldIndex"));
        assertEquals(1, field(menu(), MainMenu.class, "stageIndex"));
        // From world 1 with stage index 1, FIRE, RIGHT and FIRE start stage 2.
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        waitFor(() -> game.state == 4);
        assertEquals("world 1, stage 2", 2, game.stage);
    }

    @Test
    public void d_winningStageFifteenShowsTheTreasureAndTheMenuAfter() {
        Level level = win(15);
        press(FIRE);
        assertEquals(9, game.state);
        // The colour at one screen point shows the end picture is drawn.
        assertEquals("the treasure", 0xDCB400, pixel(120, 160));
        SaveData save = new SaveData("CrazyPirates");
        // The saved score is the stage-4 total plus the stage-15 score.
        assertEquals(String.valueOf(total + level.score), save.get("Score"));
        assertEquals("15", save.get("LastGame"));
        save.close();
        press(FIRE);
        assertEquals(1, game.state);
        frames(2);
        // Two frames pass before the menu number is read.
        assertEquals(1, currentMenu());
    }
}
