/*
 * Keeps a high score table of "name=score" strings in a static Vector, stores one record per entry
 * in a record store, and shows the table on a form. open sets the store name, size limit and sort
 * direction and loads the table, so it must run before isQualified, addEntry, formatEntries or a
 * mode 1 form are used. addEntry puts a score in its sorted place, drops the last entry once the
 * limit is passed and writes the change to the store. The form either asks for a name and saves
 * it, or lists the table.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class RecordStorage extends Form implements CommandListener {
    private Game game;
    private MenuForm parentMenuForm;
    private Command cmdSave = new Command(Messages.getString(Messages.STR_SAVE), Command.SCREEN, 12);
    private Command cmdCancel = new Command(Messages.getString(Messages.STR_CANCEL), Command.BACK, 13);
    private Command cmdContinue = new Command(Messages.getString(Messages.STR_CONTINUE), Command.BACK, 14);
    private TextField tfName;
    private int score = 0;

    public static final byte MODE_NEW = 1;
    public static final byte MODE_VIEW = 2;

    /**
     * addEntry and loadEntries open it and close it again before returning.
     */
    private static RecordStore store = null;
    private static int maxEntries;
    private static String storeName;
    private static byte pendingMode;
    /**
     * A value of 1 keeps the table lowest score first, and any other value keeps it highest first.
     */
    private static byte sortAscending;
    private static Vector entries;

    /**
     * Orders records by the number after the last '=', as a name may hold one. A number that
     * cannot be parsed counts as 0.
     */
    static RecordComparator entryComparator = new RecordComparator() {
        public int compare(byte[] rec1, byte[] rec2) {
            int eqPos;

            // Scans back to the last '='. If there is none, eqPos ends at -1 and the whole record
            // is parsed, while "bob=42" gives eqPos 3 and the number 42.
            for (eqPos = rec1.length - 1; eqPos >= 0 && rec1[eqPos] != '='; eqPos--);
            String sNum1 = new String(rec1, eqPos + 1, rec1.length - eqPos - 1);
            int k = 0;
            try {
                k = Integer.parseInt(sNum1);
            } catch (NumberFormatException nfe) {
            }

            for (eqPos = rec2.length - 1; eqPos >= 0 && rec2[eqPos] != '='; eqPos--);
            String sNum2 = new String(rec2, eqPos + 1, rec2.length - eqPos - 1);
            int m = 0;
            try {
                m = Integer.parseInt(sNum2);
            } catch (NumberFormatException nfe) {
            }

            // When sortAscending is 1, a larger score sorts after a smaller one, so the list runs
            // lowest first. Otherwise it runs highest first.
            if (k == m)
                return RecordComparator.EQUIVALENT;
            if (k > m)
                return sortAscending == 1 ? RecordComparator.FOLLOWS : RecordComparator.PRECEDES;
            else
                return sortAscending == 1 ? RecordComparator.PRECEDES : RecordComparator.FOLLOWS;
        }
    };

    public RecordStorage(Game game, MenuForm parentMenuForm, String title, int mode, int score) {
        super(title);

        this.game = game;
        this.parentMenuForm = parentMenuForm;
        this.score = score;

        // Mode 0 asks for a name for the given score, and mode 1 shows that score above the
        // current table. Items are appended in order, so in mode 0 the score label is item 0 and
        // the name field is item 1.
        if (mode == 0) {
            append(Messages.getString(Messages.STR_SCORE) + this.score);

            tfName = new TextField(Messages.getString(Messages.STR_NAME), " ", 10, TextField.ANY);
            append(tfName);
            addCommand(cmdSave);
            addCommand(cmdCancel);
        }
        if (mode == 1) {
            append(Messages.getString(Messages.STR_YOUR_SCORE) + this.score + "\n\r");
            append(formatEntries());

            addCommand(cmdContinue);
        }

        this.setCommandListener(this);
    }


    public void commandAction(Command c, Displayable s) {
        if (c == cmdSave) {
            // A name of 11 or more characters is cut to its first 11.
            String name = tfName.getString();
            if (name.length() >= 11)
            	name = name.substring(0, 11);
            addEntry(name, score);

            this.removeCommand(cmdSave);
            this.removeCommand(cmdCancel);
            this.addCommand(cmdContinue);
            // Item 1 is deleted before item 0, because removing item 0 first would shift the name
            // field down to index 0.
            this.delete(1); // name field
            this.delete(0);
            this.setTitle(Messages.getString(Messages.STR_HISCORES));
            this.append(formatEntries());
        }
        if (c == cmdCancel) {
            game.display.setCurrent(parentMenuForm);
        }
        if (c == cmdContinue) {
            game.display.setCurrent(parentMenuForm);
        }
    }

    /**
     * Replaces entries with a new empty Vector before loading, so calling this again rereads the
     * store instead of adding to the old table.
     */
    public static void open(String storeName, int maxSize, byte dir) {
        RecordStorage.storeName = storeName;
        RecordStorage.maxEntries = maxSize;
        RecordStorage.sortAscending = dir;

        entries = new Vector(maxSize);
        loadEntries();
    }

    public static boolean isQualified(int score)
    {
    	int i;
    	// A table that still has room accepts any score.
    	if (entries.size() < maxEntries)
    		return true;
        // Looks for the first entry that the new score would be placed before, by the same test
        // addEntry uses. For example, with highest first, scores 500, 300 and 100 and a limit of
        // 3, a score of 200 stops at 100 and qualifies, while 50 passes every entry and does not.
        for (i = 0; i < entries.size(); i++) {
            String entry = (String) entries.elementAt(i);
            String sNum = entry.substring(entry.lastIndexOf('=') + 1, entry.length());
            int k = 0;
            try {
                k = Integer.parseInt(sNum);
            } catch (NumberFormatException nfe) {
            }

            if (sortAscending == 1) {
                if (score <= k)
                	break;
            }
            else {
                if (score >= k)
                	break;
            }
        }
		if (i>=entries.size()) 
			return false;
		else
			return true;
    }
    
    public static void addEntry(String name, int score) {
        try {
            int k, i;

            if (name == null)
                name = "player";
                // Scores are read back with lastIndexOf, so a '=' inside the name does not break
                // the score.
                String s = name + "=" + score;
                if (entries.size() != 0) {
                    // Inserts before the first entry with an equal or worse score, so a tie ranks
                    // the new score ahead of the old one. If no such entry is found, the loop ends
                    // with i equal to the size and the score is appended.
                    for (i = 0; i < entries.size(); i++) {
                        String entry = (String) entries.elementAt(i);
                        String sNum = entry.substring(entry.lastIndexOf('=') + 1, entry.length());
                        k = 0;
                        try {
                            k = Integer.parseInt(sNum);
                        } catch (NumberFormatException nfe) {
                        }
    
                        if (sortAscending == 1) {
                            if (score <= k) {
                                entries.insertElementAt(s, i);
                                break;
                            }
                        } else {
                            if (score >= k) {
                                entries.insertElementAt(s, i);
                                break;
                            }
                        }
                    }
                    if (i == entries.size())
                        entries.addElement(s);
                } else
                    entries.addElement(s);
    
                store = RecordStore.openRecordStore(storeName, true);
    
                // After an insert into a full table, the last entry is dropped. The first stored
                // record whose text matches it exactly is then deleted, so the store no longer
                // holds it.
                if (entries.size() > maxEntries) {
                    String s2 = (String) entries.elementAt(entries.size() - 1);
                    entries.removeElementAt(entries.size() - 1);
                    String rec;
                    RecordEnumeration re = store.enumerateRecords(null, entryComparator, false);
                    // remove the stored record of the dropped entry
                    for (i = 0; re.hasNextElement(); i++) {
                        int recno = re.nextRecordId();
						rec = new String(store.getRecord(recno));
                        if (rec.equals(s2)) {
                            store.deleteRecord(recno);
                            break;
                        }
                    }
                }
                byte[] data = s.getBytes();
                store.addRecord(data, 0, data.length);
                store.closeRecordStore();
            } catch (Exception rse) {
                // A failed save closes the store and reloads the table, so that the table shows
                // what the store holds.
                try {
                    store.closeRecordStore();
                } catch (Exception e) {
                }
                entries.removeAllElements();
                loadEntries();
        }
    }

    /**
     * Appends the stored records to entries in comparator order without clearing the Vector first.
     * Callers must therefore start from an empty Vector, as open and the catch in addEntry do.
     */
    private static void loadEntries() {
        String entry;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            
            RecordEnumeration re = store.enumerateRecords(null, entryComparator, false);
			
			while (re.hasNextElement()) {
				entry = new String(re.nextRecord());
				entries.addElement(entry);
			}
            store.closeRecordStore();
        } catch (Exception rse) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds one line per entry from its rank, name and score, so "ann=120" in first place gives
     * "1. ann ... 120". An empty table gives an empty string.
     */
    public static String formatEntries() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < entries.size(); i++) {
            String entry = (String) entries.elementAt(i);
            sb.append((i + 1) + ". ");
            sb.append(entry.substring(0, entry.lastIndexOf('=')));
            sb.append(" ... ");
            sb.append(entry.substring(entry.lastIndexOf('=') + 1, entry.length()));
            sb.append("\n");
        }
        return sb.toString();
    }
}
