/*
 * Shows and edits the rules of one privacy list. The constructor registers the screen as a
 * response listener, shows a loading mark and sends a getlistitems query for the list name.
 * handleResult fills store.items from the matching result and clears the mark. Add, edit, delete
 * and reorder change rules locally; save commits the list, sends setplists and unregisters, while
 * back only unregisters, so both exits remove the listener.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class PrivacyRulesScreen extends FormBase implements CommandListener2, ResponseListener
{
    private PrivacyList store;
    private Command2 backCommand;
    private Command2 addCommand;
    private Command2 deleteCommand;
    private Command2 editCommand;
    private Command2 moveUpCommand;
    private Command2 moveDownCommand;
    private Command2 saveCommand;
    private ListenerRegistry listenerRegistry;

    public PrivacyRulesScreen(Display display, Displayable previous, PrivacyList list)
    {
        super(display);
        this.backCommand = new Command2(Strings.back, Command2.BACK, 99);
        this.addCommand = new Command2(Strings.addRuleText, Command2.SCREEN, 10);
        this.deleteCommand = new Command2(Strings.deleteRuleText, Command2.SCREEN, 11);
        this.editCommand = new Command2(Strings.editRuleText, Command2.SCREEN, 12);
        this.moveUpCommand = new Command2(Strings.moveUpLabel, Command2.SCREEN, 13);
        this.moveDownCommand = new Command2(Strings.moveDownLabel, Command2.SCREEN, 14);
        this.saveCommand = new Command2(Strings.save, Command2.SCREEN, 16);
        this.listenerRegistry = DeviceState.getInstance().client.responseListeners;
        setHeader(new HeaderItem(2, null, Strings.privacyRulesTitle));
        buildCommands();
        // store must be set before the query below, which reads store.name.
        store = list;
        showLoading(true);
        // The screen is registered before the query is sent, so the reply can reach handleResult.
        listenerRegistry.add(this);
        Stanza query = new Stanza("list", null, null);
        query.setAttribute("name", store.name);
        PrivacyList.sendQuery(false, query, "getlistitems");
        super.previous = previous;
    }

    private void buildCommands()
    {
        super.commands.removeAllElements();
        registerCommand(editCommand);
        editCommand.setIcon(64);
        registerCommand(addCommand);
        addCommand.setIcon(71);
        registerCommand(deleteCommand);
        deleteCommand.setIcon(65);
        registerCommand(moveUpCommand);
        moveUpCommand.setIcon(69);
        registerCommand(moveDownCommand);
        moveDownCommand.setIcon(70);
        registerCommand(saveCommand);
        saveCommand.setIcon(68);
    }

    public final int showMenu()
    {
        buildCommands();
        new ListScreen(super.display, super.previous, this, super.commands);
        AppConfig.getInstance().currentScreen = 18;
        return 18;
    }

    private void showLoading(boolean loading)
    {
        // Header slot 0 holds the value 19 while loading and null afterwards; updateView repaints
        // the header.
        getHeaderItems().setElementAt(loading ? new Integer(19) : null, 0);
        updateView();
    }

    protected final int getItemCount()
    {
        // Both accessors read store.items on each call, so they follow the Vector that
        // handleResult installs.
        return this.store.items.size();
    }

    protected final Selectable getItem(int index)
    {
        return (Selectable) this.store.items.elementAt(index);
    }

    /**
     * The checks are not exclusive and updateView always runs, so every command repaints the list.
     */
    public final void onCommand(Command2 cmd, Displayable disp)
    {
        if (cmd == backCommand)
        {
            listenerRegistry.remove(this);
            returnToPrevious();
        }
        if (cmd == addCommand)
        {
            new RuleEditForm(super.display, this, new PrivacyRule(), store);
        }
        if (cmd == editCommand)
        {
            editSelected();
        }
        // Deleting changes only the local list; nothing is sent to the server until save.
        if (cmd == deleteCommand)
        {
            Object selected;
            if ((selected = getSelectedItem()) != null)
            {
                store.items.removeElement(selected);
            }
        }
        if (cmd == saveCommand)
        {
            // The list is committed before setplists is sent, and the listener is removed before
            // leaving the screen.
            store.commit();
            listenerRegistry.remove(this);
            PrivacyList.sendQuery(false, null, "setplists");
            returnToPrevious();
        }
        if (cmd == moveUpCommand)
        {
            // The swap comes first, then the selection moves so it follows the moved rule.
            moveItem(-1);
            selectPrevious();
        }
        if (cmd == moveDownCommand)
        {
            moveItem(1);
            selectNext();
        }
        updateView();
    }

    /**
     * Swaps the selected rule with the one i places away and also swaps their order values, so
     * each position keeps its order number. For example, with rules at 2 and 3 having order 20 and
     * 30, moving 3 up puts it at 2 with order 20. If the neighbour position is outside the list,
     * elementAt throws before any write and the list stays unchanged.
     */
    private void moveItem(int i)
    {
        try
        {
            int pos = super.selectedIndex;
            PrivacyRule current = (PrivacyRule) store.items.elementAt(pos);
            PrivacyRule neighbour = (PrivacyRule) store.items.elementAt(pos + i);
            store.items.setElementAt(current, pos + i);
            store.items.setElementAt(neighbour, pos);
            int order = current.order;
            current.order = neighbour.order;
            neighbour.order = order;
        }
        catch (Exception ex)
        {
            return;
        }
    }

    public final void editSelected()
    {
        PrivacyRule selected;
        // Unlike add, edit passes the existing rule object and null for the list.
        if ((selected = (PrivacyRule) getSelectedItem()) != null)
        {
            new RuleEditForm(super.display, this, selected, null);
        }
    }

    /**
     * Handles only a result with id getlistitems: it replaces store.items with a new Vector and
     * adds a PrivacyRule for each child of the list element, then clears the loading mark and
     * returns 2; any other stanza returns 0. If building the list throws, the exception is dropped
     * and the loading mark is still cleared.
     */
    public final int handleResult(Stanza stanza)
    {
        if (stanza.getAttribute("type").equals("result") && stanza.getAttribute("id").equals("getlistitems"))
        {
            Stanza query = stanza.findChild("query", "jabber:iq:privacy");
            try
            {
                Stanza list = query.getChild("list");
                store.items = new Vector();
                Stanza item;
                // The update clause adds each child only after the body has read it into item.
                for (Enumeration enumeration = list.getChildren().elements(); enumeration.hasMoreElements(); store.addItem(new PrivacyRule(item)))
                {
                    item = (Stanza) enumeration.nextElement();
                }
            }
            catch (Exception ex)
            {
            }
            showLoading(false);
            return 2;
        }
        return 0;
    }
}
