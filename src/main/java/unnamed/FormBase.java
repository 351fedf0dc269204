/*
 * Draws a scrolling list of Selectable rows on a Canvas and turns keys, taps and commands into
 * selection moves and row actions. Row tops are sums of row heights, so scrollTop and every row
 * position are pixels of content. paint works out contentHeight, which updateSelection and paging
 * later use; before the first paint it is zero. show picks the screen to return to, adds the Menu
 * and Back soft keys once and makes this the current screen. Menu opens a MenuScreen over the
 * commands vector, which addMenuCommand keeps sorted by priority.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The virtual-list screen that every form, list and menu is drawn on: a header, rows of Selectable
 * elements (the items vector unless getItemCount and getItem are overridden), a scroll bar, and
 * the soft keys: Menu opens the command menu (showMenu), Back leaves. In full screen the form
 * paints their labels and takes their key codes itself.
 */
public class FormBase extends Canvas implements CommandListener, CommandListener2
{
    public static int deviceType;
    public static int resolution;
    public static boolean dimming;
    /**
     * Shared by every form: when false, command shortcut keys are ignored everywhere, while arrow
     * navigation still works.
     */
    public static boolean keyEnabled = true;
    public static boolean memory;
    public static boolean themeName;
    /**
     * Read by show, so each form takes the current value when it is shown.
     */
    public static boolean fullScreen;

    Display display;
    /**
     * The screen Back and returnToPrevious show; show fills it from the current screen only while
     * it is still null.
     */
    Displayable previous;
    Vector items = new Vector();
    /**
     * Command2 entries in non-decreasing priority order, the order the menu and the key shortcuts
     * scan them in.
     */
    Vector commands = new Vector();
    /**
     * May point past the rows; getSelectedItem and editSelected check the range before use.
     */
    int selectedIndex;
    int scrollTop;
    /**
     * Width passed to each row's paintRow: screen width less the scroll bar, fixed when the form
     * is built.
     */
    int itemWidth;
    ScrollBar scrollBar = new ScrollBar();
    Command2 defaultCommand = new Command2(Strings.okText, Command2.OK, 1);
    Command2 backCommand = new Command2(Strings.back, Command2.BACK, 99);

    private HeaderItem header;
    private LabelList labels;
    /**
     * Always holds exactly one element, added by the constructor, so paint can read element 0
     * without a size check.
     */
    private Vector headerItems = new Vector();
    private boolean commandsEnabled = true;
    /**
     * Created on the first show; null means the soft keys have not been added yet.
     */
    private Command menuKey;
    private Command backKey;
    private boolean fullScreenMode;
    /**
     * Height of the row area set by the last paint; zero until then.
     */
    private int contentHeight;

    public FormBase()
    {
        this(null);
    }

    public FormBase(Display display)
    {
        this.display = display;
        // Reserves slot 0 for the activity mark.
        headerItems.addElement(null);
        // The bar width depends on touch support, so it is set before itemWidth subtracts it.
        scrollBar.updateBarWidth(hasPointerEvents());
        itemWidth = getWidth() - scrollBar.getBarWidth();
        setCommandListener(this);
    }

    // ---- elements

    protected int getItemCount()
    {
        return items.size();
    }

    protected Selectable getItem(int i)
    {
        return (Selectable) items.elementAt(i);
    }

    public Object getSelectedItem()
    {
        return selectedIndex >= 0 && selectedIndex < getItemCount() ? getItem(selectedIndex) : null;
    }

    /**
     * Only a TextItem can refuse focus; any other Selectable is always selectable.
     */
    private boolean isSelectable(int i)
    {
        Object item = getItem(i);
        return !(item instanceof TextItem) || ((TextItem) item).isSelectable();
    }

    /**
     * Returns the first selectable index after from; when there is none it stays at from, or gives
     * 0 for a negative from, so from -1 on an empty list gives 0.
     */
    final int nextSelectableIndex(int from)
    {
        for (int i = from + 1; i < getItemCount(); i++)
        {
            if (isSelectable(i)) return i;
        }
        return from < 0 ? 0 : from;
    }

    /**
     * Returns from unchanged when nothing above it is selectable, which selectPrevious takes as
     * reaching the top.
     */
    private int previousSelectableIndex(int from)
    {
        for (int i = from - 1; i >= 0; i--)
        {
            if (isSelectable(i)) return i;
        }
        return from;
    }

    // ---- selection

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
        updateSelection();
    }

    public final void selectNext()
    {
        int next = nextSelectableIndex(selectedIndex);
        // An unchanged index means the end was reached; only a circular form then wraps to its
        // first selectable row.
        if (next == selectedIndex && isCircular()) focusFirst();
        else setSelectedIndex(next);
    }

    public final void selectPrevious()
    {
        int before = previousSelectableIndex(selectedIndex);
        if (before == selectedIndex && isCircular()) focusLast();
        else setSelectedIndex(before);
    }

    public final void selectLast()
    {
        int last = getItemCount() - 1;
        // With no rows last is -1 and 0 is chosen; when the last row cannot take focus, the
        // nearest selectable row above it is used.
        setSelectedIndex(last < 0 || isSelectable(last) ? Math.max(last, 0) : previousSelectableIndex(last));
    }

    public void focusFirst()
    {
        setSelectedIndex(nextSelectableIndex(-1));
    }

    public void focusLast()
    {
        selectLast();
    }

    public final void clampSelection()
    {
        // On an empty list the first step gives -1 and the second turns it into 0.
        if (selectedIndex >= getItemCount()) selectedIndex = getItemCount() - 1;
        if (selectedIndex < 0) selectedIndex = 0;
    }

    public void advanceRow()
    {
        selectNext();
    }

    /** Moves the selection by the number of rows that fit on the screen. */
    public final void pageUp()
    {
        setSelectedIndex(Math.max(0, selectedIndex - rowsPerPage()));
    }

    public final void pageDown()
    {
        // Clamped to the last row, then to 0 so an empty list gives 0: with 20 rows and 6 per
        // page, index 17 goes to 19. Paging, unlike the arrow moves, can land on a row that is not
        // selectable.
        setSelectedIndex(Math.max(0, Math.min(getItemCount() - 1, selectedIndex + rowsPerPage())));
    }

    private int rowsPerPage()
    {
        // Takes the first row's height for every row: contentHeight 120 with rows 20 high gives 6.
        // Both the divisor and the result stay at least 1, so before the first paint a page is one
        // row.
        int rowHeight = getItemCount() > 0 ? getItem(0).getItemHeight() : 1;
        return Math.max(1, contentHeight / Math.max(1, rowHeight));
    }

    public void moveLeft()
    {
        pageUp();
    }

    public void moveRight()
    {
        pageDown();
    }

    /**
     * A subclass returns true to make the arrow moves wrap at both ends.
     */
    public boolean isCircular()
    {
        return false;
    }

    /**
     * A subclass returns true for a key it handles in handleKey, so the key skips the arrow and
     * fire handling.
     */
    public boolean consumesKey(int keyCode)
    {
        return false;
    }

    /** Scrolls so that the selected row is visible, then repaints. */
    public final void updateSelection()
    {
        // The view scrolls up when the row starts above it, else down until the row's bottom meets
        // the view's bottom: a row at 100, 20 high, in an 80-pixel view from 0 gives scrollTop 40.
        // The downward step waits until a paint has set contentHeight.
        int top = rowTop(selectedIndex);
        int height = selectedIndex < getItemCount() && selectedIndex >= 0 ? getItem(selectedIndex).getItemHeight() : 0;
        if (top < scrollTop) scrollTop = top;
        if (contentHeight > 0 && top + height > scrollTop + contentHeight) scrollTop = top + height - contentHeight;
        repaint();
    }

    private int rowTop(int index)
    {
        // Sums the heights of the rows before index, capped at the row count, so
        // rowTop(getItemCount()) is the whole content height; the cost grows with index.
        int y = 0;
        for (int i = 0; i < index && i < getItemCount(); i++)
        {
            y += getItem(i).getItemHeight();
        }
        return y;
    }

    // ---- showing and leaving

    public void show(Display display)
    {
        this.display = display;
        // previous is taken only on the first show; when the current screen is the command menu,
        // the screen under it is used, so Back skips the menu.
        if (previous == null)
        {
            previous = display.getCurrent();
            if (previous instanceof MenuScreen) previous = ((MenuScreen) previous).previous;
        }
        if (menuKey == null)
        {
            menuKey = new Command(Strings.menu, Command.SCREEN, 1);
            backKey = new Command(Strings.back, Command.BACK, 2);
            addCommand(menuKey);
            addCommand(backKey);
        }
        // Moves the selection off a row that cannot take focus, such as a label, before the form
        // is first drawn.
        if (selectedIndex < getItemCount() && !isSelectable(selectedIndex)) selectedIndex = nextSelectableIndex(selectedIndex);
        setFullScreenMode(fullScreen);
        DeviceState.getInstance().screen = this;
        updateView();
        display.setCurrent(this);
    }

    public void setFullScreenMode(boolean mode)
    {
        // Kept because keyPressed and paint need to know whether the soft key labels are painted
        // by the form.
        fullScreenMode = mode;
        super.setFullScreenMode(mode);
    }

    public void returnToPrevious()
    {
        // Does nothing until show has set display and there is a screen to go back to.
        if (display != null && previous != null) display.setCurrent(previous);
    }

    public void onReturn()
    {
        returnToPrevious();
    }

    public void dispose()
    {
        scrollBar.stopDrag();
    }

    public boolean isVibrationSupported()
    {
        // vibrate(0) starts no vibration but reports whether the device can vibrate.
        return display != null && display.vibrate(0);
    }

    public static void applyResolution(int value)
    {
        resolution = value;
    }

    // ---- header, labels, soft key texts

    public final void setHeader(HeaderItem header)
    {
        this.header = header;
        repaint();
    }

    /** Element 0 is the activity mark painted at the right of the header; null hides it. */
    public final Vector getHeaderItems()
    {
        return headerItems;
    }

    public final void setLabels(LabelList labels)
    {
        this.labels = labels;
    }

    public final LabelList getLabels()
    {
        return labels;
    }

    /**
     * Called on each paint just before the labels are drawn, so a subclass can update them first.
     */
    protected void refreshLabels()
    {
    }

    public String getTitle()
    {
        return Strings.menu;
    }

    /**
     * Non-null text makes paint reserve one line for it at the bottom of the row area.
     */
    public String getHelpText()
    {
        return null;
    }

    // ---- commands

    public final void addMenuCommand(Command2 command)
    {
        // A command already present is ignored. The new one goes after every command with an equal
        // or lower priority number, so equal priorities keep the order they were added in: into
        // priorities 1, 2, 2, 99 a new 2 goes at index 3.
        if (commands.contains(command)) return;
        int i = 0;
        while (i < commands.size() && ((Command2) commands.elementAt(i)).priority <= command.priority) i++;
        commands.insertElementAt(command, i);
    }

    public final void registerCommand(Command2 command)
    {
        // enabled decides whether the command's shortcut key fires in keyPressed.
        command.enabled = true;
        addMenuCommand(command);
    }

    public final void registerDisabledCommand(Command2 command)
    {
        command.enabled = false;
        addMenuCommand(command);
    }

    public final void setCommandsEnabled(boolean enabled)
    {
        commandsEnabled = enabled;
    }

    /** Opens the command menu over this screen; returns the screen id it records. */
    public int showMenu()
    {
        new MenuScreen(display, previous, this, commands);
        return AppConfig.getInstance().currentScreen;
    }

    /** Menu soft key. */
    public void open()
    {
        showMenu();
    }

    public void onCommand(Command2 command, Displayable displayable)
    {
        // Both checks run; any other command does nothing here, so a subclass can pass on the
        // commands it does not handle.
        if (command == backCommand) onReturn();
        if (command == defaultCommand) confirm();
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // Only the two soft keys added by show act here; any other lcdui command is ignored.
        if (command == menuKey) open();
        if (command == backKey) onReturn();
    }

    // ---- selecting an element

    public final void confirm()
    {
        // onSelect by default commits the selected row; the repaint shows any change it made.
        onSelect();
        repaint();
    }

    public void onSelect()
    {
        editSelected();
    }

    public void editSelected()
    {
        // With the selection out of range, as on an empty list, nothing is committed.
        if (selectedIndex >= 0 && selectedIndex < getItemCount()) getItem(selectedIndex).commitSelection();
    }

    /** Called by a drop-down of this form when its choice changes. */
    protected void onModeChanged()
    {
    }

    // ---- keys and pointer

    protected void keyPressed(int keyCode)
    {
        // The default device's codes of the left (Back) and right (Menu) soft keys.
        if (fullScreenMode && (keyCode == -6 || keyCode == -7))
        {
            // Going through commandAction gives the painted labels the same effect as the real
            // soft keys.
            commandAction(keyCode == -6 ? backKey : menuKey, this);
            return;
        }
        // A key of 0 means no shortcut, and disabled commands never fire. The first match in
        // priority order wins, and no navigation or handleKey follows it.
        if (keyEnabled && commandsEnabled)
        {
            for (int i = 0; i < commands.size(); i++)
            {
                Command2 command = (Command2) commands.elementAt(i);
                if (command.key != 0 && command.key == keyCode && command.enabled)
                {
                    onCommand(command, this);
                    return;
                }
            }
        }
        // Digit keys are never turned into game actions, so 2, 4, 6, 8 and 5 do not move or
        // confirm; consumesKey lets a form keep other keys too.
        if (!consumesKey(keyCode) && (keyCode < '0' || keyCode > '9'))
        {
            int action = 0;
            try
            {
                // getGameAction throws for a code that is no key; action then stays 0, which
                // matches none of the actions below.
                action = getGameAction(keyCode);
            }
            catch (Exception e)
            {
            }
            if (action == UP) selectPrevious();
            else if (action == DOWN) advanceRow();
            else if (action == LEFT) moveLeft();
            else if (action == RIGHT) moveRight();
            else if (action == FIRE) confirm();
        }
        // Every key that did not fire a soft key or a shortcut reaches handleKey, arrows included.
        handleKey(keyCode);
        repaint();
    }

    protected void keyRepeated(int keyCode)
    {
        // A held key repeats as if pressed again, so held arrows keep scrolling.
        keyPressed(keyCode);
    }

    public void handleKey(int keyCode)
    {
    }

    protected void pointerPressed(int x, int y)
    {
        // y is taken relative to the row area below the header; a press the scroll bar takes is
        // not used for rows.
        if (scrollBar.handleDrag(x, y - headerHeight(), this)) return;
        int row = 0;
        // top is the content offset under the pointer, and the loop finds the last row starting at
        // or above it: header 30, scrollTop 40, y 75 and rows 20 high give 85 and row 4. A press
        // below the last row picks the last row.
        int top = y - headerHeight() + scrollTop;
        while (row < getItemCount() - 1 && rowTop(row + 1) <= top) row++;
        // Tapping the selected row confirms it, and a first tap only selects; unlike the keys, a
        // tap can select a row that cannot take focus.
        if (row == selectedIndex) confirm();
        else setSelectedIndex(row);
    }

    protected void pointerDragged(int x, int y)
    {
        // Drags only move the scroll bar.
        scrollBar.handleDragMove(y - headerHeight(), this);
    }

    protected void pointerReleased(int x, int y)
    {
        scrollBar.stopDrag();
    }

    // ---- painting

    private int headerHeight()
    {
        int height = header == null ? 0 : header.getItemHeight();
        // The label line adds one font height plus 2 pixels below the header.
        return labels == null ? height : height + FontCache.getDefaultFont().getHeight() + 2;
    }

    protected final void paint(Graphics g)
    {
        int width = getWidth();
        int height = getHeight();
        AppConfig config = AppConfig.getInstance();
        // The background is a fill, then one image centred and another at the top left.
        g.setColor(ColorUtil.getColor(2));
        g.fillRect(0, 0, width, height);
        if (config.bgndImage != null) g.drawImage(config.bgndImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
        if (config.backgroundImage != null) g.drawImage(config.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        int top = 0;
        if (header != null)
        {
            header.paintRow(g, width, false);
            // The activity mark is a star at the right of the header, drawn while element 0 is
            // non-null.
            if (headerItems.elementAt(0) != null)
            {
                g.setColor(ColorUtil.getColor(4));
                g.drawString("*", width - 4, 1, Graphics.TOP | Graphics.RIGHT);
            }
            top = header.getItemHeight();
        }
        if (labels != null)
        {
            refreshLabels();
            g.setColor(ColorUtil.getColor(4));
            g.setFont(FontCache.getDefaultFont());
            g.drawString(labels.toText(), 2, top + 1, Graphics.TOP | Graphics.LEFT);
        }
        String helpText = getHelpText();
        int lineHeight = FontCache.getDefaultFont().getHeight();
        // Reserves a line for help text and, in full screen, another for the soft key labels:
        // height 320 and a font 16 high with both give bottom 288.
        int bottom = (helpText == null ? height : height - lineHeight) - (fullScreenMode ? lineHeight : 0);
        top = headerHeight();
        // Refreshed on every paint; paging and scrolling always use the value from the last paint.
        contentHeight = bottom - top;
        g.translate(0, top);
        g.setClip(0, 0, width, contentHeight);
        paintContent(g, width - scrollBar.getBarWidth(), contentHeight);
        // Resets the translation to the origin, whatever paintContent left behind.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        Object selected = getSelectedItem();
        // Only when getSelectedItem yields a String, as an override may, its text is drawn one
        // font line plus spacing above the selected row's top.
        if (selected instanceof String)
        {
            g.setClip(0, top, width, contentHeight);
            paintLabel(g, top + rowTop(selectedIndex) - scrollTop - FontCache.getDefaultFont().getHeight() - TextRenderer.getSpacing(), (String) selected);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        }
        g.setClip(0, top, width, contentHeight);
        g.translate(0, top);
        // The bar gets the total content height, the view height as its step and scrollTop as its
        // position, and is drawn only when the rows overflow the view.
        scrollBar.setContentHeight(rowTop(getItemCount()));
        scrollBar.setScrollStep(contentHeight);
        scrollBar.setScrollPos(scrollTop);
        if (rowTop(getItemCount()) > contentHeight) scrollBar.drawBar(g);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, width, height);
        g.setColor(ColorUtil.getColor(4));
        g.setFont(FontCache.getDefaultFont());
        if (helpText != null) g.drawString(helpText, 2, bottom, Graphics.TOP | Graphics.LEFT);
        // In full screen Back is painted at the bottom left and Menu at the bottom right, the
        // sides keyPressed maps -6 and -7 to.
        if (fullScreenMode)
        {
            g.drawString(backKey.getLabel(), 2, height, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString(menuKey.getLabel(), width - 2, height, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Paints the rows from scrollTop on; the selected row gets a highlight width pixels wide at
     * the current horizontal translation, while rows are painted from the left edge.
     */
    public void paintContent(Graphics g, int width, int height)
    {
        int shift = g.getTranslateX();
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // y is each row's top relative to the view; a row partly above it is still painted and
        // clipped, and the loop stops at the first row starting below the view.
        int y = -scrollTop;
        for (int i = 0; i < getItemCount() && y < contentHeight; i++)
        {
            Selectable item = getItem(i);
            int rowHeight = item.getItemHeight();
            if (y + rowHeight > 0)
            {
                if (i == selectedIndex)
                {
                    g.setColor(ColorUtil.getColor(3));
                    g.fillRect(0, y, width, rowHeight);
                }
                // Undoing the horizontal translation paints the row from the left edge; the
                // translation and the clip are put back after each row so the next one starts from
                // the same state.
                g.translate(-shift, y);
                g.setColor(ColorUtil.getColor(4));
                g.setFont(FontCache.getDefaultFont());
                item.paintRow(g, itemWidth, i == selectedIndex);
                g.translate(shift, -y);
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            y += rowHeight;
        }
    }

    protected void paintLabel(Graphics g, int y, String label)
    {
        // The translation is left in place; paint resets it after the call.
        g.translate(0, y);
        TextRenderer.draw(g, label);
    }

    public final void updateView()
    {
        repaint();
    }

    static Font titleFont()
    {
        return FontCache.getFont(true, Font.SIZE_MEDIUM);
    }
}
