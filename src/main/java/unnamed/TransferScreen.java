package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * One offered file: its peer, size and description. OK accepts it into a folder chosen in the
 * file browser; Decline refuses it.
 */
public final class TransferScreen extends ScreenBase implements ActionHandler
{
    private final Transfer transfer;
    private final Command2 declineCommand = new Command2(Strings.declineLabel, Command2.SCREEN, 2);

    public TransferScreen(Display display, Displayable parent, Transfer transfer)
    {
        super(display, parent, transfer.name);
        this.transfer = transfer;
        items.addElement(new HeaderItem(transfer.peer, false));
        items.addElement(new HeaderItem(transfer.size + " bytes", false));
        items.addElement(new HeaderItem(transfer.description, false));
        addMenuCommand(declineCommand);
        show(display);
    }

    public void onCommand(Command2 command, Displayable displayable)
    {
        if (command == defaultCommand)
        {
            // OK opens the file browser with this screen as handler; the chosen folder comes back
            // to onSelected.
            new DialogScreen(null, display, this, this, true);
        }
        else if (command == declineCommand)
        {
            // For an unanswered offer, cancel sends a forbidden error.
            transfer.cancel();
            returnToPrevious();
        }
        else
        {
            super.onCommand(command, displayable);
        }
    }

    /** The chosen folder gets the file under its offered name. */
    public void onSelected(String folder)
    {
        // folder must end with a separator, because the name is appended as it is.
        transfer.accept(folder + transfer.name);
        returnToPrevious();
    }
}
