package unnamed;

import java.util.Vector;

/**
 * The error a stanza carries: its condition (the error element's first child; a SASL failure
 * holds it itself) and its text.
 */
public final class StanzaError
{
    private String condition;
    private String text;

    public static StanzaError from(Stanza stanza)
    {
        StanzaError error = new StanzaError();
        Stanza element = stanza.getChild("error");
        // Without an error child, the stanza's own children are read, as for a SASL failure.
        Vector children = (element == null ? stanza : element).getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            Stanza child = (Stanza) children.elementAt(i);
            if (child.getTagName().equals("text"))
            {
                error.text = child.text;
            }
            else if (error.condition == null)
            {
                error.condition = child.getTagName();
            }
        }
        return error;
    }

    public String toString()
    {
        // With neither child found, this returns null.
        return text == null ? condition : condition + ": " + text;
    }
}
