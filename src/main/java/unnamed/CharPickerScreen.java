/*
 * Shows the item store's strings as a grid of glyph cells and inserts the picked one into a text
 * box. The base form treats each grid row as one list item: getItem records the row in currentRow
 * and returns this screen, and paintRow then draws that row's cells. The base keeps the selected
 * row in selectedIndex while this class keeps the column. The column is clamped whenever the
 * selection lands on the short last row. Confirming inserts the string at the given index and
 * returns to the previous screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class CharPickerScreen extends FormBase implements CommandListener2, Selectable
{
    private int itemCount;
    private int columnCount;
    /**
     * Cells in the final row, from 1 to columnCount; it equals columnCount when the items fill
     * every row exactly.
     */
    private int lastRowCount;
    /**
     * Column of the selection within the row held by the base's selectedIndex.
     */
    private int selectedColumn;
    private int rowCount;
    private int itemHeight;
    private int itemWidth;
    private ImageHelper glyphs;
    /**
     * Position in textBox where commitSelection inserts the picked string.
     */
    private int insertIndex;
    private int gridWidth = 0;
    private Vector items;
    /**
     * Left offset that centres the columns inside gridWidth.
     */
    private int marginX = 0;
    private TextBox textBox;
    private Command2 backCommand = new Command2(Strings.back, Command2.BACK, 99);
    private Command2 okCommand = new Command2(Strings.TITLE, Command2.OK, 1);
    
    public CharPickerScreen(Display display, Displayable previousScreen, int insertIndex, TextBox textBox)
    {
        super(display);

        this.insertIndex = insertIndex;
        this.textBox = textBox;
        this.glyphs = ImageLoader.loadGlyphs();
        this.items = ItemStore.getInstance().getItems();
        this.itemCount = this.items.size();
        // The scroll bar's width is left out so cells never sit under it.
        this.gridWidth = this.getWidth() - super.scrollBar.getBarWidth();
        // Each cell gets one pixel of padding on every side, matching the +1 offsets used in
        // paintRow.
        this.itemWidth = this.glyphs.getCellWidth() + 2;
        this.itemHeight = this.glyphs.getCellHeight() + 2;
        // A width narrower than one cell gives zero columns, and the next division then throws
        // ArithmeticException.
        this.columnCount = this.gridWidth / this.itemWidth;
        // Rows are rounded up: 50 items in 12 columns give 4 full rows and a remainder of 2, so
        // rowCount becomes 5 and lastRowCount 2; with 48 items the remainder is 0 and lastRowCount
        // is set to 12.
        this.rowCount = this.itemCount / this.columnCount;
        this.lastRowCount = this.itemCount - this.rowCount * this.columnCount;


        if (this.lastRowCount > 0) {
            ++this.rowCount;
        } else {
            this.lastRowCount = this.columnCount;
        }

        // Half of the unused width: gridWidth 230 and itemWidth 18 give 12 columns using 216, so
        // marginX is 7.
        this.marginX = (this.gridWidth - this.columnCount * this.itemWidth) / 2;
        this.buildCommands();
        super.previous = previousScreen;
    }
    
    
    /**
     * Resets the menu to exactly OK then back, so repeated calls from showMenu don't add duplicate
     * entries.
     */
    private void buildCommands()
    {
        super.commands.removeAllElements();
        super.addMenuCommand(this.okCommand);
        this.okCommand.setKey(67);
        super.addMenuCommand(this.backCommand);
    }
    
    /**
     * The base form counts rows, not items, so its paging and selectedIndex work in rows.
     */
    public final int getItemCount()
    {
        return this.rowCount;
    }
    
    /**
     * Row that the next paintRow call draws; only getItem sets it.
     */
    private int currentRow;
    
    /**
     * The screen acts as its own row renderer: it records the row and returns itself.
     */
    public final Selectable getItem(int row)
    {
        this.currentRow = row;
        return this;
    }
    
    public final int getFirstRow()
    {
        return 0;
    }
    
    public final int getItemHeight()
    {
        return this.itemHeight;
    }
    
    public final int getTextColor()
    {
        return ColorUtil.getColor(4);
    }
    
    public final int getBackgroundColor()
    {
        return ColorUtil.getColor(2);
    }
    
    /**
     * Any failure from the insert is swallowed, so the screen still returns to the previous one.
     */
    public final void commitSelection()
    {
        try {
            this.textBox.insert(this.getSelectedItem(), this.insertIndex);
        } catch (Exception e) {
            ;
        }

        super.returnToPrevious();
    }
    
    /**
     * The row drawn comes from currentRow set by getItem, not from the arguments; the caller is
     * expected to have set it.
     */
    public final void paintRow(Graphics graphics, int width, boolean selected)
    {
        // Only the last row is short. Cell indexes run row by row, so with 12 columns row 2 starts
        // at cell 24, and each cell is drawn one pixel inside its slot.
        int count;
        if (this.currentRow == this.rowCount - 1) {
            count = this.lastRowCount;
        } else {
            count = this.columnCount;
        }
        for (int column = 0; column < count; column++) {
            this.glyphs.drawCell(graphics, this.currentRow * this.columnCount + column, this.marginX + (column * this.itemWidth + 1), 1);
        }
    }
    
    public final void paintContent(Graphics graphics, int width, int height)
    {
        // Shifting the origin to the selected column makes the base's drawing, given one cell's
        // size, land on that column; translating back restores the origin.
        int offsetX = this.marginX + this.selectedColumn * this.itemWidth;
        graphics.setColor(ColorUtil.getColor(2));
        graphics.fillRect(0, 0, width, height);
        graphics.translate(offsetX, 0);
        super.paintContent(graphics, this.itemWidth, this.itemHeight);
        graphics.translate(-offsetX, 0);
    }
    
    protected final void paintLabel(Graphics graphics, int y, String label)
    {
        // On the first row the label is pushed down by one cell height plus the text spacing.
        if (super.selectedIndex == 0) {
            y += this.itemHeight + TextRenderer.getSpacing();
        }
        graphics.translate(this.marginX + this.selectedColumn * this.itemWidth, y);
        TextRenderer.draw(graphics, label);
    }
    
    /**
     * At column 0 on the first page, advanceRow is called and the loop repeats. On any other page
     * it wraps to the last column of the previous row; a single row, which advanceRow cannot leave,
     * wraps to its own last cell.
     */
    public final void moveLeft()
    {
sub:
        while (true)
        {
            if (this.selectedColumn <= 0)
            {
                if (super.selectedIndex != 0 || this.rowCount <= 1)
                        break sub;
                this.advanceRow();
            } else
            {
                this.selectedColumn--;
                return;
            }
        }
        // Wrap: the column moves to the last one and the base selects the row above.
        this.selectedColumn = this.columnCount - 1;
        super.selectPrevious();
        super.updateSelection();
        return;
    }
    /**
     * At the end of a row the selection moves to column 0 of the next row; at the final row's last
     * cell it stays put. With 50 items in 12 columns, the final row's last column is 1.
     */
    public final void moveRight()
    {
        int lastColumn = super.selectedIndex < this.rowCount - 1 ? this.columnCount - 1 : this.lastRowCount - 1;
        if (this.selectedColumn >= lastColumn)
        {
            if (super.selectedIndex == this.rowCount - 1)
                return;
            this.selectedColumn = 0;
            this.advanceRow();
            return;
        } else
        {
            this.selectedColumn++;
            super.updateSelection();
            return;
        }
    }
    
    /**
     * After the base moves down, the column is kept inside the short last row: column 7 landing on
     * a two-item last row becomes 1.
     */
    public final void advanceRow()
    {
        super.advanceRow();
        if (super.selectedIndex != this.rowCount - 1)
            return;
        if (this.selectedColumn >= this.lastRowCount)
            this.selectedColumn = this.lastRowCount - 1;
    }

    
    /**
     * OK goes through the base's confirm; any other command is ignored.
     */
    public final void onCommand(Command2 command, Displayable displayable)
    {
        if (command == this.backCommand)
        {
            super.returnToPrevious();
            return;
        }
        if (command == this.okCommand)
        {
            super.confirm();
            return;
        } else
        {
            return;
        }
    }
    
    public final void focusLast()
    {
        super.focusLast();
        this.selectedColumn = this.lastRowCount - 1;
    }
    
    public final void focusFirst()
    {
        super.focusFirst();
        this.selectedColumn = 0;
    }
    
    /**
     * Turns row and column back into a store index: row 2, column 3 with 12 columns gives 27. The
     * item is cast to String, so the store must hold strings.
     */
    public final String getSelectedItem()
    {
        int index = super.selectedIndex * this.columnCount + this.selectedColumn;
        return (String)this.items.elementAt(index);
    }
    
    protected final void pointerPressed(int x, int y)
    {
        super.pointerPressed(x, y);
        // Taps to the right of the columns change only the row. Columns start after the margin.
        if (x - this.marginX >= this.columnCount * this.itemWidth) {
            return;
        }
        // A tap in the left margin gives an offset between -itemWidth and 0, because marginX is
        // under one cell, so the division truncates it to column 0.
        this.selectedColumn = (x - this.marginX) / this.itemWidth;
        super.updateSelection();
        // As in advanceRow, a tap past the end of the short last row picks that row's last cell.
        if (super.selectedIndex != this.rowCount - 1) {
            return;
        }
        if (this.selectedColumn >= this.lastRowCount) {
            this.selectedColumn = this.lastRowCount - 1;
        }
    }
    
    /**
     * Digit keys 4 and 6 move by one cell; 3 and 9 use the base's moves, and 3 also clamps the
     * column. Every key, handled here or not, then goes to the base handler.
     */
    public final void handleKey(int keyCode)
    {
        switch (keyCode) {
        case '4':
            this.moveLeft();
            break;
        case '3':
            super.moveLeft();
            this.advanceRow();
            break;
        case '9':
            super.moveRight();
            break;
        case '6':
            this.moveRight();
        }
        super.handleKey(keyCode);
    }
    
    public final boolean isCircular()
    {
        return true;
    }
    
    public final boolean consumesKey(int keyCode)
    {
        return false;
    }
    
    /**
     * Rebuilds the commands and opens them in a ListScreen before setting the shared config state.
     */
    public final int showMenu()
    {
        this.buildCommands();
        new ListScreen(super.display, super.previous, this, super.commands);
        AppConfig.getInstance().state = 6;
        return 9;
    }
    
    public final String getTitle()
    {
        return Strings.TITLE;
    }
    
    public final String getHint()
    {
        return Strings.HINT;
    }
}
