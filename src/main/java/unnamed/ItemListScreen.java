/*
 * Lists stored entries of type 1 so one can be pasted into a text box at a fixed character
 * position, edited, added, cleared or inspected. The constructor sets up the EntryStore, builds
 * the header labels, builds the menu from the entry count and shows the screen. refreshLabels
 * writes the entry count and the used size into label slots 1 and 3. A paste inserts the entry's
 * full text, key or name at insertPosition, then returns and releases the model. The static
 * helpers let other code replace or clear the list items, or delete the selected entry.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class ItemListScreen extends ListScreen
{
    /**
     * Package-visible so the static helpers and cooperating classes can reach it; resetModel
     * replaces it.
     */
    EntryStore model;
    
    private Command2 pasteItemCommand = new Command2(Strings.paste, Command2.SCREEN, 1);
    private Command2 pasteNameCommand = new Command2(Strings.pasteName, Command2.SCREEN, 2);
    private Command2 pasteKeyCommand  = new Command2(Strings.pasteKey, Command2.SCREEN, 3);
    private Command2 editItemCommand  = new Command2(Strings.editItem, Command2.SCREEN, 4);
    private Command2 addCommand       = new Command2(Strings.addItem, Command2.SCREEN, 5);
    private Command2 clearCommand     = new Command2(Strings.clear, Command2.SCREEN, 9);
    private Command2 infoCommand      = new Command2(Strings.info, Command2.SCREEN, 10);
    
    /**
     * Character offset in textBox where pasted text is inserted; it is fixed when the screen is
     * built.
     */
    private int insertPosition;
    
    /**
     * Always 1: the constructor ignores its iType argument, and this value is passed to EntryStore
     * and EntryEditor.
     */
    private int itemType = 1;
    private TextBox textBox;
    
    
    /**
     * Creates the list of entries to paste.
     * 
     * @param display current display
     * @param tb controlled text box instance to paste
     * @param position character position to insert
     * @param iType not used
     * @param parent not used
     */
    public ItemListScreen(final Display display, final TextBox tb, final int position, final int iType, final ContactScreen parent)
    {
        // Slots 1 and 3 of the label list are overwritten by refreshLabels with the count and the
        // used size, so their positions here must not change.
        itemType = 1;
        
        insertPosition = position;
        textBox = tb;
        
        model = new EntryStore(1);
        
        final LabelList labels = new TitleLabels(Strings.itemListTitle);
        
        labels.addElement(null);
        labels.addTabName();
        labels.addElement(null);
        labels.addElement(Strings.sortLabel);
        
        setLabels(labels);
        
        rebuildCommands();
        updateView();
        
        show(display);
    }
    
    
    /**
     * Sets command.
     */
    public final void rebuildCommands()
    {
        // Rebuilt from scratch, so the menu follows the current entry count. With no entries only
        // the add command is offered, and paste commands need a target text box.
        commands.removeAllElements();
        
        if(model.entries.size() > 0)
        {
            if(textBox != null)
            {
                addMenuCommand(pasteItemCommand);
                pasteItemCommand.setIcon(19);
                
                addMenuCommand(pasteNameCommand);
                pasteNameCommand.setIcon(96);
                
                addMenuCommand(pasteKeyCommand);
                pasteKeyCommand.setIcon(129);
            }
            
            addMenuCommand(editItemCommand);
            editItemCommand.setIcon(64);
            
            addMenuCommand(clearCommand);
            clearCommand.setIcon(65);
            
            addMenuCommand(infoCommand);
            infoCommand.setIcon(65);
        }
        
        addMenuCommand(addCommand);
        addCommand.setIcon(71);
        
        super.updateView();
    }
    
    protected final void refreshLabels()
    {
        final LabelList labels = getLabels();

        /// Количество записей
        labels.setElementAt(new StringBuffer(" (").append(model.entries.size()).append(")").toString(), 1);

        /// Занимаемое место
        getLabels().setElementAt(String.valueOf(model.getUsedSize()), 3);
    }


    public final int getItemCount()
    {
        return model.entries.size();
    }
    
    
    /**
     * Gets element.
     * 
     * @param index position
     * @return element
     */
    public final Entry getItem(final int index)
    {
        return model.getEntry(index);
    }
    
    /**
     * Turns pages with keys 4 and 6.
     *
     * @param keyCode
     */
    public final void handleKey(int keyCode)
    {
        switch (keyCode)
        {
        // Key 4 pages up and key 6 pages down; any other key is ignored.
        case Canvas.KEY_NUM4: pageUp(); return;
        case Canvas.KEY_NUM6: pageDown(); break;
        default: break;
        }
    }
    
    public final void onCommand(final Command2 com, final Displayable d)
    {
        // The base handling runs first. The add command is checked before the null test on the
        // current entry, so adding works even on an empty list.
        super.onCommand(com, d);
        
        final Entry current = getItem(selectedIndex);
        
        if(com == addCommand) new EntryEditor(super.display, -1, itemType, this);
        
        if(current == null) return;
        
        if(com == clearCommand) confirmClear();
        
        if(com == infoCommand)
        {
            new QuestionDialog(this, Strings.info, Strings.info + "?", super.display, this);
            updateView();
        }
        
        if(com == pasteItemCommand) pasteField(0);
        
        if(com == pasteKeyCommand)  pasteField(1);
        
        if(com == pasteNameCommand) pasteField(2);
        
        if(com == editItemCommand)
        {
            // Opens the editor for the selected index; any exception while creating it is ignored.
            try { new EntryEditor(super.display, selectedIndex, itemType, this); } catch (final Exception e) { }
        }
    }


    public final void resetModel()
    {
        // A fresh store of the same type plus an empty item vector, so the next view starts
        // without stale rows.
        model = new EntryStore(itemType);
        
        listItems = new Vector();
    }
    
    /**
     * Inserts selected item to text box.
     */
    private void pasteField(final int type)
    {
        if (textBox == null) return;
        
        final Entry item = getItem(selectedIndex);
        if (item == null) return;
        
        String value;
        // Type 1 pastes the key, type 2 the name, and anything else, including 0, the entry's full
        // text.
        switch (type)
        {
        case 1:  value = item.key; break;
        case 2:  value = item.name; break;
        default: value = item.getText();
        }
        
        textBox.insert(value, insertPosition);
        // The screen closes after one paste, which also releases the model through onReturn.
        onReturn();
    }
    
    public final void onSelect()
    {
        pasteField(0);
    }
    
    public final void confirmClear()
    {
        // The confirm dialog is shown only when there are entries; on an empty list the command
        // does nothing.
        if(getItemCount() > 0) { new ConfirmDialog(this,Strings.clear,Strings.clearConfirm,display,this); updateView(); }
    }
    
    public final void onReturn()
    {
        super.onReturn();
        // Releases the model after the base class has handled the return.
        model.release();
    }
    
    /**
     * Ignores its vector argument and always returns null after clearing the screen's items.
     */
    static Vector clearListItems(ItemListScreen screen, Vector vector)
    {
        screen.listItems = null;
        return null;
    }
    
    static Vector setListItems(ItemListScreen screen, Vector items)
    {
        screen.listItems = items;
        return items;
    }
    
    static void removeSelected(ItemListScreen screen)
    {
        // Deletes the entry at the current selection and leaves an empty item vector, so the list
        // is rebuilt from the model.
        screen.model.remove(screen.selectedIndex);
        screen.listItems = new Vector();
    }
}
