/*
 * Screen for a titled form: its default command calls save, which does nothing here, and every
 * other command goes on to the base screen's handling.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A titled form of fields.
 */
public class FormScreen extends ScreenBase
{
    public FormScreen(Display display, Displayable parent, String title)
    {
        super(display, parent, title);
    }

    /** OK saves the form. */
    public void onCommand(Command2 command, Displayable displayable)
    {
        if (command == defaultCommand) save();
        else super.onCommand(command, displayable);
    }

    public void save()
    {
    }
}
