/*
 * Writes an older first-launch time into "gamedata" and runs the expiry check against it. 29 days
 * is still within the trial and 31 days is past it. After expiry, startApp builds a new MenuForm
 * whose game commands show the licence Alert instead of the canvas, while Help still works.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 2, the trial expiry, and the check it rests on. */
public class TrialTest extends HostedGame {

    static final long DAY = 24L * 60L * 60L * 1000L;

    @BeforeClass
    public static void start() throws Exception {
        launch();
    }

    /** Writes the first-launch time, lowest byte first, into record 2 of "gamedata". */
    static void firstLaunchDaysAgo(int days) throws Exception {
        // days is promoted to long before the product, so it cannot overflow as an int.
        long time = System.currentTimeMillis() - days * DAY;
        byte[] record = new byte[8];
        for (int i = 0; i < 8; i++)
            record[i] = (byte) (time >> (8 * i));
        RecordStore data = RecordStore.openRecordStore("gamedata", false);
        data.setRecord(2, record, 0, 8);
        data.closeRecordStore();
    }

    @Test
    public void job02ExpiredTrialShowsTheLicenceTextInsteadOfAnyGame() throws Exception {
        // the fresh store of this launch, and one 29 days old, are still in the trial
        assertFalse(Game.gameTerminated);
        firstLaunchDaysAgo(29);
        game.checkExpiration();
        assertFalse(Game.gameTerminated);

        firstLaunchDaysAgo(31);
        game.startApp();
        // startApp replaces the menu, so the test waits for a different MenuForm and points menu
        // and canvas at the new one for choose.
        waitFor(() -> current() instanceof MenuForm && current() != menu);
        assertTrue(Game.gameTerminated);
        menu = (MenuForm) current();
        canvas = menu.gameScreen;
        Command[] games = {menu.playCommand, menu.resumeCommand, menu.newGameCommand, menu.continueCommand};
        for (Command c : games) {
            choose(c);
            assertEquals("Licence has expired. Please download the game again.", alertText());
            // The game canvas is never shown.
            assertNotSame(canvas, current());
        }
        assertTrue(commandLabels(menu).contains("Play"));
        choose(menu.helpCommand);
        assertTrue(alertText().startsWith("By keys 2, 4, 6 and 8"));
    }
}
