package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A list screen whose menu can hold three more command groups; select opens the selected element
 * and the clear key removes it.
 */
public class BaseScreen extends FormBase
{
    Vector moreCommands = new Vector();
    Vector menuCommands = new Vector();
    Vector extraCommands = new Vector();

    public BaseScreen()
    {
        super(null);
    }

    public BaseScreen(Display display)
    {
        super(display);
    }

    /** Group 1, 2 or 3: moreCommands, menuCommands or extraCommands. */
    public final void addToMenu(int group, Command2 command)
    {
        (group == 1 ? moreCommands : group == 2 ? menuCommands : extraCommands).addElement(command);
    }

    public void onSelect()
    {
        openItem();
    }

    public void openItem()
    {
        editSelected();
    }

    /**
     * Does nothing here; screens that allow removal override it.
     */
    protected void removeSelectedItem()
    {
    }

    public void handleKey(int keyCode)
    {
        // -8 is taken as the clear key; the star key removes as well.
        if (keyCode == -8 || keyCode == Canvas.KEY_STAR) removeSelectedItem();
    }

    /** Shows the elements of list, one a line, in a text box to copy from; Back returns. */
    public static void shareList(Vector list)
    {
        final Display display = Display.getDisplay(App.getInstance());
        Displayable current = display.getCurrent();
        // From a MenuScreen, Back goes to the screen below the menu, not to the menu itself.
        final Displayable previous = current instanceof MenuScreen ? ((MenuScreen) current).previous : current;
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < list.size(); i++) text.append(list.elementAt(i)).append('\n');
        // The capacity is at least 256 characters and never smaller than the text.
        TextBox box = new TextBox(Strings.shareLabel, text.toString(), Math.max(256, text.length()), TextField.ANY);
        box.addCommand(new Command(Strings.back, Command.BACK, 1));
        box.setCommandListener(new CommandListener()
        {
            public void commandAction(Command command, Displayable displayable)
            {
                display.setCurrent(previous);
            }
        });
        display.setCurrent(box);
    }

    /** Type 1 is information, any other an error. */
    public final void showMessage(int type, String title, String text)
    {
        Alert alert = new Alert(title, text, null, type == 1 ? AlertType.INFO : AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        // The alert returns to this screen when it is dismissed.
        display.setCurrent(alert, this);
    }
}
