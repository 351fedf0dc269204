/*
 * Tests incoming file transfers between two accounts registered on the local server. The peer
 * connection sends stream-initiation offers for three files, and the test answers them through the
 * transfer queue screen. It then sends in-band bytestream open, data and close iqs and checks each
 * reply. A response listener on the peer puts every reply into a queue, and send pairs each
 * outgoing iq with the next reply from that queue, so each call expects exactly one reply, in
 * order. The transfers vector is the live one held by TransferManager, so removals and state
 * changes show up in it directly.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** Files offered by a second account, through the transfer queue: accepted, declined, removed, cancelled. */
public class TransfersTest
{
	/**
	 * The peer's response listener fills this queue with each MessageStanza the peer receives, and
	 * send takes them out in arrival order.
	 */
	private final LinkedBlockingQueue replies = new LinkedBlockingQueue();
	private Connection peer;
	private String me;

	/** Sends iq (if any) from the peer and returns the next iq the peer gets. */
	private Stanza send(Stanza iq) throws Exception
	{
		if (iq != null) peer.send(iq);
		// Waits up to five seconds. A null result means no reply arrived, and the assertion fails
		// the test instead of letting it block.
		Stanza reply = (Stanza) replies.poll(5, TimeUnit.SECONDS);
		assertNotNull(reply);
		return reply;
	}

	private void offer(String sid, String name, int size)
	{
		MessageStanza iq = new MessageStanza(me, 0, "offer" + sid);
		Stanza si = iq.addChild("si", TransferManager.SI);
		si.setAttribute("id", sid);
		si.setAttribute("profile", TransferManager.FILE);
		Stanza file = si.addChild("file", TransferManager.FILE);
		file.setAttribute("name", name);
		file.setAttribute("size", String.valueOf(size));
		file.addTextChild("desc", "from " + sid);
		// The data-form field offers IBB as the only stream-method option, and accept expects that
		// same value to come back in the result.
		Stanza field = si.addChild("feature", "http://jabber.org/protocol/feature-neg").addChild("x", "jabber:x:data").addChild("field", null);
		field.setAttribute("var", "stream-method");
		field.addChild("option", null).addTextChild("value", TransferManager.IBB);
		peer.send(iq);
	}

	private String ibb(String element, String sid, byte[] data) throws Exception
	{
		MessageStanza iq = new MessageStanza(me, 0, "i" + System.nanoTime());
		Stanza child = iq.addChild(element, TransferManager.IBB);
		child.setAttribute("sid", sid);
		// Data goes as base64 text in the element. Open and close pass null data and carry only
		// the sid.
		if (data != null) child.text = Base64.getEncoder().encodeToString(data);
		return send(iq).getAttribute("type");
	}

	private void accept(String name) throws Exception
	{
		Emulator.select(name);
		Emulator.menu(Strings.okText);
		// Saves into directory c/, which is why the checks later read c/a.bin and c/c.txt under
		// the emulator root.
		Emulator.select("c/");
		Emulator.press(Strings.choose);
		// Passing null sends nothing and just waits for the reply the client sends after the user
		// accepts.
		Stanza accepted = send(null);
		assertEquals("result", accepted.getAttribute("type"));
		assertEquals(TransferManager.IBB, accepted.getChild("si").getChild("feature").getChild("x").getChild("field").getChild("value").text);
	}

	@Test
	public void offersAreAcceptedDeclinedRemovedAndCancelled() throws Exception
	{
		XmppServer.start();
		Emulator.start();
		long now = System.currentTimeMillis();
		Connection client = XmppServer.user("me" + now);
		me = client.jid;
		DeviceState.getInstance().client = client;
		TransferManager.getInstance();
		peer = XmppServer.user("peer" + now);
		peer.responseListeners.add(new ResponseListener()
		{
			public int handleResult(Stanza stanza)
			{
				if (stanza instanceof MessageStanza) replies.add(stanza);
				return 0;
			}
		});
		byte[] bytes = new byte[5000];
		// The fixed seed makes the bytes repeatable. Below, they are sent as a 4000-byte chunk and
		// a 1000-byte chunk, and the file must match all 5000.
		new Random(6).nextBytes(bytes);
		offer("s1", "a.bin", bytes.length);
		offer("s2", "b.txt", 3);
		offer("s3", "c.txt", 6);
		Vector transfers = TransferManager.getInstance().getTransfers();
		// Offers arrive on another thread, so the loop polls up to 100 times at 50 ms, about five
		// seconds, until all three are queued.
		for (int i = 0; i < 100 && transfers.size() < 3; i++) Thread.sleep(50);
		Utils main = DeviceState.getInstance().mainScreen;
		assertNotNull(main.getHeaderItems().elementAt(0));
		Emulator.display.setCurrent(main);
		Emulator.menu(Strings.transfersTitle);
		TransferQueueForm queue = (TransferQueueForm) Emulator.current();
		assertEquals(3, queue.getItemCount());

		accept("a.bin");
		assertSame(queue, Emulator.current());
		assertEquals("result", ibb("open", "s1", null));
		assertEquals("result", ibb("data", "s1", Arrays.copyOf(bytes, 4000)));
		assertEquals("result", ibb("data", "s1", Arrays.copyOfRange(bytes, 4000, 5000)));
		assertEquals("result", ibb("close", "s1", null));
		assertArrayEquals(bytes, Files.readAllBytes(new File(Emulator.root, "c/a.bin").toPath()));
		Transfer a = (Transfer) transfers.elementAt(0);
		assertTrue(a.isFinished());
		assertTrue(a.toString().endsWith(" 100%"));
		queue.setSelectedIndex(0);
		Emulator.menu(Strings.info);
		String info = ((Alert) Emulator.current()).getString();
		// The info text lists the name, the sender's jid, the size, and the desc text from the
		// offer, in that order.
		assertTrue(info, info.startsWith("a.bin\n" + peer.jid + "\n5000 bytes\nfrom s1\nStarted: "));
		assertTrue(info, info.indexOf("\nFinished: ") > 0 && info.indexOf("Error") < 0);
		Emulator.display.setCurrent(queue);

		Emulator.select("b.txt");
		Emulator.menu(Strings.declineLabel);
		Stanza declined = send(null);
		assertEquals("error", declined.getAttribute("type"));
		assertNotNull(declined.getChild("error").getChild("forbidden"));
		// Declining answers the offer with a forbidden error and marks that transfer finished.
		assertTrue(((Transfer) transfers.elementAt(1)).isFinished());

		// Start opens the selected offer, which stays queued and unanswered.
		queue.setSelectedIndex(2);
		Emulator.menu(Strings.startLabel);
		assertTrue(Emulator.current() instanceof TransferScreen);
		assertTrue(((Transfer) transfers.elementAt(2)).canOpen());
		Emulator.display.setCurrent(queue);

		accept("c.txt");
		assertEquals("result", ibb("open", "s3", null));
		Emulator.menu(Strings.removeFinishedLabel);
		// Removing finished transfers drops a.bin, which completed, and b.txt, which was declined.
		// Only c.txt remains, because it is open but not finished.
		assertEquals(1, transfers.size());
		assertEquals("c.txt", ((Transfer) transfers.elementAt(0)).name);
		assertNotNull(main.getHeaderItems().elementAt(0));
		assertEquals("result", ibb("data", "s3", "abc".getBytes()));

		// cancel stops it: the peer is told to close, and later data is refused and not written
		Emulator.menu(Strings.cancel);
		assertSame(main, Emulator.current());
		// Cancelling sends the peer a set iq with a close element for s3, which this reply check
		// reads.
		Stanza close = send(null);
		assertEquals("set", close.getAttribute("type"));
		assertEquals("s3", close.findChild("close", TransferManager.IBB).getAttribute("sid"));
		assertEquals("error", ibb("data", "s3", "def".getBytes()));
		// Only the chunk sent before cancel is in the file. The later chunk was refused with an
		// error and not written.
		assertEquals("abc", new String(Files.readAllBytes(new File(Emulator.root, "c/c.txt").toPath())));
		assertTrue(((Transfer) transfers.elementAt(0)).isFinished());
	}
}
