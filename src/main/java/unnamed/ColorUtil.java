/*
 * Keeps its own palette, copied from ColorScheme on first use, so setColor here leaves
 * ColorScheme.colors, which save() writes, unchanged. Also splits 0xRRGGBB ints into components
 * and converts to and from hex.
 */
package unnamed;

/**
 * The colours in use, taken from the stored scheme at start, and colour conversions.
 */
public final class ColorUtil
{
    private static int[] palette;

    public static int getColor(int kind)
    {
        if (palette == null)
        {
            palette = new int[ColorScheme.colors.length];
            System.arraycopy(ColorScheme.colors, 0, palette, 0, palette.length);
        }
        return palette[kind];
    }

    public static void setColor(int kind, int color)
    {
        // Makes sure the copy exists before writing into it.
        getColor(kind);
        palette[kind] = color;
    }

    public static void save()
    {
        ColorScheme.save();
    }

    public static int getRed(int color)
    {
        // The shift binds tighter than &: 0x3050a0 gives 0x30, that is 48.
        return color >> 16 & 255;
    }

    public static int getGreen(int color)
    {
        return color >> 8 & 255;
    }

    public static int getBlue(int color)
    {
        return color & 255;
    }

    /** Six hex digits, e.g. 255, 0, 16 gives "FF0010". */
    public static String toHex(int red, int green, int blue)
    {
        // The extra 0x1000000 makes seven digits, so dropping the first keeps leading zeros: 0, 0,
        // 16 gives "1000010", then "000010".
        String hex = Integer.toHexString(0x1000000 | red << 16 | green << 8 | blue).toUpperCase();
        return hex.substring(1);
    }

    public static int parseColor(String hex)
    {
        return Integer.parseInt(hex, 16);
    }
}
