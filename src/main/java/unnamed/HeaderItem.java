/*
 * Non-selectable heading row that paints an optional image above its text; kind 2 first fills the
 * row with colour 0 and draws in colour 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A heading row: plain or bold text, a screen title (kind 2, on the title colour), or an image
 * with a caption; an oversized image is marked.
 */
public class HeaderItem extends TextItem
{
    private final String text;
    private final Image image;
    private final int kind;
    /**
     * Only takes effect with an image, when paintRow draws a red frame around it.
     */
    public boolean oversized;

    public HeaderItem(String text, boolean bold)
    {
        this(bold ? 1 : 0, null, text);
    }

    public HeaderItem(Image image, String text)
    {
        this(0, image, text);
    }

    public HeaderItem(int kind, Image image, String text)
    {
        // Kind 0 passes null for the default font; any other kind uses the title font.
        super(kind == 0 ? null : FormBase.titleFont());
        this.kind = kind;
        this.image = image;
        this.text = text;
    }

    public String toString()
    {
        return text;
    }

    public boolean isSelectable()
    {
        return false;
    }

    public int measureHeight()
    {
        // The image adds its height plus two, the same offset paintRow gives the text; a 16-pixel
        // image adds 18.
        return super.measureHeight() + (image == null ? 0 : image.getHeight() + 2);
    }

    public void paintRow(Graphics g, int width, boolean selected)
    {
        if (kind == 2)
        {
            g.setColor(ColorUtil.getColor(0));
            g.fillRect(0, 0, g.getClipWidth() + g.getClipX(), getItemHeight());
            g.setColor(ColorUtil.getColor(1));
        }
        int y = 0;
        if (image != null)
        {
            g.drawImage(image, 2, 1, Graphics.TOP | Graphics.LEFT);
            y = image.getHeight() + 2;
            if (oversized)
            {
                g.setColor(0xff0000);
                g.drawRect(1, 0, image.getWidth() + 1, image.getHeight() + 1);
            }
        }
        // Shift down past the image so the text paints from its usual origin, then shift back so
        // the caller's origin is kept.
        g.translate(0, y);
        if (text != null) paint(g, 0, selected);
        g.translate(0, -y);
    }
}
