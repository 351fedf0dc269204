/*
 * Shows the key list held by the KeyManager singleton as a selectable list and lets the user add,
 * edit, delete and save entries. keys refers to the same Vector as KeyManager, so changes made by
 * the edit forms or by delete are what saveKeys writes to the keys_db record. buildCommands must
 * run again after the list changes, because edit and delete are registered disabled while the list
 * is empty.
 */
package unnamed;

import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class PrivacyListsScreen extends FormBase implements CommandListener2
{
    Vector keys;
    private Command2 saveCommand;
    private Command2 addCommand;
    private Command2 editCommand;
    private Command2 deleteCommand;
    private Command2 backCommand;

    public PrivacyListsScreen(Display display)
    {
        saveCommand = new Command2(Strings.okText, Command2.OK, 1);
        addCommand = new Command2(Strings.addKeyText, Command2.SCREEN, 3);
        editCommand = new Command2(Strings.editKeyText, Command2.ITEM, 3);
        deleteCommand = new Command2(Strings.deleteKeyText, Command2.ITEM, 4);
        backCommand = new Command2(Strings.close, Command2.BACK, 99);
        Prefs.getInstance();
        setHeader(new HeaderItem(2, null, Strings.keysTitle));
        // The manager's Vector is shared, not copied, so getItem and getItemCount see changes made
        // through KeyManager.
        keys = KeyManager.getInstance().keys;
        buildCommands();
        show(display);
    }

    final void buildCommands()
    {
        super.commands.removeAllElements();
        registerCommand(addCommand);
        addCommand.setIcon(71);
        // Edit and delete need a selected entry, so they are disabled when the list is empty.
        if (keys.isEmpty())
        {
            registerDisabledCommand(editCommand);
            editCommand.setIcon(64);
            registerDisabledCommand(deleteCommand);
            deleteCommand.setIcon(65);
        }
        else
        {
            registerCommand(editCommand);
            editCommand.setIcon(64);
            registerCommand(deleteCommand);
            deleteCommand.setIcon(65);
        }
        registerCommand(saveCommand);
        saveCommand.setIcon(67);
    }

    public final Selectable getItem(int i)
    {
        return (Selectable) keys.elementAt(i);
    }

    protected final int getItemCount()
    {
        return keys.size();
    }

    public final void onCommand(Command2 command, Displayable disp)
    {
        if (command == backCommand)
        {
            returnToPrevious();
        }
        if (command == saveCommand)
        {
            saveKeys();
            returnToPrevious();
        }
        if (command == editCommand)
        {
            new ProfileEditForm(super.display, this, this, (Profile) getSelectedItem());
        }
        if (command == addCommand)
        {
            new ProfileEditForm(super.display, this, this, null);
        }
        if (command == deleteCommand)
        {
            // Removal goes through KeyManager's keys, the Vector that keys was set to in the
            // constructor. The save then writes the list without that entry.
            KeyManager.getInstance().keys.removeElement(getSelectedItem());
            saveKeys();
            // After the removal and save, the selection is adjusted, the commands are rebuilt
            // (disabling edit and delete if the list is now empty) and the view is repainted.
            clampSelection();
            buildCommands();
            updateView();
        }
    }

    public final void editSelected()
    {
        new ProfileEditForm(super.display, super.previous, this, (Profile) getSelectedItem());
    }

    /**
     * Serialises each entry in list order into one output and writes it as the keys_db record;
     * each entry is cast to Profile, so the list must hold only Profile objects.
     */
    final void saveKeys()
    {
        DataOutputStream output = RecordIO.createOutput();
        for (int i = 0; i < keys.size(); i++)
        {
            ((Profile) keys.elementAt(i)).writeTo(output);
        }

        RecordIO.write(output, "keys_db", 0, true);
    }

    public final int showMenu()
    {
        buildCommands();
        // Opens a ListScreen over the current commands and records screen number 28 in AppConfig
        // before returning the same number.
        new ListScreen(super.display, super.previous, this, super.commands);
        AppConfig.getInstance().currentScreen = 28;
        return 28;
    }
}
