package unnamed;

import java.util.Vector;

/**
 * The parts of a list's title line; null parts are left out when it is shown.
 */
public class LabelList extends Vector
{
    public final void addTabName()
    {
        // The marker is one more part and is shown like any other.
        addElement("|");
    }

    public final String toText()
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < size(); i++)
        {
            // Null parts are skipped, and trim drops the last space, so an empty list gives "".
            if (elementAt(i) != null) text.append(elementAt(i)).append(' ');
        }
        return text.toString().trim();
    }
}
