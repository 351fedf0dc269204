package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A key of the key list: a name, the phone key it is on (value) and how it is pressed
 * (secondValue); as a list row it shows its name.
 */
public final class Profile extends TextItem
{
    static final String[] valueNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#"};
    static final String[] secondValueNames = {"Press", "Hold"};

    String name;
    int value;
    int secondValue;

    public Profile()
    {
        super(null);
    }

    /**
     * Reads fields in the order writeTo writes them: name, value, secondValue. The two must change
     * together.
     */
    public Profile(DataInputStream in) throws IOException
    {
        super(null);
        name = in.readUTF();
        value = in.readInt();
        secondValue = in.readInt();
    }

    final void writeTo(DataOutputStream out)
    {
        try
        {
            out.writeUTF(name);
            out.writeInt(value);
            out.writeInt(secondValue);
        }
        catch (IOException e)
        {
        }
    }

    public String toString()
    {
        return name;
    }
}
