/*
 * Runs an account registration over a connection in the background while a progress screen shows
 * each stage. The constructor shows that screen with a cancel command and starts a thread; run
 * opens the account's connection and makes this object its listener. sendRegistration sends a
 * jabber:iq:register query with username, password and email, and handleResponse reports the
 * result and closes the connection. sendRegistration and handleResponse need the connection that
 * only run assigns. The volatile cancelled flag is set on the command thread and read by run.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class AccountRegistration implements ConnectionListener, Runnable, CommandListener
{
	private Display display;
	private Displayable returnScreen;
	private Account account;
	private Connection connection;
	private ProgressScreen progressForm;
	private Command cancelCommand;
	private volatile boolean cancelled;
	
	public AccountRegistration(Account account, Display display, Displayable returnscreen)
	{
		cancelCommand = new Command(Texts.cancel, Command.BACK, 2);
		this.display = display;
		this.returnScreen = returnscreen;
		this.account = account;
		progressForm = ProgressScreen.create(display);
		progressForm.setProgress(Texts.registering, 5);
		display.setCurrent(progressForm);
		progressForm.addCommand(cancelCommand);
		progressForm.setCommandListener(this);
		// The thread starts last, so run finds the progress screen and cancel command already in
		// place.
		new Thread(this).start();
	}
	
	public final void run()
	{
		try
		{
			progressForm.setProgress(Texts.connectingTo + account.getServer(), 30);
			Thread.sleep(500);
			// Cancel during the pause leaves before any connection is opened.
			if (cancelled) return;
			connection = account.openConnection();
			connection.setListener(this);
			connection.connect();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			progressForm.setProgress("Failed", 100);
		}
	}

	public final void onError(Exception ex)
	{
		if (ex != null)
		{
			ex.printStackTrace();
		}
		progressForm.setProgress("Failed", 100);
	}
	
	public final void sendRegistration()
	{
		progressForm.setProgress(Texts.sendingRegistration, 60);
		MessageStanza request = new MessageStanza(null, 0, "regac");
		Stanza query = request.addChild("query", "jabber:iq:register");
		query.addTextChild("username", account.getUsername());
		query.addTextChild("password", account.getPassword());
		query.addTextChild("email", account.getEmail());
		connection.send(request);
	}

	public final int handleResponse(Stanza stanza)
	{
		if (stanza instanceof MessageStanza)
		{
			String type = stanza.getAttribute("type");
			String message = Texts.registrationDone;
			// A stanza without a type attribute is taken as a failure.
			if ("result".equals(type))
			{
				progressForm.removeCommand(cancelCommand);
			}
			else
			{
				progressForm.removeCommand(cancelCommand);
				// Any type other than result gets the error details taken from the stanza appended
				// to the failure text.
				message = Texts.registrationFailed + StanzaError.from(stanza).toString();
			}
			
			progressForm.setProgress(message, 100);
			progressForm.setReturnTarget(display, returnScreen);
			connection.close();
		}
		// Every stanza, message or not, gets 1 back.
		return 1;
	}

	public final void commandAction(Command c, Displayable d)
	{
		// Dropping the listener and the command first stops a second cancel press from running
		// this again.
		progressForm.setCommandListener(null);
		progressForm.removeCommand(cancelCommand);
		cancelled = true;
		try
		{
			// If cancel comes before run has opened the connection, the field is null; that
			// exception is swallowed along with any from close.
			connection.close();
		}
		catch (Exception ex)
		{}
		
		finish();
	}
	
	private void finish()
	{
		if (display != null)
		{
			display.setCurrent(returnScreen);
		}
	}
}
