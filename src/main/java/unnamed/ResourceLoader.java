package unnamed;

import java.util.Vector;

/**
 * Reads a UTF-8 table resource: one row a line, columns split by tabs or spaces; column i of all
 * rows is Vector i of the result. Missing resources give empty columns.
 */
public final class ResourceLoader
{
    public final Vector[] load(String path, int columns)
    {
        Vector[] table = new Vector[columns];
        for (int i = 0; i < columns; i++) table[i] = new Vector();
        try
        {
            // The added newline lets the loop also take a last line that has no line break.
            String text = new String(FileStore.readAll(getClass().getResourceAsStream(path)), "UTF-8") + "\n";
            for (int start = 0, end; (end = text.indexOf('\n', start)) >= 0; start = end + 1)
            {
                // trim also drops the '\r' of CRLF lines and blank lines are skipped, so columns
                // only get real rows.
                String line = text.substring(start, end).trim();
                if (line.length() == 0) continue;
                for (int i = 0; i < columns; i++)
                {
                    // Every column but the last stops at the first space or tab. The last takes
                    // the rest, so with 2 columns "a  b c" gives "a" and "b c".
                    int cut = i == columns - 1 ? -1 : nextBreak(line);
                    table[i].addElement(cut < 0 ? line : line.substring(0, cut));
                    // A short line fills the remaining columns with "", which keeps all columns
                    // the same length.
                    line = cut < 0 ? "" : line.substring(cut).trim();
                }
            }
        }
        catch (Exception e)
        {
        }
        return table;
    }

    private static int nextBreak(String line)
    {
        int space = line.indexOf(' ');
        int tab = line.indexOf('\t');
        // Returns the earlier of the two breaks, or -1 when the line has neither.
        return space < 0 ? tab : tab < 0 ? space : Math.min(space, tab);
    }
}
