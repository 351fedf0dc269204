package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.kxml2.io.KXmlParser;

/**
 * An XMPP stream to the account's server (port 5222, plain socket). Each stanza that arrives
 * goes to the listener, if one is set, then to responseListeners.
 */
public final class Connection implements Runnable
{
    public final ListenerRegistry responseListeners = new ListenerRegistry();
    /** The full JID the server bound at login. */
    public String jid;
    private final Account account;
    private final KXmlParser parser = new KXmlParser();
    private ConnectionListener listener;
    private StreamConnection socket;
    private InputStream in;
    private OutputStream out;
    private boolean closed;

    public Connection(Account account)
    {
        this.account = account;
    }

    public void setListener(ConnectionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Opens the stream. With a listener set, it then calls sendRegistration() and reads the
     * stream on this thread until close().
     */
    public void connect() throws Exception
    {
        socket = (StreamConnection) Connector.open("socket://" + account.getServer() + ":5222");
        in = socket.openInputStream();
        out = socket.openOutputStream();
        openStream();
        if (listener != null)
        {
            listener.sendRegistration();
            // Blocks this thread, reading stanzas until the stream ends.
            run();
        }
    }

    /**
     * Connects and logs in: SASL PLAIN, resource binding, session. Then a thread of its own reads
     * the stream. A refused step throws its error.
     */
    public void login() throws Exception
    {
        connect();
        // SASL PLAIN message: an empty authorization id, then the username and the password, each
        // after a NUL.
        String plain = "\0" + account.getUsername() + "\0" + account.getPassword();
        Stanza auth = new Stanza("auth", "urn:ietf:params:xml:ns:xmpp-sasl", ColorGradient.base64EncodeBytes(plain.getBytes("UTF-8"), -1));
        auth.setAttribute("mechanism", "PLAIN");
        request(auth);
        // After SASL succeeds the stream restarts, and the new header is read before binding.
        openStream();
        Stanza bind = new MessageStanza(null, 0, "bind");
        bind.addChild("bind", "urn:ietf:params:xml:ns:xmpp-bind");
        // A reply without bind or jid throws NullPointerException here.
        jid = request(bind).getChild("bind").getChild("jid").text;
        Stanza session = new MessageStanza(null, 0, "session");
        session.addChild("session", "urn:ietf:params:xml:ns:xmpp-session");
        request(session);
        // From here on only run() reads the parser; calling request() after this would compete
        // with it for stanzas.
        new Thread(this).start();
    }

    private void openStream() throws Exception
    {
        write("<stream:stream to='" + account.getServer() + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
        // Each stream start rebinds the parser to the input.
        parser.setInput(in, "UTF-8");
        // Reads past the server's stream header.
        Stanza.read(parser);
    }

    private Stanza request(Stanza stanza) throws Exception
    {
        send(stanza);
        Stanza reply = Stanza.read(parser);
        // Both a SASL failure element and a reply of type error count as refused.
        if (reply.getTagName().equals("failure") || "error".equals(reply.getAttribute("type")))
        {
            throw new IOException(StanzaError.from(reply).toString());
        }
        return reply;
    }

    /** Reads stanzas until the stream ends; a failure not caused by close() goes to onError. */
    public void run()
    {
        try
        {
            while (true)
            {
                Stanza stanza = Stanza.read(parser);
                if (listener != null)
                {
                    listener.handleResponse(stanza);
                }
                // The listener sees each stanza before the registry does.
                responseListeners.offer(stanza);
            }
        }
        catch (Exception e)
        {
            // Errors caused by close() are expected and not reported.
            if (!closed && listener != null)
            {
                listener.onError(e);
            }
        }
    }

    public void send(Stanza stanza)
    {
        write(stanza.toString());
    }

    /**
     * synchronized so stanzas sent from several threads do not interleave.
     */
    private synchronized void write(String xml)
    {
        try
        {
            out.write(xml.getBytes("UTF-8"));
            out.flush();
        }
        catch (IOException e)
        {
            // A write failure is reported, not thrown, so send() returns normally.
            if (listener != null)
            {
                listener.onError(e);
            }
        }
    }

    /** Ends the stream and closes the socket. */
    public void close()
    {
        // Set first, so the reader's failure on the closed socket is not reported.
        closed = true;
        write("</stream:stream>");
        try
        {
            in.close();
            out.close();
            socket.close();
        }
        catch (IOException e)
        {
        }
    }
}
