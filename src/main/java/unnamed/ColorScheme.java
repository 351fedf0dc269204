/*
 * Fills 51 colour slots with names and defaults in its static initializer, then overwrites them in
 * slot order from the RMS record, so stored colours win. setColor changes a slot in memory; save
 * writes all 51 ints back as one record.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The stored colour scheme: one 0xRRGGBB colour per kind, kept in the RMS store "colors".
 */
public final class ColorScheme
{
    public static final String[] colorNames = new String[51];
    static final int[] colors = new int[51];

    static
    {
        for (int i = 0; i < colors.length; i++)
        {
            // Slots without a name of their own are called by number, e.g. "Colour 5", and default
            // to black.
            colorNames[i] = "Colour " + i;
            colors[i] = 0x000000;
        }
        colorNames[0] = "Title";
        colors[0] = 0x3050a0;
        colorNames[1] = "Title text";
        colors[1] = 0xffffff;
        colorNames[2] = "Background";
        colors[2] = 0xffffff;
        colorNames[3] = "Selection";
        colors[3] = 0xb0c8f0;
        colorNames[4] = "Text";
        colorNames[36] = "Scroll bar border";
        colors[36] = 0x606060;
        colorNames[37] = "Scroll bar thumb";
        colors[37] = 0x3050a0;
        colorNames[38] = "Scroll bar track";
        colors[38] = 0xe0e0e0;
        DataInputStream in = RecordIO.openInput("colors", 0);
        try
        {
            // Reading goes in slot order; an exception ends it, so slots not yet read keep the
            // defaults above.
            for (int i = 0; i < colors.length; i++) colors[i] = in.readInt();
        }
        catch (Exception e)
        {
        }
    }

    public static void setColor(int kind, int color)
    {
        colors[kind] = color;
    }

    /**
     * Writes slot 0 first, the order the initializer reads; any failure is dropped.
     */
    static void save()
    {
        try
        {
            DataOutputStream out = RecordIO.createOutput();
            for (int i = 0; i < colors.length; i++) out.writeInt(colors[i]);
            RecordIO.write(out, "colors", 0, true);
        }
        catch (Exception e)
        {
        }
    }
}
