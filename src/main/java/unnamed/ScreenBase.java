/*
 * Sets the header from the given title, or from getTitle() when it is null, and puts OK and Back
 * first in the command list.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A titled form screen whose menu starts with the OK and Back commands.
 */
public class ScreenBase extends FormBase
{
    public ScreenBase(Display display, Displayable previous, String title)
    {
        super(display);
        this.previous = previous;
        setHeader(new HeaderItem(2, null, title != null ? title : getTitle()));
        commands.addElement(defaultCommand);
        commands.addElement(backCommand);
    }

    public ScreenBase(Display display, Displayable previous, int screenId)
    {
        // Builds with the getTitle() header, then records screenId as AppConfig's current screen.
        this(display, previous, (String) null);
        AppConfig.getInstance().currentScreen = screenId;
    }
}
