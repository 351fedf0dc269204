/*
 * Mutable pair of a text string and an integer index.
 */
package unnamed;

public final class TextEntry
{
    public String text;
    public int index;
    
    public TextEntry(String text, int index)
    {
        this.text = text;
        this.index = index;
    }
}
