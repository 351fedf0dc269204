package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Adds a store to the main screen's list or edits one (name, file, password, read only); opens
 * a store's file.
 */
public final class StoreEditor extends FormScreen
{
    private final StoreEntry store;
    private final int index;
    private final ChoiceItem nameField;
    private final ChoiceItem pathField;
    private final ChoiceItem passwordField;
    private final ValueField readOnlyField;

    public StoreEditor(Display display, Displayable parent)
    {
        // With no store, save() adds a new one and never uses index, so -1 is only a placeholder.
        this(display, parent, null, -1);
    }

    public StoreEditor(Display display, Displayable parent, StoreEntry store, int index)
    {
        super(display, parent, store == null ? Strings.addLabel : Strings.edit);
        this.store = store;
        this.index = index;
        nameField = new ChoiceItem(display, Strings.nameLabel, store == null ? "" : store.name, null, TextField.ANY);
        pathField = new ChoiceItem(display, Strings.pathLabel, store == null ? "file:///c/" : store.path, null, TextField.URL);
        passwordField = new ChoiceItem(display, Strings.passwordLabel, store == null ? "" : store.getPassword(), null, TextField.PASSWORD);
        readOnlyField = new ValueField(Strings.readOnlyLabel, store != null && store.readOnly);
        items.addElement(nameField);
        items.addElement(pathField);
        items.addElement(passwordField);
        items.addElement(readOnlyField);
        show(display);
    }

    /** A new store joins the list (shown at once); an edited one replaces the old in place. */
    public void save()
    {
        // An edited store keeps its format; a new one starts at format 0.
        StoreEntry entry = new StoreEntry(nameField.getText(), pathField.getText(), store == null ? 0 : store.format, readOnlyField.getValue(), passwordField.getText());
        Utils main = DeviceState.getInstance().mainScreen;
        if (store == null)
        {
            new ItemListForm(display, main, entry);
            return;
        }
        // The edit replaces the list row at the index it came from.
        main.stores.setElementAt(entry, index);
        // StoreSaver(true) writes the whole list to RMS, so the edit outlasts a restart.
        new StoreSaver(true);
        returnToPrevious();
    }

    /** Reads the store's file and logs its size on the main screen. */
    public static void openStore(String path, String password, int format, int mode)
    {
        // Any failure, a missing file included, goes to the main screen's log instead of to the
        // caller.
        try
        {
            FileStore reader = FileStore.open(path);
            int size = reader.readAll().length;
            reader.close();
            DeviceState.getInstance().mainScreen.log(path + ": " + size);
        }
        catch (Exception e)
        {
            DeviceState.getInstance().mainScreen.log(e.toString());
        }
    }
}
