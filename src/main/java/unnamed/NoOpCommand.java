/*
 * Command whose perform does nothing; its constructor ignores the context and displayable
 * arguments and passes null to the base.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class NoOpCommand extends BaseCommand
{
    NoOpCommand(ResponseListener context, String title, String message, Display display, Displayable displayable)
    {
        super(title, message, display, null);
    }
    
    public final void perform()
    {
    }
}
