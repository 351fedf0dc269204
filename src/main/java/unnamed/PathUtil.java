package unnamed;

/**
 * File path helpers.
 */
public final class PathUtil
{
    /** The name with each character a file name or URL can't hold replaced by '_'. */
    public static String toSafeName(String name)
    {
        StringBuffer safe = new StringBuffer(name);
        for (int i = 0; i < safe.length(); i++)
        {
            // Each character of this set becomes '_', so "a b:c" gives "a_b_c"; the length never
            // changes.
            if (" \\/:*?\"<>|%#".indexOf(safe.charAt(i)) >= 0) safe.setCharAt(i, '_');
        }
        return safe.toString();
    }
}
