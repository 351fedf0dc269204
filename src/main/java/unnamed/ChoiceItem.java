/*
 * Holds one editable string and paints it as a label over a framed box. Selection opens a TextBox
 * over the current text; OK copies the box's string back, Back leaves it, and both return to the
 * screen that was current when editing began. Forms such as the account form read the result with
 * getText.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A text field: shows its label and text; select edits the text in a TextBox with the given
 * TextField constraints (mode), titled with the id when one is given. A password shows as stars.
 */
public class ChoiceItem extends TextItem implements CommandListener
{
    private final Display display;
    private final String label;
    private final String id;
    private final int mode;
    private String text;
    private Displayable form;
    private final Command okCommand = new Command(Strings.okText, Command.OK, 1);

    public ChoiceItem(Display display, String label, String text, String id, int mode)
    {
        super(null);
        this.display = display;
        this.label = label;
        // null becomes empty so text.length() and the TextBox below get a string.
        this.text = text == null ? "" : text;
        this.id = id;
        this.mode = mode;
    }

    public String getText()
    {
        return text;
    }

    public final void setText(String text)
    {
        this.text = text;
    }

    public int measureHeight()
    {
        // One line for the label, one for the box, plus 6 pixels of gaps and frame; with a
        // 14-pixel font that is 2*14+6 = 34.
        return 2 * getFont().getHeight() + 6;
    }

    public void paintRow(Graphics g, int width, boolean selected)
    {
        g.setFont(getFont());
        g.drawString(label, 2, 1, Graphics.TOP | Graphics.LEFT);
        // The box starts one pixel below the label line.
        int y = getFont().getHeight() + 2;
        g.drawRect(2, y, width - 6, getFont().getHeight() + 1);
        StringBuffer shown = new StringBuffer(getText());
        // The flag is tested in the loop condition, so only PASSWORD mode enters it; "abc" shows
        // as "***".
        for (int i = 0; (mode & TextField.PASSWORD) != 0 && i < shown.length(); i++) shown.setCharAt(i, '*');
        g.drawString(shown.toString(), 4, y + 1, Graphics.TOP | Graphics.LEFT);
    }

    public void commitSelection()
    {
        form = display.getCurrent();
        // The box allows at least 256 characters so short texts can grow; a longer text gets
        // exactly its length.
        TextBox box = new TextBox(id != null ? id : label, text, Math.max(256, text.length()), mode);
        box.addCommand(okCommand);
        box.addCommand(new Command(Strings.back, Command.BACK, 2));
        box.setCommandListener(this);
        display.setCurrent(box);
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // Back leaves text as it was.
        if (command == okCommand) text = ((TextBox) displayable).getString();
        display.setCurrent(form);
    }
}
