/*
 * Command bound to a Utils owner: perform calls the owner's reload, and the title, message,
 * display and displayable go to the base command.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class CallbackCommand extends BaseCommand
{
    private final Utils owner;
    
    CallbackCommand(Utils owner, String title, String message, Display display, Displayable displayable)
    {
        super(title, message, display, displayable);
        this.owner = owner;
    }
    
    public final void perform()
    {
        this.owner.reload();
    }
}
