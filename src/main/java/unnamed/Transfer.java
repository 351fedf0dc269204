package unnamed;

/**
 * A file a peer offers: its name, size and description. Accepted, its bytestream is written to
 * a file. As a row of the queue it shows name, peer and state.
 */
public final class Transfer extends TextItem
{
    String name;
    String peer;
    long size;
    String description;
    long startTime;
    long finishTime;
    String error;
    final String sid;
    private final String id;
    private OutputFile file;
    private long received;

    Transfer(String peer, String id, String sid, String name, long size, String description)
    {
        super(null);
        this.peer = peer;
        this.id = id;
        this.sid = sid;
        this.name = name;
        this.size = size;
        // A missing description becomes "" so readers never get null.
        this.description = description == null ? "" : description;
    }

    public boolean isStarted()
    {
        return startTime != 0;
    }

    public boolean isFinished()
    {
        return finishTime != 0;
    }

    /** Only an offer not answered yet opens. */
    public boolean canOpen()
    {
        return !isStarted() && !isFinished();
    }

    /** Creates the file at url and asks the peer to send it in-band. */
    void accept(String url)
    {
        file = OutputFile.open(url);
        // The transfer is marked started before the reply goes out, so bytestream packets that
        // follow find it open.
        startTime = DateUtil.now();
        Stanza reply = TransferManager.reply(peer, id, null);
        Stanza form = reply.addChild("si", TransferManager.SI).addChild("feature", "http://jabber.org/protocol/feature-neg")
                .addChild("x", "jabber:x:data");
        form.setAttribute("type", "submit");
        Stanza field = form.addChild("field", null);
        field.setAttribute("var", "stream-method");
        field.addTextChild("value", TransferManager.IBB);
        TransferManager.getInstance().client.send(reply);
    }

    /** An element of the bytestream: data is appended to the file, close finishes it. */
    void receive(Stanza element)
    {
        if (element.getTagName().equals("data"))
        {
            byte[] bytes = ColorGradient.decodeBase64(element.text);
            file.write(bytes);
            // received counts decoded bytes, not base64 characters.
            received += bytes.length;
        }
        if (element.getTagName().equals("close"))
        {
            // After close the transfer takes no more data; the manager answers later packets with
            // item-not-found.
            finishTime = DateUtil.now();
        }
    }

    /** Declines an offer not answered yet or closes a running bytestream; a finished one stays. */
    public void cancel()
    {
        // A finished transfer sends nothing more, so a second cancel does nothing.
        if (isFinished())
        {
            return;
        }
        Stanza stop;
        // A running transfer is stopped with an IBB close for its sid; an unanswered offer gets a
        // forbidden error to its request id.
        if (isStarted())
        {
            stop = new MessageStanza(peer, 0, "close" + sid);
            stop.addChild("close", TransferManager.IBB).setAttribute("sid", sid);
        }
        else
        {
            stop = TransferManager.reply(peer, id, "forbidden");
        }
        TransferManager.getInstance().client.send(stop);
        error = Strings.cancelledText;
        // Finishing it here stops further data, and the row shows the error text in place of a
        // percentage.
        finishTime = DateUtil.now();
    }

    public String toString()
    {
        // The row shows the percent of size received: 512 of 2048 bytes shows 25%. A size of 0
        // counts as 1 so nothing is divided by zero.
        return name + " " + peer + " " + (error != null ? error : isStarted() ? received * 100 / Math.max(1, size) + "%" : Strings.offeredText);
    }
}
