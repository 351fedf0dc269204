package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Imports a certificate file chosen in the file browser into a store: the store's file then
 * holds the certificate.
 */
public final class CertImport implements ActionHandler
{
    private final StoreEntry store;

    public CertImport(Display display, String name)
    {
        store = StoreEntry.find(name);
        Displayable current = display.getCurrent();
        // From a MenuScreen, the browser returns to the screen below the menu.
        new DialogScreen(null, display, this, current instanceof MenuScreen ? ((MenuScreen) current).previous : current, false);
    }

    public void onSelected(String path)
    {
        try
        {
            FileStore reader = FileStore.open(path);
            byte[] data = reader.readAll();
            reader.close();
            // The whole file that was read is written to the store's path.
            OutputFile.open(store.path).write(data);
        }
        catch (Exception e)
        {
            // Every failure is only logged, including a name with no store, which leaves store
            // null.
            DeviceState.getInstance().mainScreen.log(e.toString());
        }
    }
}
