/*
 * The main screen lists the roster contacts as its rows and keeps the store list and the log. The
 * constructor first registers the screen as DeviceState's main screen, then loads the stores, then
 * builds the menu. onCommand maps each menu command to the screen or action it opens. reload sends
 * a roster request that handleResult answers by replacing the contacts.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The main screen: the contact list, the store list, the log, and a menu that reaches every
 * screen of the program.
 */
public final class Utils extends FormBase implements ActionHandler, ResponseListener
{
    /**
     * The rows of this screen; handleResult replaces the whole vector instead of editing it.
     */
    Vector contacts = new Vector();
    /**
     * The StoreEntry list: StoreSaver loads and saves it, and StoreEditor replaces edited entries
     * in place.
     */
    Vector stores = new Vector();
    /**
     * Every logged line is kept, in order.
     */
    final Vector logLines = new Vector();
    /**
     * Holds the last value given to applyRotate.
     */
    static boolean rotated;

    private final Command2 optionsCommand = new Command2(Lang.optionsTitle, Command2.SCREEN, 1);
    private final Command2 gameSettingsCommand = new Command2(Strings.gameSettingsTitle, Command2.SCREEN, 3);
    private final Command2 colorsCommand = new Command2(Strings.colorsTitle, Command2.SCREEN, 5);
    private final Command2 viewerCommand = new Command2(Strings.viewerTitle, Command2.SCREEN, 9);
    private final Command2 textCommand = new Command2(Strings.textTitle, Command2.SCREEN, 11);
    private final Command2 storesCommand = new Command2(Strings.storesTitle, Command2.SCREEN, 13);
    private final Command2 keysCommand = new Command2(Strings.keysTitle, Command2.SCREEN, 15);
    private final Command2 reminderCommand = new Command2(Texts.reminderTitle, Command2.SCREEN, 17);
    private final Command2 importExportCommand = new Command2(Texts.actionMenuTitle, Command2.SCREEN, 19);
    private final Command2 accountCommand = new Command2(Strings.accountTitle, Command2.SCREEN, 20);
    private final Command2 privacyCommand = new Command2(Strings.privacyRulesTitle, Command2.SCREEN, 21);
    private final AccountForm accountForm = new AccountForm(display, this);
    private final Command2 transfersCommand = new Command2(Strings.transfersTitle, Command2.SCREEN, 22);
    private final Command2 reloadCommand = new Command2(Strings.reloadLabel, Command2.SCREEN, 25);
    private final Command2 openCommand = new Command2(Strings.openLabel, Command2.SCREEN, 26);
    private final Command2 contactSettingsCommand = new Command2(Strings.contactSettingsTitle, Command2.SCREEN, 27);
    private final Command2 statsCommand = new Command2(Strings.statsTitle, Command2.SCREEN, 30);
    private final Command2 exitCommand = new Command2(Strings.exit, Command2.BACK, 99);
    /**
     * One ITEM command per color name, shown as a submenu by the Colors command.
     */
    private final Vector colorCommands = new Vector();

    public Utils(Display display)
    {
        super(display);
        // This must come before StoreSaver(false), which reads the stores vector through
        // DeviceState's main screen; otherwise the loaded entries would go to a different screen
        // or fail.
        DeviceState.getInstance().mainScreen = this;
        new StoreSaver(false);
        AppConfig.getInstance().screenWidth = getWidth();
        setHeader(new HeaderItem(2, null, Strings.appTitle));
        addMenuCommand(optionsCommand);
        addMenuCommand(gameSettingsCommand);
        addMenuCommand(colorsCommand);
        addMenuCommand(viewerCommand);
        addMenuCommand(textCommand);
        addMenuCommand(storesCommand);
        addMenuCommand(keysCommand);
        addMenuCommand(reminderCommand);
        addMenuCommand(importExportCommand);
        addMenuCommand(accountCommand);
        addMenuCommand(privacyCommand);
        addMenuCommand(transfersCommand);
        addMenuCommand(reloadCommand);
        addMenuCommand(openCommand);
        addMenuCommand(contactSettingsCommand);
        addMenuCommand(statsCommand);
        addMenuCommand(exitCommand);
        for (int i = 0; i < ColorScheme.colorNames.length; i++)
        {
            // The priority carries the color index, which onCommand hands to ColorPickerCanvas.
            colorCommands.addElement(new Command2(ColorScheme.colorNames[i], Command2.ITEM, i));
        }
        show(display);
    }

    /**
     * Only contacts are rows; the stores and the log are not drawn as rows here.
     */
    protected int getItemCount()
    {
        return contacts.size();
    }

    protected Selectable getItem(int i)
    {
        return (Selectable) contacts.elementAt(i);
    }

    public final void log(String text)
    {
        // The line is kept in logLines and also printed to standard output.
        logLines.addElement(text);
        System.out.println(text);
    }

    /** Marks the header while something runs; null clears the mark. */
    public final void setActivity(Object activity)
    {
        // Header slot 0 is the activity mark, which TransferManager fills with itself when a file
        // offer arrives.
        getHeaderItems().setElementAt(activity, 0);
        repaint();
    }

    public static void applyRotate(boolean rotate)
    {
        rotated = rotate;
    }

    public void onCommand(Command2 command, Displayable displayable)
    {
        // Only the color commands have the ITEM type, so the priority here is a color index: the
        // third color name gives 2.
        if (command.type == Command2.ITEM) new ColorPickerCanvas(display, command.priority);
        if (command == optionsCommand) new OptionsScreen(display, this);
        if (command == gameSettingsCommand) new SettingsScreen(display, this);
        if (command == colorsCommand) new MenuScreen(display, this, this, colorCommands);
        if (command == viewerCommand) new DialogScreen(null, display, this, this, false);
        if (command == textCommand) new TextScreen(display, this);
        if (command == storesCommand) new ItemListForm(display, this, null);
        if (command == keysCommand) new PrivacyListsScreen(display);
        if (command == reminderCommand) new ReminderSettings(display, this);
        if (command == importExportCommand) new ActionMenu(display, this);
        if (command == accountCommand) accountForm.show(display);
        // Privacy rules and reload need a logged-in client; with none, the account form opens
        // instead. The else-if chain keeps the other two branches from also running.
        if (DeviceState.getInstance().client == null && (command == privacyCommand || command == reloadCommand)) accountForm.show(display);
        else if (command == privacyCommand) askPrivacyList();
        else if (command == reloadCommand) new CallbackCommand(this, Strings.reloadLabel, Strings.reloadText, display, this);
        if (command == transfersCommand) new TransferQueueForm(display).show(display);
        if (command == openCommand) new OpenCurrentAction(this, Strings.openLabel, Strings.openContactText, display, this);
        if (command == contactSettingsCommand) new SettingsForm(display, this);
        if (command == statsCommand) showStats();
        if (command == exitCommand) App.getInstance().exit();
    }

    /** The viewer's file: images by their ending, anything else as text. */
    public final void onSelected(String path)
    {
        // Lower-casing makes the ending check ignore case: "Photo.JPG" opens with 2 and
        // "notes.txt" opens with 3.
        String name = path.toLowerCase();
        boolean image = name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif");
        new ContentViewer(display, path, image ? 2 : 3);
    }

    /** Asks for the name of a privacy list, then opens its rules; Back returns here. */
    private void askPrivacyList()
    {
        // A name of at most 64 characters.
        final TextBox box = new TextBox(Strings.privacyListLabel, "", 64, TextField.ANY);
        box.addCommand(new Command(Strings.okText, Command.OK, 1));
        box.addCommand(new Command(Strings.back, Command.BACK, 2));
        box.setCommandListener(new CommandListener()
        {
            public void commandAction(Command command, Displayable displayable)
            {
                // Any command other than Back, which here can only be OK, opens the rules for the
                // typed name.
                if (command.getCommandType() == Command.BACK) display.setCurrent(Utils.this);
                else new PrivacyRulesScreen(display, Utils.this, new PrivacyList(box.getString())).show(display);
            }
        });
        display.setCurrent(box);
    }

    /** Asks the server for the logged-in account's roster; the reply fills contacts. Login calls it. */
    public final void reload()
    {
        // The id "roster" is what handleResult checks to pick out the answer.
        Stanza request = new MessageStanza(null, 1, "roster");
        request.addChild("query", "jabber:iq:roster");
        // The listener is added before the request is sent, so it is in place when the reply comes
        // back.
        DeviceState.getInstance().client.responseListeners.add(this);
        DeviceState.getInstance().client.send(request);
    }

    /** The roster reply: one Contact a roster item. */
    public final int handleResult(Stanza stanza)
    {
        // Other responses are left alone, with a return of 0; the roster reply returns 2.
        if (!"roster".equals(stanza.getAttribute("id"))) return 0;
        Vector list = new Vector();
        Stanza query = stanza.getChild("query");
        // A reply without a query element gives an empty contact list.
        for (int i = 0; query != null && i < query.getChildren().size(); i++)
        {
            Stanza item = (Stanza) query.getChildren().elementAt(i);
            list.addElement(new Contact(item.getAttribute("jid"), item.getAttribute("name")));
        }
        // The new list is built in full before the swap, and the selection returns to the first
        // row.
        contacts = list;
        setSelectedIndex(0);
        return 2;
    }

    public final void openContact(Contact contact)
    {
        new ContactScreen(display, this, contact);
    }

    private void showStats()
    {
        PlayStats stats = PlayStats.getInstance();
        String text = Strings.launchesText + stats.getLaunches() + Strings.playTimeText + stats.getTotalTime();
        Alert alert = new Alert(Strings.statsTitle, text, null, AlertType.INFO);
        // FOREVER keeps the alert up until the user dismisses it, and then the display returns to
        // this screen.
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert, this);
    }
}
