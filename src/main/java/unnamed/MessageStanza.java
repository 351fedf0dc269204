/*
 * Builds an iq stanza: the first constructor sets to, type and id, mapping kind 0 to set, 1 to get
 * and anything else to result, and the second passes a parent and stack to Stanza.
 */
package unnamed;

import java.util.Vector;

public class MessageStanza extends Stanza
{

    public MessageStanza(String to, int kind, String id)
    {
        setAttribute("to", to);
        String type;
        switch (kind)
        {
            case 0:
                type = "set";
                break;
            case 1:
                type = "get";
                break;
            default:
                type = "result";
                break;
        }
        setAttribute("type", type);
        setAttribute("id", id);
    }

    public MessageStanza(Stanza parent, Vector stack)
    {
        super(parent, stack);
    }

    public final String getTagName()
    {
        return "iq";
    }
}
