/*
 * A single shared manager holds the transfer queue. getInstance binds it to the current client as
 * a response listener. handleResult takes "set" requests from that client: a file-transfer offer
 * becomes a queued Transfer, and a bytestream element is routed by its sid to the matching
 * Transfer and answered. reply builds both the acknowledgements and the error answers that
 * Transfer also sends.
 */
package unnamed;

import java.util.Vector;

/**
 * The files offered to the logged-in client (XEP-0096 offers, sent in-band as in XEP-0047). Call
 * getInstance() once the client has logged in: it then listens on that client.
 */
public final class TransferManager implements ResponseListener
{
    static final String SI = "http://jabber.org/protocol/si";
    static final String FILE = "http://jabber.org/protocol/si/profile/file-transfer";
    static final String IBB = "http://jabber.org/protocol/ibb";
    /**
     * Created lazily by getInstance and kept for the rest of the run.
     */
    private static TransferManager instance;
    /**
     * Offers in arrival order; entries are only ever added.
     */
    private final Vector transfers = new Vector();
    Connection client;

    public static TransferManager getInstance()
    {
        if (instance == null)
        {
            instance = new TransferManager();
        }
        Connection current = DeviceState.getInstance().client;
        // The manager registers as a listener only when the current client differs from the one it
        // holds.
        if (current != null && current != instance.client)
        {
            instance.client = current;
            current.responseListeners.add(instance);
        }
        return instance;
    }

    public Vector getTransfers()
    {
        return transfers;
    }

    public void stopAll()
    {
        for (int i = 0; i < transfers.size(); i++)
        {
            ((Transfer) transfers.elementAt(i)).cancel();
        }
    }

    /** An offer joins the queue; the bytestream of an accepted one goes to its file. */
    public int handleResult(Stanza stanza)
    {
        // Every request type other than "set" is returned with 0 and not examined.
        if (!"set".equals(stanza.getAttribute("type")))
        {
            return 0;
        }
        // Only the first child is examined, which assumes the request has at least one.
        Stanza child = (Stanza) stanza.getChildren().elementAt(0);
        String peer = stanza.getAttribute("from");
        String id = stanza.getAttribute("id");
        // An offer needs both the SI namespace and the file-transfer profile.
        if (SI.equals(child.getAttribute("xmlns")) && FILE.equals(child.getAttribute("profile")))
        {
            Stanza file = child.findChild("file", FILE);
            Stanza desc = file.getChild("desc");
            // The si element's id becomes the sid that later bytestream elements carry. A missing
            // or non-numeric size makes parseLong throw.
            transfers.addElement(new Transfer(peer, id, child.getAttribute("id"), file.getAttribute("name"),
                    Long.parseLong(file.getAttribute("size")), desc == null ? null : desc.text));
            // The manager itself fills the header's activity slot.
            DeviceState.getInstance().mainScreen.setActivity(this);
        }
        else if (IBB.equals(child.getAttribute("xmlns")))
        {
            Transfer transfer = find(child.getAttribute("sid"));
            // Data counts only for an accepted transfer that is not finished; this also rejects
            // unknown sids.
            boolean open = transfer != null && transfer.isStarted() && !transfer.isFinished();
            if (open)
            {
                transfer.receive(child);
            }
            // Every bytestream request is answered: a plain result if the transfer is open, or an
            // item-not-found error otherwise.
            client.send(reply(peer, id, open ? null : "item-not-found"));
        }
        // Repaints so that queue rows show the new percentage or state.
        DeviceState.getInstance().screen.repaint();
        return 0;
    }

    /**
     * Returns the first transfer whose sid matches.
     */
    private Transfer find(String sid)
    {
        for (int i = 0; i < transfers.size(); i++)
        {
            Transfer transfer = (Transfer) transfers.elementAt(i);
            if (transfer.sid.equals(sid))
            {
                return transfer;
            }
        }
        return null;
    }

    /** The result to request id of to, or with a condition the error of that condition. */
    static Stanza reply(String to, String id, String condition)
    {
        Stanza reply = new MessageStanza(to, 2, id);
        // Without a condition the reply is a plain result. With one, for example "forbidden" when
        // an offer is declined, the reply becomes an error stanza with type "cancel" and the
        // condition in the stanza-errors namespace.
        if (condition != null)
        {
            reply.setAttribute("type", "error");
            Stanza error = reply.addChild("error", null);
            error.setAttribute("type", "cancel");
            error.addChild(condition, "urn:ietf:params:xml:ns:xmpp-stanzas");
        }
        return reply;
    }
}
