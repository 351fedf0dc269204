package unnamed;

/**
 * Loads the program's images.
 */
public final class ImageLoader
{
    /** The glyph image: square cells, 16 a row, in the order of ItemStore's codes. */
    public static ImageHelper loadGlyphs()
    {
        // Sixteen cells a row; the cell order must match the lines of glyphs.txt.
        return new ImageHelper("/images/glyphs.png", 0, 16);
    }
}
