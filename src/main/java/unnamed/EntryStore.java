package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The entries of one type, kept in the RMS store "entries" + type.
 */
public final class EntryStore
{
    static final String STORE = "entries";

    Vector entries = new Vector();
    private final String store;
    private int usedSize;

    public EntryStore(int type)
    {
        store = STORE + type;
        DataInputStream in = RecordIO.openInput(store, 0);
        // No record means an empty store.
        if (in == null) return;
        try
        {
            // The record's byte count, taken before any entry is read.
            usedSize = in.available();
            while (in.available() > 0) entries.addElement(new Entry(in));
        }
        catch (IOException e)
        {
        }
    }

    /** The entry at index, or null when there is none. */
    public Entry getEntry(int index)
    {
        return index >= 0 && index < entries.size() ? (Entry) entries.elementAt(index) : null;
    }

    /** Bytes the entries take in the record store. */
    public int getUsedSize()
    {
        return usedSize;
    }

    public void remove(int index)
    {
        entries.removeElementAt(index);
        save();
    }

    public void save()
    {
        DataOutputStream out = RecordIO.createOutput();
        try
        {
            // Entries are written in vector order, so indexes stay the same after a reload.
            for (int i = 0; i < entries.size(); i++) getEntry(i).writeTo(out);
        }
        catch (IOException e)
        {
        }
        // Taken from the stream that is about to be stored, so getUsedSize matches the record.
        usedSize = out.size();
        RecordIO.write(out, store, 0, true);
    }

    /** Frees the loaded entries. */
    public void release()
    {
        entries.removeAllElements();
    }
}
