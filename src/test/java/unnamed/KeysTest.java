/*
 * Adds a key named "call" with the value "#" through the keys screens, checks the list row and the
 * record read by a new KeyManager, which stands for a restart, and then checks that delete empties
 * both.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class KeysTest
{
	@Test
	public void addedKeyIsKeptAndDeleteRemovesIt() throws Exception
	{
		Emulator.start();
		Emulator.menu(Strings.keysTitle);
		Emulator.menu(Strings.addKeyText);
		TextEntriesTest.fill(0, "call");
		Emulator.select(Strings.valueLabel);
		Emulator.select("#");
		Emulator.menu(Strings.okText);
		PrivacyListsScreen list = (PrivacyListsScreen) Emulator.current();
		assertEquals("call", String.valueOf(list.getItem(0)));
		// keys_db read back as at a restart
		Profile stored = (Profile) new KeyManager().keys.elementAt(0);
		assertEquals("call", stored.name);
		// Choosing "#" is stored as value 11, with 0 as the second value.
		assertEquals(11, stored.value);
		assertEquals(0, stored.secondValue);

		Emulator.menu(Strings.deleteKeyText);
		assertEquals(0, list.getItemCount());
		assertEquals(0, new KeyManager().keys.size());
	}
}
