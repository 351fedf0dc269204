/*
 * A text box of up to 1000 characters that shows itself as soon as it is built. Its glyph and
 * entry commands open pickers and give each the current caret position, and Back returns to the
 * screen that opened it.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A text box to write in; its commands insert a glyph code or a stored entry at the caret.
 */
public final class TextScreen extends TextBox implements CommandListener
{
    private final Display display;
    private final Displayable previous;
    private final Command glyphsCommand = new Command(Strings.glyphsLabel, Command.SCREEN, 1);
    private final Command entriesCommand = new Command(Strings.itemListTitle, Command.SCREEN, 2);
    private final Command backCommand = new Command(Strings.back, Command.BACK, 3);

    public TextScreen(Display display, Displayable previous)
    {
        // The 1000 is the box's maximum size in characters.
        super(Strings.textTitle, "", 1000, TextField.ANY);
        this.display = display;
        this.previous = previous;
        addCommand(glyphsCommand);
        addCommand(entriesCommand);
        addCommand(backCommand);
        setCommandListener(this);
        display.setCurrent(this);
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // Each picker gets the caret position at the moment the command is chosen.
        if (command == glyphsCommand) new CharPickerScreen(display, this, getCaretPosition(), this).show(display);
        // The 1 and null are passed through to ItemListScreen as they stand.
        if (command == entriesCommand) new ItemListScreen(display, this, getCaretPosition(), 1, null);
        // Back only switches the display back, and the typed text stays in this box.
        if (command == backCommand) display.setCurrent(previous);
    }
}
