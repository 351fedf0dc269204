/*
 * Command whose perform casts the owner's selected item to Contact and opens it; a selected item
 * that is not a Contact throws ClassCastException.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class OpenCurrentAction extends BaseCommand
{
    private final Utils owner;
    
    OpenCurrentAction(Utils owner, String title, String message, Display display, Displayable displayable)
    {
        super(title, message, display, displayable);
        this.owner = owner;
    }
    
    public final void perform()
    {
        this.owner.openContact((Contact)this.owner.getSelectedItem());
    }
}
