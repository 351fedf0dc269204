/*
 * Passes commands to MenuScreen either as one Vector or as four lists joined into one, in the
 * order given.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A command menu over several command lists, shown one after another.
 */
public class CommandMenu extends MenuScreen
{
    public CommandMenu(Display display, Displayable previous, CommandListener2 owner, Vector commands)
    {
        super(display, previous, owner, commands);
    }

    public CommandMenu(Display display, Displayable previous, CommandListener2 owner, Vector first, Vector second, Vector third, Vector fourth)
    {
        super(display, previous, owner, join(new Vector[] {first, second, third, fourth}));
    }

    /**
     * Copies into a new Vector, first list first, leaving the inputs unchanged; each list must be
     * non-null since size() is called on it.
     */
    private static Vector join(Vector[] lists)
    {
        Vector all = new Vector();
        for (int i = 0; i < lists.length; i++)
        {
            for (int j = 0; j < lists[i].size(); j++) all.addElement(lists[i].elementAt(j));
        }
        return all;
    }
}
