package unnamed;

/**
 * A row of SettingsForm that shows its label and acts when selected.
 */
public abstract class ButtonItem extends TextItem
{
    /**
     * The settings form this row acts on when selected.
     */
    final SettingsForm form;
    private final String label;

    public ButtonItem(SettingsForm form, String label)
    {
        // The row has no text of its own; toString gives the label.
        super(null);
        this.form = form;
        this.label = label;
    }

    public String toString()
    {
        return label;
    }
}
