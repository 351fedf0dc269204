/*
 * Lazily created singleton holding the key list, read once as Profile records from the keys_db
 * record store.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The key list, loaded from the RMS store "keys_db" that PrivacyListsScreen.saveKeys writes.
 */
public final class KeyManager
{
    private static KeyManager instance;

    Vector keys = new Vector();

    public static KeyManager getInstance()
    {
        if (instance == null) instance = new KeyManager();
        return instance;
    }

    KeyManager()
    {
        DataInputStream in = RecordIO.openInput("keys_db", 0);
        // A missing store leaves the list empty; a read error keeps the profiles read before it.
        try
        {
            while (in != null && in.available() > 0) keys.addElement(new Profile(in));
        }
        catch (IOException e)
        {
        }
    }
}
