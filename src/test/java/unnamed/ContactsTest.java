/*
 * Drives the emulated app against a running XMPP server reached through XmppServer, with the
 * shared main screen shown and its contact list emptied before each test. One test stores a vCard
 * and a roster on the server, reloads the roster, opens the contact's card and checks photo
 * scaling, copying, saving and the cached card record. Another chooses an avatar folder in the
 * contact settings and checks which contacts get images. The last sends a request the server
 * cannot answer and checks the error alert.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The main screen's contacts, a contact's card, avatars and the confirmed actions, against prosody. */
public class ContactsTest
{
	private Utils main;

	@Before
	public void mainScreen() throws Exception
	{
		XmppServer.start();
		Emulator.start();
		main = DeviceState.getInstance().mainScreen;
		// Emulator starts the app once per JVM, so the main screen is shared; a new Vector keeps
		// contacts from earlier tests out of the counts below.
		main.contacts = new Vector();
		Emulator.display.setCurrent(main);
		Emulator.current();
	}

	@Test
	public void theRosterComesInAndAContactsCardShowsItsVCard() throws Exception
	{
		// The timestamp makes the account name new on each run, so cards and rosters left on the
		// server by earlier runs are not read; the second account is the same name with "a" in
		// front.
		String bob = "b" + System.currentTimeMillis();
		Stanza card = new Stanza("vCard", "vcard-temp", null);
		card.addTextChild("FN", "Bob B");
		card.addTextChild("URL", "http://b.example/");
		Stanza photo = card.addChild("PHOTO", null);
		photo.addTextChild("TYPE", "image/png");
		// The photo is a 60×60 PNG, sent base64-encoded as the vCard's BINVAL.
		photo.addTextChild("BINVAL", java.util.Base64.getEncoder().encodeToString(png(60)));
		set(XmppServer.user(bob), card);
		Connection alice = XmppServer.user("a" + bob);
		Stanza roster = new Stanza("query", "jabber:iq:roster", null);
		Stanza item = roster.addChild("item", null);
		item.setAttribute("jid", bob + "@localhost");
		item.setAttribute("name", "\u0411\u043e\u0431");
		set(alice, roster);
		// The app's connection is replaced by the second account's, so the reload below fetches
		// the roster stored just above.
		DeviceState.getInstance().client = alice;

		Emulator.menu(Strings.reloadLabel);
		Emulator.press(Strings.yes);
		// The roster arrives asynchronously; this polls up to 100 × 50 ms, about 5 s, before the
		// size is checked.
		for (int i = 0; i < 100 && main.contacts.isEmpty(); i++) Thread.sleep(50);
		assertEquals(1, main.contacts.size());
		assertSame(main, Emulator.current());
		Emulator.menu(Strings.openLabel);
		Emulator.press(Strings.yes);
		ContactScreen screen = (ContactScreen) Emulator.current();
		assertEquals(bob + "@localhost", screen.contact.jid);

		// Set before the card is opened: with scaling on, the 60-pixel photo is expected at 49
		// pixels wide, and the first menu row starts with "minimized".
		Prefs.getInstance().scalePhotos = true;
		Prefs.getInstance().transliterateNames = true;
		Emulator.menu(Strings.cardLabel);
		for (int i = 0; i < 100 && !(Emulator.current() instanceof PhotoMenu); i++) Thread.sleep(50);
		PhotoMenu menu = (PhotoMenu) Emulator.current();
		assertTrue(String.valueOf(menu.getItem(0)).startsWith("minimized"));
		assertEquals(49, screen.cachedPhoto.getWidth());
		Emulator.select("Full name\nBob B");
		Emulator.select("http://b.example/");
		assertEquals("http://b.example/", Clipboard.getText());
		// Saving into c/ must write the photo's original bytes, not the scaled ones; the loop
		// counts matching files and requires exactly one.
		menu.onSelected("file:///c/");
		File[] saved = new File(Emulator.root, "c").listFiles();
		int found = 0;
		for (int i = 0; i < saved.length; i++)
		{
			if (saved[i].getName().startsWith("photo_Bob_") && saved[i].getName().endsWith(".png"))
			{
				assertArrayEquals(png(60), Files.readAllBytes(saved[i].toPath()));
				found++;
			}
		}
		assertEquals(1, found);

		Emulator.select(Strings.close);
		assertSame(screen, Emulator.current());
		// The opened card is cached in the "cards" record store, whose first record starts with
		// the contact's JID written by writeUTF.
		RecordStore cards = RecordStore.openRecordStore("cards", false);
		assertEquals(bob + "@localhost", new DataInputStream(new ByteArrayInputStream(cards.getRecord(1))).readUTF());
		cards.closeRecordStore();
	}

	@Test
	public void avatarsComeFromFilesNamedByJidOrRoomAndShrinkToTheMaximum() throws Exception
	{
		File folder = new File(Emulator.root, "c/av");
		folder.mkdirs();
		String[] files = {"roster_a_at_x.png", "roster_b_at_x.png", "muc_room.png"};
		for (int i = 0; i < files.length; i++) Files.write(new File(folder, files[i]).toPath(), png(60));
		Contact a = new Contact("a@x", null);
		Contact b = new Contact("b@x", null);
		Contact room = new Contact("room@conference.x", null);
		main.contacts.addElement(a);
		main.contacts.addElement(b);
		main.contacts.addElement(room);
		// Below level 1 there is no folder field, and no Folder command to fill it.
		Prefs.getInstance().level = 0;
		// Level 0 has just been set, so the settings menu opened here must have no folder row.
		Emulator.menu(Strings.contactSettingsTitle);
		((FormBase) Emulator.current()).open();
		FormBase menu = (FormBase) Emulator.current();
		for (int i = 0; i < menu.getItemCount(); i++) assertNotEquals(Strings.folderLabel, String.valueOf(menu.getItem(i)));
		// The menu is still shown, so the main screen is restored directly before the level goes
		// up to 1.
		Emulator.display.setCurrent(main);
		Prefs.getInstance().level = 1;

		Emulator.menu(Strings.contactSettingsTitle);
		Emulator.menu(Strings.folderLabel);
		// In the folder browser: enter c/, then av/, and Choose takes the folder being shown.
		Emulator.select("c/");
		Emulator.select("av/");
		Emulator.press(Strings.choose);
		Emulator.menu(Strings.save);
		assertSame(main, Emulator.current());
		// Prefs.load reads the stored settings, so this checks the saved value, stored as a file
		// URL.
		assertEquals("file:///c/av/", Prefs.load().avatarPath);

		Emulator.menu(Strings.contactSettingsTitle);
		// Update scales both contacts' 60-pixel files to 49; the room gets no avatar from this
		// row.
		Emulator.select(Strings.updateLabel);
		assertEquals(49, a.avatar.getWidth());
		assertEquals(49, b.avatarHeight);
		assertNull(room.avatar);
		// With a's avatar cleared and marked fixed, the UPDATE! row must leave a without an avatar
		// while the room's file is loaded and named in the log.
		a.avatar = null;
		a.avatarFixed = true;
		Emulator.select("UPDATE!");
		assertNull(a.avatar);
		assertNotNull(room.avatar);
		assertTrue(main.logLines.toString().contains("muc_room.png"));
	}

	@Test
	public void aRequestErrorIsShownAndYesOnlyGoesBack() throws Exception
	{
		Connection client = XmppServer.user("e" + System.currentTimeMillis());
		// The handler is registered for id "bad", the id of the request below; its namespace is
		// unknown, so the server answers with an error that must show as an alert starting with
		// requestFailedText and "(service-unavailable".
		client.responseListeners.add(new IqResponseHandler(Emulator.display, "bad"));
		Stanza request = new MessageStanza(null, 1, "bad");
		request.addChild("query", "urn:none");
		client.send(request);
		for (int i = 0; i < 100 && !(Emulator.current() instanceof Alert); i++) Thread.sleep(50);
		assertTrue(((Alert) Emulator.current()).getString().startsWith(Strings.requestFailedText + "(service-unavailable"));
		// Yes only dismisses the alert and returns to the main screen.
		Emulator.press(Strings.yes);
		assertSame(main, Emulator.current());
	}

	/**
	 * Encodes a blank size × size RGB image as PNG; the card test compares the saved photo with a
	 * fresh call.
	 */
	private static byte[] png(int size) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", bytes);
		return bytes.toByteArray();
	}

	/** Sends an iq set holding child and waits for its result. */
	private static void set(Connection client, Stanza child) throws Exception
	{
		// A one-element array lets the anonymous listener hand the reply to the waiting thread.
		final Stanza[] reply = new Stanza[1];
		client.responseListeners.add(new ResponseListener()
		{
			public int handleResult(Stanza stanza)
			{
				// Only the reply whose id is "set", the id of the request below, is captured.
				if (!"set".equals(stanza.getAttribute("id"))) return 0;
				reply[0] = stanza;
				return 2;
			}
		});
		Stanza request = new MessageStanza(null, 0, "set");
		request.getChildren().addElement(child);
		client.send(request);
		// Polls up to about 5 s; if no reply came, reply[0] is still null and the next line throws
		// a NullPointerException, not an assertion error.
		for (int i = 0; i < 100 && reply[0] == null; i++) Thread.sleep(50);
		assertEquals("result", reply[0].getAttribute("type"));
	}
}
