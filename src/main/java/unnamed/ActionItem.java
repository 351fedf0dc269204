package unnamed;

/**
 * The card's close row: select stores the contact and leaves, as the Close command does.
 */
public final class ActionItem extends TextItem
{
    private final PhotoMenu menu;
    private final String label;

    public ActionItem(PhotoMenu menu, String label)
    {
        super(null);
        this.menu = menu;
        this.label = label;
    }

    public String toString()
    {
        return label;
    }

    public void commitSelection()
    {
        Contact contact = PhotoMenu.getContact(menu);
        // substring(5) drops "rms:/" from getPath(), so "rms:/cards" becomes the store name
        // "cards".
        Contact.store(contact.getKey(), contact.getPath().substring(5));
        menu.onReturn();
    }
}
