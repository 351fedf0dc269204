package unnamed;

/**
 * A menu row: its text and the id the menu acts on.
 */
public class MenuItem extends TextItem
{
    String text;
    /**
     * Only whoever handles the selection reads this; the row itself shows just the text.
     */
    public int id;

    public MenuItem(String text, int id)
    {
        super(null);
        this.text = text;
        this.id = id;
    }

    public String toString()
    {
        return text;
    }
}
