/*
 * Runs the app's account, registration, login and privacy-list flows through the emulator against
 * the local server. Every test starts from the main screen. The helpers type into a form row by
 * selecting the row, confirming it, and setting the text box that opens. They poll screen state in
 * 50 ms steps because replies arrive on other threads. Account and list names include the current
 * time, so each run works with new names.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

/** Registration, privacy rules and request errors, from the main screen's menu against prosody. */
public class XmppTest
{
	@Before
	public void mainScreen() throws Exception
	{
		XmppServer.start();
		Emulator.start().setCurrent(DeviceState.getInstance().mainScreen);
	}

	@Test
	public void registersThenShowsTheServersConflict() throws Exception
	{
		account("r" + System.currentTimeMillis());
		assertEquals(Texts.registrationDone, register());
		// The second registration of the same name is refused, and the failure message has the
		// server's condition and text appended.
		assertEquals(Texts.registrationFailed + "conflict: The requested username already exists.", register());
	}

	@Test
	public void savedRulesComeBackInTheNewOrder() throws Exception
	{
		String name = "order" + System.currentTimeMillis();
		openList(name);
		addRule("a@x", "1");
		addRule("b@x", "2");
		Emulator.menu(Strings.save);
		// Reopening the list shows the rules in the order they were saved.
		assertRows(openList(name), "1 deny jid a@x", "2 deny jid b@x");
		// Moves the selected rule down before the second save, after which the rows show the two
		// rules swapped.
		Emulator.menu(Strings.moveDownLabel);
		Emulator.menu(Strings.save);
		assertRows(openList(name), "1 deny jid b@x", "2 deny jid a@x");
		// Back leaves the list-name box for the main screen.
		Emulator.display.setCurrent(DeviceState.getInstance().mainScreen);
		Emulator.menu(Strings.privacyRulesTitle);
		Emulator.press(Strings.back);
		assertSame(DeviceState.getInstance().mainScreen, Emulator.current());
	}

	@Test
	public void aRefusedSaveShowsTheServersError() throws Exception
	{
		openList("bad" + System.currentTimeMillis());
		addRule("a@x", "1");
		// Two rules with the same order value make the server refuse the save with bad-request.
		addRule("b@x", "1");
		Emulator.menu(Strings.save);
		// The error arrives asynchronously, so the loop polls up to about five seconds until an
		// Alert replaces the screen.
		for (int i = 0; i < 100 && !(Emulator.current() instanceof Alert); i++) Thread.sleep(50);
		assertEquals(Strings.requestFailedText + "(bad-request: Order attribute not valid.)", ((Alert) Emulator.current()).getString());
		Emulator.press(Strings.no);
	}

	@Test
	public void aRefusedLoginShowsTheServersError() throws Exception
	{
		account("nobody" + System.currentTimeMillis());
		Emulator.menu(Strings.loginText);
		for (int i = 0; i < 100 && !(Emulator.current() instanceof Alert); i++) Thread.sleep(50);
		// The account was never registered, so the server rejects the login with not-authorized.
		assertTrue(((Alert) Emulator.current()).getString().startsWith(Strings.loginFailedText + "not-authorized: "));
		Emulator.press(Strings.no);
	}

	@Test
	public void aReplyWithoutTypeOrADroppedStreamEndsTheRegistration() throws Exception
	{
		// A peer on another loopback address: it answers without a type, then drops the stream.
		ServerSocket peer = new ServerSocket(5222, 1, InetAddress.getByName("127.0.0.2"));
		peer.setSoTimeout(5000);
		account("t" + System.currentTimeMillis());
		type(0, "127.0.0.2");
		for (int drop = 0; drop < 2; drop++)
		{
			Emulator.menu(Strings.registerText);
			ProgressScreen progress = (ProgressScreen) Emulator.current();
			Socket socket = peer.accept();
			socket.setSoTimeout(5000);
			socket.getOutputStream().write(("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'><stream:features/>"
					+ (drop == 0 ? "<iq id='regac'/>" : "")).getBytes());
			StringBuffer request = new StringBuffer();
			int c;
			while (request.toString().indexOf("</iq>") < 0 && (c = socket.getInputStream().read()) >= 0) request.append((char) c);
			// On the second pass the socket is closed once the request has arrived, so the client
			// sees the stream drop.
			if (drop == 1) socket.close();
			// The typeless reply ends with returnTarget being set. The dropped stream ends with
			// the gauge reaching 100. The loop waits for whichever of the two this pass expects.
			for (int i = 0; i < 100 && (drop == 0 ? progress.returnTarget == null : progress.gauge.getValue() < 100); i++) Thread.sleep(50);
			String message = progress.gauge.getLabel();
			assertTrue(message, drop == 0 ? message.startsWith(Texts.registrationFailed) : message.equals("Failed"));
			// The two outcomes leave different buttons on the progress screen: ok after the
			// typeless reply, cancel after the drop.
			Emulator.press(drop == 0 ? Texts.ok : Texts.cancel);
			socket.close();
		}
		peer.close();
	}

	private static void account(String user) throws Exception
	{
		Emulator.menu(Strings.accountTitle);
		String[] values = {"localhost", user, "secret", user + "@example.org"};
		for (int row = 0; row < values.length; row++) type(row, values[row]);
	}

	/** Registers the form's account; returns the progress screen's last message. */
	private static String register() throws Exception
	{
		Emulator.menu(Strings.registerText);
		ProgressScreen progress = (ProgressScreen) Emulator.current();
		for (int i = 0; i < 100 && progress.returnTarget == null; i++) Thread.sleep(50);
		String message = progress.gauge.getLabel();
		Emulator.press(Texts.ok);
		return message;
	}

	/** Logs in (a new account) once, opens the named privacy list and waits for its rules. */
	private static PrivacyRulesScreen openList(String name) throws Exception
	{
		// Registers and logs in only while no client exists, so later calls in the same run reuse
		// that session.
		if (DeviceState.getInstance().client == null)
		{
			account("p" + System.currentTimeMillis());
			assertEquals(Texts.registrationDone, register());
			Emulator.menu(Strings.loginText);
			for (int i = 0; i < 100 && DeviceState.getInstance().client == null; i++) Thread.sleep(50);
		}
		Emulator.menu(Strings.privacyRulesTitle);
		((TextBox) Emulator.current()).setString(name);
		Emulator.press(Strings.okText);
		PrivacyRulesScreen screen = (PrivacyRulesScreen) Emulator.current();
		// Waits up to about one second while the first header item is non-null.
		for (int i = 0; i < 20 && screen.getHeaderItems().elementAt(0) != null; i++) Thread.sleep(50);
		return screen;
	}

	private static void addRule(String value, String order) throws Exception
	{
		Emulator.menu(Strings.addRuleText);
		// Only rows 1 and 3 of the rule form are filled, with the value and the order. The other
		// rows are left as they are.
		type(1, value);
		type(3, order);
		Emulator.menu(Strings.okText);
	}

	private static void type(int row, String text) throws Exception
	{
		FormBase form = (FormBase) Emulator.current();
		form.setSelectedIndex(row);
		form.confirm();
		((TextBox) Emulator.current()).setString(text);
		Emulator.press(Strings.okText);
	}

	private static void assertRows(PrivacyRulesScreen screen, String first, String second)
	{
		assertEquals(2, screen.getItemCount());
		assertEquals(first, screen.getItem(0).toString());
		assertEquals(second, screen.getItem(1).toString());
	}
}
