/*
 * The two tests run in name order on one launched game, so the second builds on the two entries
 * the first adds. Entries go in through RecordStorage.addEntry. The first test reads them back
 * through the Hiscores command's Alert, and the second through formatEntries. The second also
 * opens the "tsbase" record store directly to see what was kept, then reloads the table as a new
 * launch would.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 13, the high-score table, and the rules of RecordStorage it rests on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HiscoreTest extends HostedGame {

    @BeforeClass
    public static void start() throws Exception {
        launch();
    }

    @Test
    public void job13HiscoresShowsTheSavedTableBestFirst() {
        choose(menu.scoresCommand);
        // The in-memory RMS starts empty in this JVM, so the table has no entries yet.
        assertEquals("no scores", alertText());
        RecordStorage.addEntry("ann", 120);
        RecordStorage.addEntry("bob", 300);
        choose(menu.scoresCommand);
        // Each line is rank, name and score, highest score first, whatever order the entries were
        // added in.
        assertEquals("1. bob ... 300\n2. ann ... 120\n", alertText());
    }

    @Test
    public void rulesKeepFiveBestFirstQualifyAndDropTheSixthFromTheStore() throws Exception {
        // With ann and bob from the first test, these three fill the table to five entries, the
        // lowest being ed with 10.
        RecordStorage.addEntry("cy", 50);
        RecordStorage.addEntry("di", 310);
        RecordStorage.addEntry("ed", 10);
        // the table is full: a score under every entry does not qualify, a tie does
        assertFalse(RecordStorage.isQualified(9));
        assertTrue(RecordStorage.isQualified(10));
        // fay with 200 qualifies and pushes out ed, the lowest.
        RecordStorage.addEntry("fay", 200);
        assertEquals("1. di ... 310\n2. bob ... 300\n3. fay ... 200\n4. ann ... 120\n5. cy ... 50\n",
                RecordStorage.formatEntries());
        RecordStore store = RecordStore.openRecordStore("tsbase", false);
        // Exactly five records means the dropped entry was deleted from the store, not only left
        // out of the text.
        assertEquals(5, store.getNumRecords());
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        while (records.hasNextElement())
            assertFalse(new String(records.nextRecord()).equals("ed=10"));
        store.closeRecordStore();

        // a new launch reads the same table back from the store
        RecordStorage.open("tsbase", 5, (byte) 2);
        assertEquals("1. di ... 310\n2. bob ... 300\n3. fay ... 200\n4. ann ... 120\n5. cy ... 50\n",
                RecordStorage.formatEntries());
    }
}
