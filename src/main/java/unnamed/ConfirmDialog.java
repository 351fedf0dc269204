/*
 * Runs the delete after a yes from BaseCommand: an ItemListForm owner deletes its current entry,
 * any other owner is treated as an ItemListScreen whose selected row is removed, selection clamped
 * and commands rebuilt.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Asks before a delete; yes deletes the owner's selected store or entry.
 */
public final class ConfirmDialog extends BaseCommand
{
    private final FormBase owner;

    public ConfirmDialog(FormBase owner, String title, String text, Display display, Displayable next)
    {
        super(title, text, display, next);
        this.owner = owner;
    }

    public void perform()
    {
        if (owner instanceof ItemListForm)
        {
            ItemListForm.deleteCurrent((ItemListForm) owner);
            return;
        }
        // An owner that is not an ItemListForm must be an ItemListScreen, or the cast throws.
        ItemListScreen.removeSelected((ItemListScreen) owner);
        owner.clampSelection();
        ((ItemListScreen) owner).rebuildCommands();
    }
}
