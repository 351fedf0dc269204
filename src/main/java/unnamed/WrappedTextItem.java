/*
 * A text item that splits its text into lines the first time its height is measured with a
 * positive width, then paints an optional title followed by those lines. paint draws nothing until
 * measureHeight has done that wrap and set laidOut. Before the wrap, the reported height is one
 * line, or the title's height when there is a title.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WrappedTextItem extends TextItem
{
	private Vector lines = null;
	private String text; 
	private String title;
	/**
	 * Public and false unless set from outside; isSelectable reports it as it stands.
	 */
	public boolean selectable;
	private Font font;
	private int lineHeight;
	private Font titleFont;
	private int titleHeight;
	private boolean laidOut;

	private int height = 0;
	private int width;
	
	public WrappedTextItem(String titleText, String text, int availableWidth)
	{
		super(null);
		this.text = text;
		title = titleText;
		font = FontCache.getFont(true, FontCache.letterSpacing);
		lineHeight = font.getHeight();
		height = lineHeight;
		width = availableWidth;
		if (title != null)
		{
			titleFont = FontCache.getFont(true, FontCache.letterSpacing);
			titleHeight = titleFont.getHeight();
			height = titleHeight;
		}
	}
	
	public final String getText()
	{
		return text;
	}
	
	public final String toString()
	{
		if (title == null)
		{
			return text;
		}
		return title + "\n" + text;
	}

	public final int getMaxHeight()
	{
		return -1;
	}

	public final int measureHeight()
	{
		// wrap the text once, on the first measurement with a known width
		if (lines == null && width > 0)
		{
			// Ten pixels come off the width as margin; keeping the result in lines stops later
			// calls from wrapping again.
			lines = TextUtil.wrap(text, width - 10, font);
			// Three lines of height 12 give 12*3+2 = 38; a title 14 high adds 14+2, giving 54.
			height = lineHeight * lines.size() + 2;
			if (title != null)
			{
				height += titleHeight + 2;
			}
			laidOut = true;
		}
		return height;
	}

	public final void paint(Graphics g, int contentWidth, boolean selected)
	{
		if (!laidOut)
		{
			return;
		}
		int y = 0;
		if (title != null)
		{
			g.setFont(titleFont);
			g.drawString(title, 2, 0, Graphics.TOP | Graphics.LEFT);
			y = titleHeight;
		}
		g.setFont(font);
		for (int i=0; i < lines.size(); i++)
		{
			g.drawString((String)lines.elementAt(i), 2, y, Graphics.TOP | Graphics.LEFT);
			y += lineHeight;
		}
	}

	public final boolean isSelectable()
	{
		return selectable;
	}
}
