package unnamed;

import java.util.Vector;

/**
 * A privacy list of the account: its name and its rules (PrivacyRule rows).
 */
public final class PrivacyList
{
    /**
     * Shared by all lists: the last commit() is what sendQuery sends when it is given no query.
     */
    private static Stanza committed;
    final String name;
    Vector items = new Vector();

    public PrivacyList(String name)
    {
        this.name = name;
    }

    public void addItem(PrivacyRule rule)
    {
        items.addElement(rule);
    }

    /** Writes the rules out as the list that sendQuery sends when it is given no query. */
    public void commit()
    {
        committed = new Stanza("list", null, null);
        committed.setAttribute("name", name);
        for (int i = 0; i < items.size(); i++)
        {
            PrivacyRule rule = (PrivacyRule) items.elementAt(i);
            Stanza item = committed.addChild("item", null);
            // A null rule field drops that attribute, because setAttribute removes on null.
            item.setAttribute("type", rule.type);
            item.setAttribute("value", rule.value);
            item.setAttribute("action", rule.action);
            // The order is written as a decimal string, such as "10".
            item.setAttribute("order", String.valueOf(rule.order));
        }
    }

    /**
     * Sends an iq of jabber:iq:privacy holding query: a get, or a set when set is true. Without a
     * query it sets the committed list, and a dialog shows the server's error, if any.
     */
    public static void sendQuery(boolean set, Stanza query, String id)
    {
        DeviceState state = DeviceState.getInstance();
        // The type argument is 0 for a set, and also when query is null; it is 1 only for a get.
        MessageStanza iq = new MessageStanza(null, set || query == null ? 0 : 1, id);
        iq.addChild("query", "jabber:iq:privacy").getChildren().addElement(query == null ? committed : query);
        if (query == null)
        {
            // The handler is registered before sending, so the reply cannot arrive before anyone
            // is listening.
            state.client.responseListeners.add(new IqResponseHandler(state.mainScreen.display, id));
        }
        state.client.send(iq);
    }
}
