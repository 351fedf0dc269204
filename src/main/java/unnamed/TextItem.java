/*
 * The base row: it paints its toString() text in one line and reports a height of one text line,
 * and subclasses override measureHeight and paint to show more.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A row that shows its toString() in one line of its font; subclasses measure and paint more.
 */
public class TextItem implements Selectable
{
    Font font;
    /**
     * The text's y offset inside the row, in pixels.
     */
    int top = 2;

    public TextItem(Font font)
    {
        this.font = font;
    }

    public Font getFont()
    {
        // A null font falls back to the shared default font.
        return font != null ? font : FontCache.getDefaultFont();
    }

    public int getTypeCode()
    {
        return 0;
    }

    public boolean isSelectable()
    {
        return true;
    }

    public int measureHeight()
    {
        return getTextHeight();
    }

    public int getTextHeight()
    {
        // Adds 4 pixels of padding, so a 12-pixel font gives a 16-pixel row.
        return getFont().getHeight() + 4;
    }

    /**
     * This is final, so callers always get measureHeight, which subclasses override.
     */
    public final int getItemHeight()
    {
        return measureHeight();
    }

    public void paint(Graphics g, int x, boolean selected)
    {
        g.setFont(getFont());
        // x is a horizontal scroll: x = 10 draws the text at -8, shifting it left.
        g.drawString(String.valueOf(this), 2 - x, top, Graphics.TOP | Graphics.LEFT);
    }

    public void paintRow(Graphics g, int width, boolean selected)
    {
        paint(g, 0, selected);
    }

    public void commitSelection()
    {
    }
}
