/*
 * Reads or creates the "gamedata" record store to set the sound flag and the terminated flag,
 * where a stored start time older than 30 days also marks the game as terminated, and then shows
 * the menu.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Game extends MIDlet {

	Display display;

	public static boolean gameTerminated = false;

	public void startApp() {
		display = Display.getDisplay(this);
		checkExpiration();
		
		MenuForm mf = new MenuForm(this, null, (byte)0);
		mf.soundEnabled = true;
		display.setCurrent(mf);
	}
	
	public void checkExpiration()
	{
		RecordStore gameData = null;
		try {
			gameData = RecordStore.openRecordStore("gamedata", true);
			if (gameData.getNumRecords() > 0)
			{
				byte[] record = gameData.getRecord(1);
				// Record 1 holds two flag bytes: 0 in the first turns sound off, and 1 in the
				// second marks the game as terminated.
				if (record[0] == 0)
					GameCanvas.soundEnabled = false;
				else GameCanvas.soundEnabled = true;
				if (record[1] == 1)
					gameTerminated = true;
					
				record = gameData.getRecord(2);
				long l = 0;
				// Rebuilds the start time little-endian, so byte i supplies bits 8*i upward.
				for (int i = 7; i >= 0; i--)
					l = ((long)(record[i] & 0xFF) << 8 * i) | l;
				if (System.currentTimeMillis() - l > (long)30L * 24L * 60L * 60L * 1000L)
					gameTerminated = true;
			}
			else 
			{
				byte[] record = new byte[8];
				record[0] = 1;
				record[1] = 0;
				// Only the first two bytes are stored, so record 1 starts as sound on and not
				// terminated.
				gameData.addRecord(record, 0, 2);
				long l = System.currentTimeMillis();
				long mask = 0xFF;
				for (int i = 0; i < 8; i++) {
					// Writes the current time low byte first, which is the order the reading loop
					// expects.
					record[i] = (byte) ((l & mask) >> (i*8));
					mask = mask << 8;
				}
				gameData.addRecord(record, 0, 8);
				GameCanvas.soundEnabled = true;

				// third record: four default int values
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(stream);
				out.writeInt(1);
				out.writeInt(3);
				out.writeInt(0);
				out.writeInt(0);
				byte[] defaults = stream.toByteArray();
				stream.close();
				gameData.addRecord(defaults, 0, defaults.length);
			}
			gameData.closeRecordStore();
		}
		catch (Exception ex)
		{
		}
		gameData = null;
		System.gc();
	}
	
    public void pauseApp() {
    }

    public void destroyApp(boolean force) {
    }

    public void exit() {
        destroyApp(false);
        notifyDestroyed();
    }

}
