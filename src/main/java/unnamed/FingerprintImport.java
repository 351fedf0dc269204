/*
 * Lets the user edit a text of up to 256 characters and, on OK, writes its UTF-8 bytes to the file
 * of the named StoreEntry, appending or not as append says. Every command returns first to the
 * screen that was under the box, and a failed write is only logged on the main screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Asks for a fingerprint (starting from text) and writes it into a store's file, after its
 * content when append is set.
 */
public final class FingerprintImport implements CommandListener
{
    private final Display display;
    private final Displayable previous;
    private final StoreEntry store;
    private final boolean append;
    private final Command okCommand = new Command(Strings.okText, Command.OK, 1);

    public FingerprintImport(Display display, String name, String text, boolean append)
    {
        this.display = display;
        this.append = append;
        Displayable current = display.getCurrent();
        // When the box is opened from a command menu, leaving it must land on the screen under the
        // menu, not on the menu itself.
        previous = current instanceof MenuScreen ? ((MenuScreen) current).previous : current;
        store = StoreEntry.find(name);
        TextBox box = new TextBox(Strings.importFingerprintLabel, text, 256, TextField.ANY);
        box.addCommand(okCommand);
        box.addCommand(new Command(Strings.back, Command.BACK, 2));
        box.setCommandListener(this);
        display.setCurrent(box);
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // The previous screen comes back for Back and OK alike, before any write is tried.
        display.setCurrent(previous);
        if (command != okCommand) return;
        try
        {
            OutputFile.open(store.path, append).write(((TextBox) displayable).getString().getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            DeviceState.getInstance().mainScreen.log(e.toString());
        }
    }
}
