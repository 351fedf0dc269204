package unnamed;

import java.util.Vector;

/**
 * The codes of the glyph cells, in cell order, one a line in /images/glyphs.txt.
 */
public final class ItemStore
{
    private static ItemStore instance;
    /**
     * Read once, when the single instance is made; getItems returns this same vector each time.
     */
    private final Vector items = new ResourceLoader().load("/images/glyphs.txt", 1)[0];

    public static ItemStore getInstance()
    {
        if (instance == null) instance = new ItemStore();
        return instance;
    }

    public Vector getItems()
    {
        return items;
    }
}
