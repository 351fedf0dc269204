/*
 * Builds a command for an ItemListScreen. perform() takes the screen's selected item as an Entry
 * and shows its name, key and text, one per line, in an info alert.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Asks whether to show the selected entry; yes shows its name, key and text.
 */
public final class QuestionDialog extends BaseCommand
{
    private final ItemListScreen owner;
    private final Display display;

    public QuestionDialog(ItemListScreen owner, String title, String text, Display display, Displayable next)
    {
        super(title, text, display, next);
        this.owner = owner;
        this.display = display;
    }

    public void perform()
    {
        // The selected item must be an Entry, or the cast throws.
        Entry entry = (Entry) owner.getSelectedItem();
        Alert alert = new Alert(Strings.info, entry.name + "\n" + entry.key + "\n" + entry.getText(), null, AlertType.INFO);
        // Stays up until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert);
    }
}
