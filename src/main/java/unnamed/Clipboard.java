/*
 * Holds one string in a static field shared by the whole program; all methods are static, so
 * getInstance adds nothing to the static calls.
 */
package unnamed;

/**
 * The program's own clipboard: one text, empty at start.
 */
public final class Clipboard
{
    private static final Clipboard instance = new Clipboard();
    private static String text = "";

    public static Clipboard getInstance()
    {
        return instance;
    }

    public static void setText(String value)
    {
        text = value;
    }

    public static String getText()
    {
        return text;
    }

    public static boolean isEmpty()
    {
        return text.length() == 0;
    }
}
