package unnamed;

/**
 * One rule of a privacy list, shown as a row: order, action, type and value.
 */
public final class PrivacyRule extends TextItem
{
    /**
     * A new rule starts as order 0, deny, type jid, empty value.
     */
    String type = "jid";
    String value = "";
    String action = "deny";
    int order;

    public PrivacyRule()
    {
        super(null);
    }

    /** The rule of an item element the server sent. */
    public PrivacyRule(Stanza item)
    {
        super(null);
        type = item.getAttribute("type");
        value = item.getAttribute("value");
        action = item.getAttribute("action");
        // An item without a numeric order attribute throws NumberFormatException here. Other
        // missing attributes leave their fields null.
        order = Integer.parseInt(item.getAttribute("order"));
    }

    public String toString()
    {
        // For example: "1 deny jid user@host".
        return order + " " + action + " " + type + " " + value;
    }
}
