package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row of a FormBase: it tells its height, paints itself at the origin and acts when selected.
 */
public interface Selectable
{
    int getItemHeight();

    /**
     * The row draws at the origin, and width is the row's width.
     */
    void paintRow(Graphics g, int width, boolean selected);

    void commitSelection();
}
