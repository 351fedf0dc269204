/*
 * The constructor does all the work on the main screen's stores vector. With true it writes every
 * StoreEntry, in list order, into one record of "stores"; with false it reads that record back
 * into the list. An IOException is caught and ends the work.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Saves (true) the main screen's store list into the RMS store "stores", or loads it (false).
 */
public final class StoreSaver
{
    public StoreSaver(boolean save)
    {
        Vector stores = DeviceState.getInstance().mainScreen.stores;
        try
        {
            if (save)
            {
                DataOutputStream out = RecordIO.createOutput();
                // Entries are written back to back with no count, so loading reads entries until
                // available() reaches 0.
                for (int i = 0; i < stores.size(); i++) ((StoreEntry) stores.elementAt(i)).writeTo(out);
                RecordIO.write(out, "stores", 0, true);
                return;
            }
            DataInputStream in = RecordIO.openInput("stores", 0);
            // The list is cleared only after openInput returns, so an exception from it leaves the
            // old list; a null input leaves the list empty.
            stores.removeAllElements();
            while (in != null && in.available() > 0) stores.addElement(new StoreEntry(in));
        }
        catch (IOException e)
        {
        }
    }
}
