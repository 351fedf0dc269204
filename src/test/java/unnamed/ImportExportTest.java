/*
 * Checks that entries and settings written to a file come back when that file is loaded. run picks
 * an import/export action and opens c/; for a save it chooses the folder, and for a load it picks
 * the file.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class ImportExportTest
{
	/** Chooses an action of the import/export menu, then c/ and the file (or the folder, for null). */
	static void run(String action, String file) throws Exception
	{
		Emulator.select(action);
		Emulator.select("c/");
		// A null file means a save: Choose takes c/ itself as the target folder.
		if (file == null) Emulator.press(Strings.choose);
		else Emulator.select(file);
	}

	@Test
	public void entriesAndSettingsGoToAFileAndBack() throws Exception
	{
		Emulator.start();
		EntryStore entries = new EntryStore(1);
		entries.entries.addElement(new Entry("h", "home", "Main street 1"));
		entries.save();
		// Level 7 is stored in the exported settings; the local level is then set to 3 and saved,
		// so a load that really reads the file brings back 7.
		Prefs.getInstance().level = 7;
		Emulator.menu(Texts.actionMenuTitle);
		run("Entries: save", null);
		run("Settings: save", null);
		assertTrue(new File(Emulator.root, "c/entries.dat").length() > 0);

		entries.remove(0);
		Prefs.getInstance().level = 3;
		Prefs.getInstance().save();
		run("Entries: load", "entries.dat");
		run("Settings: load", "settings.dat");
		assertTrue(Emulator.current() instanceof ActionMenu);
		assertEquals("Main street 1", new EntryStore(1).getEntry(0).getText());
		assertEquals(7, Prefs.getInstance().level);
	}
}
