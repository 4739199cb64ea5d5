/*
 * Walks the menu as a player would, from the splash through the list, options and help to more
 * games and quit, against one game started for the whole class. Tests run in name order and each
 * starts from the menu and highlight the previous one left, so renaming or reordering them changes
 * what each press selects.
 */
package game;

import static game.GameHost.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/** The menu jobs, in the order a player meets them, from a fresh start with no save. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    private static Vector<String> messages = new Vector<String>();

    @BeforeClass
    public static void startGame() {
        // Every message the host shows is collected here, for the last two tests to search.
        Message.addListener((level, title, text, error) -> messages.add(text));
        start();
    }

    @Test
    public void a_fireOnTheSplashOpensTheList() {
        assertEquals(1, currentMenu());
        press(FIRE);
        assertEquals(2, currentMenu());
        assertEquals(5, items()[1].length);
        assertEquals("S T A R T", items()[1][0]);
    }

    @Test
    public void b_upAndDownMoveTheHighlightWithinTheList() {
        // Seven steps down a five-item list stop at item 5 and seven up stop at item 1, so the
        // highlight does not wrap.
        for (int i = 0; i < 7; i++) {
            press(DOWN);
        }
        assertEquals(5, selectedItem());
        press(UP);
        assertEquals(4, selectedItem());
        for (int i = 0; i < 7; i++) {
            press(UP);
        }
        assertEquals(1, selectedItem());
    }

    @Test
    public void c_optionsToggleSoundMusicAndVibraAndTheirLabels() {
        press(DOWN);
        press(FIRE);
        assertEquals(3, currentMenu());
        // Opening a menu puts the highlight on item 1, so this fire toggles sound.
        press(FIRE);
        assertTrue(game.soundOn);
        assertEquals("SOUNDS ON", items()[2][0]);
        press(DOWN);
        press(FIRE);
        assertTrue(game.musicOn);
        assertEquals("MUSIC ON", items()[2][1]);
        press(FIRE);
        assertFalse(game.musicOn);
        assertEquals("MUSIC OFF", items()[2][1]);
        press(DOWN);
        press(FIRE);
        assertTrue(game.vibraOn);
        assertEquals("VIBRA ON", items()[2][2]);
        press(FIRE);
        assertEquals("VIBRA OFF", items()[2][2]);
        press(DOWN);
        press(FIRE);
        assertEquals(2, currentMenu());
        assertEquals(1, selectedItem());
    }

    @Test
    public void d_helpOpensAndFireReturnsToTheList() {
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals(5, currentMenu());
        assertEquals("the blue bomb icon", 0x283CDC, pixel(10, 320 / 6));
        press(FIRE);
        assertEquals(2, currentMenu());
    }

    @Test
    public void e_moreGamesAsksTheHostToOpenThePublisher() {
        // From item 1, three steps down reach item 4; choosing it keeps the list open, leaving the
        // highlight on item 4 for the next test.
        for (int i = 0; i < 3; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitFor(() -> messages.toString().contains("http://www.publisher.example/?partner=PARTNER_ID"));
        assertEquals(2, currentMenu());
    }

    @Test
    public void f_quitEndsTheGame() {
        // One step down from item 4 reaches item 5, quit; the test then waits for state 10, the
        // cleared loop thread and one more message.
        press(DOWN);
        press(FIRE);
        waitFor(() -> game.state == 10);
        waitFor(() -> game.thread == null);
        waitFor(() -> messages.toString().contains("http://publisher.example/?partner=PARTNER_ID"));
    }
}
