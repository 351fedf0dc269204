/*
 * Menu screen of MenuItems or, as a command menu, of the owner's enabled commands in their order;
 * choosing a command returns to the previous screen and hands the command to the owner from run.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A list of MenuItems. As a command menu it lists an owner's enabled commands; choosing one
 * shows the owner again and, once it shows, hands it the command.
 */
public class MenuScreen extends FormBase implements Runnable
{
    CommandListener2 owner;
    private Command2 chosen;

    public MenuScreen(String title, Displayable previous, CommandListener2 owner)
    {
        super(null);
        this.previous = previous;
        this.owner = owner;
        setHeader(new HeaderItem(2, null, title));
        commands.addElement(defaultCommand);
        commands.addElement(backCommand);
    }

    public MenuScreen(Display display, Displayable previous, CommandListener2 owner, Vector commands)
    {
        // The owner becomes the screen to return to when it is a Displayable; otherwise previous
        // is kept.
        this(Strings.menu, owner instanceof Displayable ? (Displayable) owner : previous, owner);
        for (int i = 0; i < commands.size(); i++)
        {
            Command2 command = (Command2) commands.elementAt(i);
            if (command.enabled) items.addElement(command);
        }
        show(display);
    }

    public final void addItem(String text, int id)
    {
        items.addElement(new MenuItem(text, id));
    }

    public void onSelect()
    {
        onItemSelected();
    }

    public void onItemSelected()
    {
        Object item = getSelectedItem();
        if (item instanceof Command2 && owner != null)
        {
            chosen = (Command2) item;
            returnToPrevious();
            // callSerially runs this screen's run after pending display events, so the owner gets
            // the command once it is shown again, not inside this selection.
            display.callSerially(this);
        }
    }

    public final void run()
    {
        owner.onCommand(chosen, this);
    }
}
