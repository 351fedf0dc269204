/*
 * Shows a confirmation alert from the constructor, so creating a subclass is what asks the
 * question. The alert has no timeout and holds just the two commands; either answer restores the
 * screen next first, and perform() runs only for yes.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A yes/no question shown at once. Either answer shows next (with null, the screen current when
 * asked); yes then runs perform().
 */
public abstract class BaseCommand implements CommandListener
{
    private final Display display;
    private final Displayable next;
    private final Command yesCommand = new Command(Strings.yes, Command.OK, 1);
    private final Command noCommand = new Command(Strings.no, Command.BACK, 2);

    public BaseCommand(String title, String message, Display display, Displayable next)
    {
        this.display = display;
        // Read before setCurrent(alert) below, so with next null the answer returns to the screen
        // shown when asking.
        this.next = next != null ? next : display.getCurrent();
        Alert alert = new Alert(title, message, null, AlertType.CONFIRMATION);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(yesCommand);
        alert.addCommand(noCommand);
        alert.setCommandListener(this);
        display.setCurrent(alert);
    }

    public abstract void perform();

    public final void commandAction(Command command, Displayable displayable)
    {
        // Restoring next before perform() lets perform show a screen of its own without this call
        // replacing it.
        display.setCurrent(next);
        if (command == yesCommand) perform();
    }
}
