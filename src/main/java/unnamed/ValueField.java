/*
 * A check box row: paintRow draws a square, filled while the value is true, and paints an
 * ExpandableTextItem caption beside it; commitSelection flips the value, and the row's height
 * follows the caption's text height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A check box; select toggles it. A label "caption%description" shows the description in a box.
 */
public class ValueField extends TextItem
{
    private final ExpandableTextItem caption;
    private boolean value;

    public ValueField(String label, boolean value)
    {
        super(null);
        caption = new ExpandableTextItem(label, false, false);
        this.value = value;
    }

    public final boolean getValue()
    {
        return value;
    }

    public int measureHeight()
    {
        return caption.getTextHeight() + 2;
    }

    public void paintRow(Graphics g, int width, boolean selected)
    {
        int size = getFont().getHeight() - 4;
        g.drawRect(3, 3, size, size);
        if (value)
        {
            g.fillRect(5, 5, size - 3, size - 3);
        }
        // Moves the origin right by the box size plus 6 so the caption paints beside the box; the
        // next translate undoes it, so the caller's origin is the same after the call.
        g.translate(size + 6, 0);
        caption.paint(g, 0, selected);
        g.translate(-size - 6, 0);
    }

    public void commitSelection()
    {
        value = !value;
    }
}
