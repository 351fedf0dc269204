/*
 * Keeps option strings and an index into them; the row shows the label and the chosen option.
 * Selecting opens an implicit List over the options; choosing one stores its index, then the
 * screen the list was opened from comes back and, if it is a FormBase, onModeChanged is called on
 * it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * A drop-down: shows the label and the selected option; select opens the options as a list.
 */
public class ChoiceField extends TextItem implements CommandListener
{
    private final Display display;
    private final String label;
    private final Vector options = new Vector();
    private Displayable form;
    /**
     * Any int; -1 or a value past the end shows no option.
     */
    int selectedIndex;

    public ChoiceField(Display display, String label)
    {
        super(null);
        this.display = display;
        this.label = label;
    }

    public final void append(String option)
    {
        options.addElement(option);
    }

    public final void setSelectedIndex(int index)
    {
        selectedIndex = index;
    }

    public String toString()
    {
        // With label "Mode" and options "A", "B": index 1 gives "Mode: B", index 2 gives "Mode: ".
        return label + ": " + (selectedIndex >= 0 && selectedIndex < options.size() ? options.elementAt(selectedIndex) : "");
    }

    public void commitSelection()
    {
        // Remembered so commandAction can return to it.
        form = display.getCurrent();
        List list = new List(label, Choice.IMPLICIT);
        for (int i = 0; i < options.size(); i++) list.append((String) options.elementAt(i), null);
        if (selectedIndex >= 0 && selectedIndex < options.size()) list.setSelectedIndex(selectedIndex, true);
        list.setCommandListener(this);
        display.setCurrent(list);
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // The index changes only for the select command.
        if (command == List.SELECT_COMMAND) selectedIndex = ((List) displayable).getSelectedIndex();
        display.setCurrent(form);
        if (form instanceof FormBase) ((FormBase) form).onModeChanged();
    }
}
