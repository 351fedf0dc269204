/*
 * Paints a label box sized to the label in the default font, with its fill and frame colors taken
 * from ColorUtil.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws a short label in a framed box at the origin.
 */
public final class TextRenderer
{
    public static int getSpacing()
    {
        return 2;
    }

    public static void draw(Graphics g, String label)
    {
        Font font = FontCache.getDefaultFont();
        // The text width plus a margin on both sides: a 40-pixel label gives a 44-pixel box.
        int width = font.stringWidth(label) + 2 * getSpacing();
        g.setColor(ColorUtil.getColor(0));
        g.fillRect(0, 0, width, font.getHeight());
        g.setColor(ColorUtil.getColor(1));
        g.drawRect(0, 0, width, font.getHeight());
        g.setFont(font);
        g.drawString(label, getSpacing(), 0, Graphics.TOP | Graphics.LEFT);
    }
}
