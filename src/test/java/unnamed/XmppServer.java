/*
 * Provides the server and accounts that the network tests share. start launches a server process
 * only when nothing is listening on the client port yet. user registers an account in-band on a
 * throwaway connection, then logs in on a second connection and returns that connection.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/** Starts the project's prosody (prosody/prosody.cfg.lua) unless port 5222 is open already; it stops with the JVM. */
final class XmppServer
{
	static synchronized void start() throws Exception
	{
		// Repeated calls from several tests, or a server started outside the tests, reuse the one
		// already listening.
		if (open()) return;
		new File("target/prosody").mkdirs();
		final Process prosody = new ProcessBuilder("prosody", "--config", new File("prosody/prosody.cfg.lua").getAbsolutePath(), "-F")
				.redirectErrorStream(true).redirectOutput(new File("target/prosody/console.txt")).start();
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				prosody.destroy();
			}
		});
		// Polls up to 100 times at 100 ms, about ten seconds, until the port accepts. The method
		// returns either way.
		for (int i = 0; i < 100 && !open(); i++) Thread.sleep(100);
	}

	private static boolean open()
	{
		try
		{
			new Socket("127.0.0.1", 5222).close();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** Registers the user in-band on a fresh connection, then logs in as it. */
	static Connection user(final String name) throws Exception
	{
		// This connection exists only to carry the registration request. The user's session is the
		// second connection opened below.
		final Connection fresh = new Account("localhost", name, "pw", null).openConnection();
		fresh.setListener(new ConnectionListener()
		{
			public void sendRegistration()
			{
				Stanza request = new MessageStanza(null, 0, "reg");
				Stanza query = request.addChild("query", "jabber:iq:register");
				query.addTextChild("username", name);
				query.addTextChild("password", "pw");
				fresh.send(request);
			}

			public int handleResponse(Stanza stanza)
			{
				// Any reply to the registration closes the throwaway connection, whether the reply
				// is a success or an error.
				fresh.close();
				return 0;
			}

			public void onError(Exception e)
			{
			}
		});
		fresh.connect();
		Connection client = new Account("localhost", name, "pw", null).openConnection();
		client.login();
		return client;
	}
}
