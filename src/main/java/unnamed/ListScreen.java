package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A list screen with title labels (see LabelList); with commands it is a command menu.
 */
public class ListScreen extends MenuScreen
{
    Vector listItems = new Vector();

    public ListScreen()
    {
        // Null title, previous screen and owner, so choosing a command item here does nothing.
        super(null, null, null);
    }

    public ListScreen(Display display, Displayable previous, CommandListener2 owner, Vector commands)
    {
        // Builds the command menu and shows it at once.
        super(display, previous, owner, commands);
    }
}
