package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A store of the main screen's store list: a name and the file (path) that holds the store; as
 * a list row it shows its name.
 */
public final class StoreEntry extends TextItem
{
    String name;
    String path;
    int format;
    boolean readOnly;
    private final String password;

    public StoreEntry(String name, String path, int format, boolean readOnly, String password)
    {
        // With no font of its own, the row uses the default font.
        super(null);
        this.name = name;
        this.path = path;
        this.format = format;
        this.readOnly = readOnly;
        this.password = password;
    }

    public StoreEntry(DataInputStream in) throws IOException
    {
        // Arguments are evaluated left to right, so this read order must match writeTo: name,
        // path, format, readOnly, password.
        this(in.readUTF(), in.readUTF(), in.readInt(), in.readBoolean(), in.readUTF());
    }

    public String getPassword()
    {
        return password;
    }

    /**
     * This field order is the record format; change it only together with the stream constructor.
     */
    final void writeTo(DataOutputStream out) throws IOException
    {
        out.writeUTF(name);
        out.writeUTF(path);
        out.writeInt(format);
        out.writeBoolean(readOnly);
        out.writeUTF(password);
    }

    /** The store of the main screen's list with this name, or null. */
    static StoreEntry find(String name)
    {
        java.util.Vector stores = DeviceState.getInstance().mainScreen.stores;
        for (int i = 0; i < stores.size(); i++)
        {
            // The match is exact and case-sensitive, and the first store with the name wins.
            if (((StoreEntry) stores.elementAt(i)).name.equals(name)) return (StoreEntry) stores.elementAt(i);
        }
        return null;
    }

    public String toString()
    {
        return name;
    }
}
