package unnamed;

/**
 * Receives the path (a file:/// URL) chosen in the file browser.
 */
public interface ActionHandler
{
    /**
     * Called with the URL of the chosen file after a pick in the browser.
     */
    void onSelected(String path);
}
