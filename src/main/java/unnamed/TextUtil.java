package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Text helpers.
 */
public final class TextUtil
{
    /**
     * Breaks text into lines no wider than width, at spaces where it can and at '\n'. A leading
     * '%' (the description mark of "caption%description") ends an empty first line, the caption's.
     */
    public static Vector wrap(String text, int width, Font font)
    {
        Vector lines = new Vector();
        // "%text" gives an empty first line, then text wrapped from the character after '%'.
        int start = text.startsWith("%") ? 1 : 0;
        if (start == 1) lines.addElement("");
        while (start < text.length())
        {
            int end = start;
            int lastSpace = -1;
            // The line grows one character at a time while it still fits and no '\n' comes.
            while (end < text.length() && text.charAt(end) != '\n' && font.substringWidth(text, start, end - start + 1) <= width)
            {
                if (text.charAt(end) == ' ') lastSpace = end;
                end++;
            }
            // The line overflowed: break at its last space, if it has one past its first
            // character.
            if (end < text.length() && text.charAt(end) != '\n' && lastSpace > start) end = lastSpace;
            // A character wider than width still gets a line of its own, so the loop always
            // advances.
            if (end == start) end++;
            lines.addElement(text.substring(start, end));
            // The space or '\n' at the break is dropped, not carried to the next line.
            start = end < text.length() && (text.charAt(end) == '\n' || text.charAt(end) == ' ') ? end + 1 : end;
        }
        return lines;
    }

    private static final String[] LATIN = {"a", "b", "v", "g", "d", "e", "zh", "z", "i", "y", "k", "l", "m", "n", "o", "p",
        "r", "s", "t", "u", "f", "kh", "ts", "ch", "sh", "shch", "", "y", "", "e", "yu", "ya", "yo"};

    /** Cyrillic letters written in Latin ones ("\u0416\u0435\u043d\u044f" is "Zhenya"); other characters stay. */
    public static String transliterate(String text)
    {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            boolean upper = c >= '\u0410' && c <= '\u042f' || c == '\u0401';
            // А–Я and а–я map to 0–31 in LATIN; Ё and ё share slot 32; anything else gets -1 and
            // is kept as it is.
            int index = c == '\u0401' || c == '\u0451' ? 32 : upper ? c - 0x410 : c >= '\u0430' && c <= '\u044f' ? c - 0x430 : -1;
            String latin = index < 0 ? String.valueOf(c) : LATIN[index];
            // Upper case capitalizes only the first Latin letter, so Ж gives "Zh". The empty slots
            // drop their letter.
            out.append(upper && latin.length() > 0 ? latin.substring(0, 1).toUpperCase() + latin.substring(1) : latin);
        }
        return out.toString();
    }

    /** A jid as part of a file name: '@' becomes "_at_". */
    public static String encodeName(String name)
    {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < name.length(); i++)
        {
            if (name.charAt(i) == '@') out.append("_at_");
            else out.append(name.charAt(i));
        }
        return out.toString();
    }
}
