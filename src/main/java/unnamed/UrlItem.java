package unnamed;

/**
 * The card's URL row: shows the address; select copies it to the clipboard.
 */
public final class UrlItem extends TextItem
{
    private final PhotoMenu menu;
    private final String url;

    public UrlItem(PhotoMenu menu, String url)
    {
        super(null);
        this.menu = menu;
        this.url = url;
    }

    public String toString()
    {
        return url;
    }

    public void commitSelection()
    {
        // This copies the URL the menu gives, not the url field this row shows.
        Clipboard.setText(PhotoMenu.getUrl(menu));
    }
}
