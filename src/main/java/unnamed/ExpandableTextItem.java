/*
 * Draws a text item whose label, when it contains '%', is split into a caption before the '%' and
 * a body from the '%' on. The body is wrapped once, at construction, into a Vector of lines. paint
 * and getTextHeight both read that one wrapped Vector and the expanded flag. An expanded item with
 * '%' shows the caption, a white rounded box and the wrapped lines; every other case draws a
 * single line. paint clips to getTextHeight, so after toggleExpanded the drawing and the measured
 * height change together.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ExpandableTextItem extends TextItem {

	private boolean expanded;
	private String text;
	private String caption;
	private boolean selectable;
	private Vector wrappedLines;
	private AppConfig theme;
	private int lineHeight;

	public ExpandableTextItem(String label, boolean expanded, boolean single) {
		
		super(null);
		this.expanded = false;
		text = "";
		caption = "";
		selectable = true;
		wrappedLines = new Vector();
		theme = AppConfig.getInstance();
		lineHeight = getFont().getHeight();

		// For "Name:%abc" the caption is "Name:" and the text is "%abc"; only the first '%' splits
		// the label.
		if (label.indexOf("%") > -1) {
			
			// The kept text still starts with '%', which paint and getTextHeight test to choose the
			// boxed layout.
			text = label.substring(label.indexOf("%"), label.length());
			caption = label.substring(0, label.indexOf("%"));

		} else {
	
			text = label;		

		}

		// The item starts expanded.
		this.expanded = true;

		Tracker.track(44);		

		// Wraps once to the screen width minus 50; element 0 of wrappedLines is read by paint and
		// getTextHeight.
		wrappedLines.addElement(TextUtil.wrap(text,
				(this.theme.screenWidth - 50), getFont()));

	}

	public final String toString() {
		
		return text;
	
	}

	public final void toggleExpanded() {

		expanded = !expanded;


	}

	public final void paint(Graphics g, int x, boolean selected) {

		g.setFont(getFont());

		if (toString() != null) {

			Vector lines = (Vector) wrappedLines.elementAt(0);
			int lineCount = lines.size();

			// Clipping to getTextHeight keeps the box and the lines inside the item's measured
			// height.
			g.clipRect(0, 0, g.getClipWidth(), getTextHeight());
			int y = 0;

			if (expanded) {

				if (toString().indexOf("%") > -1) {

					// the box below the first line holds the remaining lines
					int boxHeight = 0;

					// Example: three wrapped lines with lineHeight 10 give a 20-pixel box starting
					// at y 12. The lines land at y 0, 12 and 22, so every line after the first
					// sits inside the box.
					boxHeight += lineHeight * (lineCount - 1);

					g.drawString(caption, 4 - x, 0, Graphics.TOP | Graphics.LEFT);
					g.setColor(0xffffff);
					g.fillRoundRect(15, lineHeight + 2, (theme.screenWidth - 30), boxHeight, 9, 9);
					g.setColor(0x000000);
					g.drawRoundRect(15, lineHeight + 2, (theme.screenWidth - 30), boxHeight, 9, 9);

					g.setColor(0x000000);
					for (int line = 0; line < lineCount; line++) {
				
						if (line == 0)
							g.drawString((String) lines.elementAt(line), 3, y,
									Graphics.TOP | Graphics.LEFT);
						else
							g.drawString((String) lines.elementAt(line), 18, y + 2,
									Graphics.TOP | Graphics.LEFT);
						y += lineHeight;
					}

				} else {
				
					g.drawString(toString(), 4 - x, this.top, Graphics.TOP | Graphics.LEFT);	
			
				}
			
			} else {

				if (toString().indexOf("%") > -1)
					g.drawString(caption, 4 - x,
							this.top, Graphics.TOP | Graphics.LEFT);
				else
					g.drawString(toString(), 4 - x, this.top, Graphics.TOP | Graphics.LEFT);

			}

		}

	}

	public final int getLineCount() {

		return -1;
	
	}

	public final int getTextHeight() {

		Vector lines = (Vector) wrappedLines.elementAt(0);

		if (expanded) {

			// An empty wrap still reserves one line.
			if (lines.size() < 1)
				return lineHeight;
			if (toString().indexOf("%") > -1) {

				// Three lines of height 10 give 37, which covers the box bottom at 32 plus a
				// margin.
				return (lines.size() * lineHeight) + 7;
			
			}

			return lineHeight;
		
		}

		return lineHeight;
	
	}

	public final boolean isSelectable() {
		
		return selectable;
	
	}

}
