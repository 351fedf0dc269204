package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Text helpers.
 */
public final class TextUtil
{
    /** Breaks text into lines no wider than width, at spaces where it can and at '\n'. */
    public static Vector wrap(String text, int width, Font font)
    {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length())
        {
            int end = start;
            int lastSpace = -1;
            while (end < text.length() && text.charAt(end) != '\n' && font.substringWidth(text, start, end - start + 1) <= width)
            {
                if (text.charAt(end) == ' ') lastSpace = end;
                end++;
            }
            if (end < text.length() && text.charAt(end) != '\n' && lastSpace > start) end = lastSpace;
            if (end == start) end++;
            lines.addElement(text.substring(start, end));
            start = end < text.length() && (text.charAt(end) == '\n' || text.charAt(end) == ' ') ? end + 1 : end;
        }
        return lines;
    }
}
