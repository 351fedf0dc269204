/*
 * A non-selectable row that reports a fixed height and paints nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Empty space of a fixed height between form rows.
 */
public class Spacer extends TextItem
{
    private final int height;

    public Spacer(int height)
    {
        super(null);
        this.height = height;
    }

    public boolean isSelectable()
    {
        return false;
    }

    public int measureHeight()
    {
        return height;
    }

    /**
     * Draws nothing; the space comes from measureHeight alone.
     */
    public void paintRow(Graphics g, int width, boolean selected)
    {
    }
}
