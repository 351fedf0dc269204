/*
 * Hands out proportional fonts in three sizes, plain or bold, creating each one on first request
 * and keeping it in a static field. The italic preference in Prefs is read only when a font is
 * first created, so later changes don't reach fonts already cached. Unknown sizes fall back to the
 * small plain font, which is also the default font.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class FontCache
{
    private static Font smallFont;
    private static Font smallBoldFont;
    private static Font mediumFont;
    private static Font mediumBoldFont;
    private static Font largeFont;
    private static Font largeBoldFont;
    /**
     * Public spacing and padding values, zero by default; nothing in this class reads them.
     */
    public static int lineSpacing = 0;
    public static int letterSpacing = 0;
    public static int paddingLeft = 0;
    public static int paddingRight = 0;
    
    public static final Font getDefaultFont()
    {
        return getSmallFont();
    }
    
    private static final Font getSmallFont()
    {
        if (smallFont == null) {
            // Italic replaces plain when the preference is set.
            smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Prefs.getInstance().fontStyle ? Font.STYLE_ITALIC : Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        return smallFont;
    }
    
    /**
     * size takes the Font.SIZE_ constants: the switch picks the size, then bold picks the variant.
     */
    public static final Font getFont(boolean bold, int size)
    {
        switch (size) {
        case Font.SIZE_SMALL:
            if (bold) {
                if (smallBoldFont == null) {
                    // Bold fonts add italic when the preference is set.
                    smallBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Prefs.getInstance().fontStyle ? Font.STYLE_BOLD | Font.STYLE_ITALIC : Font.STYLE_BOLD, Font.SIZE_SMALL);
                }
                return smallBoldFont;
            }
            return getSmallFont();
        case Font.SIZE_MEDIUM:
            if (bold) {
                if (mediumBoldFont == null) {
                    mediumBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Prefs.getInstance().fontStyle ? Font.STYLE_BOLD | Font.STYLE_ITALIC : Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                }
                return mediumBoldFont;
            }
            if (mediumFont == null) {
                mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Prefs.getInstance().fontStyle ? Font.STYLE_ITALIC : Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            }
            return mediumFont;
        case Font.SIZE_LARGE:
            if (bold) {
                if (largeBoldFont == null) {
                    largeBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Prefs.getInstance().fontStyle ? Font.STYLE_BOLD | Font.STYLE_ITALIC : Font.STYLE_BOLD, Font.SIZE_LARGE);
                }
                return largeBoldFont;
            }
            if (largeFont == null) {
                largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Prefs.getInstance().fontStyle ? Font.STYLE_ITALIC : Font.STYLE_PLAIN, Font.SIZE_LARGE);
            }
            return largeFont;
        default:
            return getSmallFont();
        }
    }
}
