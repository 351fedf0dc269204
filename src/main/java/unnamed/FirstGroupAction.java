package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Loads (direction 0, from the chosen file) or saves (direction 1, into the chosen folder as
 * entries.dat) the stored entries of a type.
 */
public final class FirstGroupAction
{
    public FirstGroupAction(int direction, int type, String path)
    {
        transfer(EntryStore.STORE + type, direction, path, "entries.dat");
    }

    /** Copies record 0 of the RMS store from the file path, or into the file name in folder path. */
    static boolean transfer(String store, int direction, String path, String name)
    {
        try
        {
            if (direction == 0)
            {
                ResourceReader reader = ResourceReader.open(path);
                DataOutputStream out = RecordIO.createOutput();
                out.write(reader.readAll());
                reader.close();
                return RecordIO.write(out, store, 0, true);
            }
            DataInputStream in = RecordIO.openInput(store, 0);
            byte[] data = new byte[in == null ? 0 : in.available()];
            if (in != null) in.readFully(data);
            writeFile(path + name, data, false);
            return true;
        }
        catch (Exception e)
        {
            DeviceState.getInstance().mainScreen.log(e.toString());
            return false;
        }
    }

    /** Writes data into the file at url, after its old content when append is set. */
    static void writeFile(String url, byte[] data, boolean append) throws Exception
    {
        FileConnection file = (FileConnection) Connector.open(url);
        if (!file.exists()) file.create();
        else if (!append) file.truncate(0);
        OutputStream out = file.openOutputStream(append ? file.fileSize() : 0);
        out.write(data);
        out.close();
        file.close();
    }
}
