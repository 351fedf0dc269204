package unnamed;

/**
 * A title line that starts with the title.
 */
public class TitleLabels extends LabelList
{
    public TitleLabels(String title)
    {
        // The title is always element 0; anything added later follows it.
        addElement(title);
    }
}
