package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A stored entry: a key, a name and a text; as a list row it shows its name.
 */
public final class Entry extends TextItem
{
    String key;
    String name;
    String text;

    public Entry(String key, String name, String text)
    {
        super(null);
        this.key = key;
        this.name = name;
        this.text = text;
    }

    public Entry(DataInputStream in) throws IOException
    {
        // Reads in the order writeTo writes (key, name, text). Changing either order breaks the
        // entries already stored.
        this(in.readUTF(), in.readUTF(), in.readUTF());
    }

    public String getText()
    {
        return text;
    }

    final void writeTo(DataOutputStream out) throws IOException
    {
        // All three fields must be non-null, because writeUTF throws on null.
        out.writeUTF(key);
        out.writeUTF(name);
        out.writeUTF(text);
    }

    public String toString()
    {
        return name;
    }
}
