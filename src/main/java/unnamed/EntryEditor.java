/*
 * Edits one entry of a type. The constructor loads that type's whole EntryStore and fills three
 * text fields from the entry at index, or from blanks when adding. save builds a new entry from
 * the fields, writes the store and refreshes the parent list before returning to it.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

/**
 * Adds an entry (index -1) or edits the one at index; OK stores it and shows the list again.
 */
public final class EntryEditor extends FormScreen
{
    private final int index;
    private final EntryStore store;
    private final ItemListScreen parent;
    private final ChoiceItem nameField;
    private final ChoiceItem keyField;
    private final ChoiceItem textField;

    public EntryEditor(Display display, int index, int type, ItemListScreen parent)
    {
        super(display, parent, index < 0 ? Strings.addItem : Strings.editItem);
        this.index = index;
        this.parent = parent;
        store = new EntryStore(type);
        // A negative index starts from blank strings; any other index must lie inside the store,
        // since getEntry gives null for one that does not.
        Entry entry = index < 0 ? new Entry("", "", "") : store.getEntry(index);
        nameField = new ChoiceItem(display, Strings.nameLabel, entry.name, null, TextField.ANY);
        keyField = new ChoiceItem(display, Strings.keyLabel, entry.key, null, TextField.ANY);
        textField = new ChoiceItem(display, Strings.textTitle, entry.getText(), null, TextField.ANY);
        items.addElement(nameField);
        items.addElement(keyField);
        items.addElement(textField);
        show(display);
    }

    public void save()
    {
        // The arguments follow Entry's key, name, text order, not the name, key, text order of the
        // fields on screen.
        Entry entry = new Entry(keyField.getText(), nameField.getText(), textField.getText());
        // Adding appends at the end and editing replaces at index, so the other entries keep their
        // order.
        if (index < 0) store.entries.addElement(entry);
        else store.entries.setElementAt(entry, index);
        // save writes every entry of the type again, not only the changed one.
        store.save();
        parent.resetModel();
        parent.rebuildCommands();
        returnToPrevious();
    }
}
