/*
 * Drives the stores form end to end through the emulator. It writes a one-line file under the
 * emulator root, adds that file as a store using the form's three text rows, and checks that
 * StoreSaver reloads the saved entry. It then shows the store's CN, opens the store, deletes it,
 * and checks that nothing is reloaded after that.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class StoresTest
{
	@Test
	public void addShowOpenAndDeleteAStore() throws Exception
	{
		Emulator.start();
		FileOutputStream file = new FileOutputStream(new File(Emulator.root, "c/store.pem"));
		file.write("Subject: O=Org, CN=example.org\n".getBytes());
		file.close();
		Utils main = DeviceState.getInstance().mainScreen;
		Emulator.menu(Strings.storesTitle);
		TextEntriesTest.fill(0, "certs");
		TextEntriesTest.fill(1, "file:///c/store.pem");
		TextEntriesTest.fill(2, "secret");
		Emulator.menu(Strings.okText);
		ItemListForm form = (ItemListForm) Emulator.current();
		assertEquals("certs", String.valueOf(form.getItem(0)));

		// the saved list as read at the next start
		Vector stores = main.stores;
		// With an empty vector swapped in, the StoreSaver constructor refills main.stores from the
		// saved list. The original vector is put back afterward so the form keeps its entries.
		main.stores = new Vector();
		new StoreSaver(false);
		StoreEntry store = (StoreEntry) main.stores.elementAt(0);
		assertEquals("file:///c/store.pem", store.path);
		assertEquals("secret", store.getPassword());
		assertFalse(store.readOnly);
		main.stores = stores;

		Emulator.menu(Strings.showCnLabel);
		assertEquals("example.org", ((Alert) Emulator.current()).getString());
		Emulator.display.setCurrent(form);
		Emulator.select("certs");
		assertSame(main, Emulator.current());
		// 31 equals the byte length of the line written to store.pem.
		assertEquals("file:///c/store.pem: 31", main.logLines.lastElement());

		Emulator.menu(Strings.storesTitle);
		form = (ItemListForm) Emulator.current();
		form.keyPressed(-8);
		Emulator.press(Strings.yes);
		assertEquals(0, main.stores.size());
		new StoreSaver(false);
		assertEquals(0, main.stores.size());
	}
}
