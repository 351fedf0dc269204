package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Loads (direction 0, from the chosen file) or saves (direction 1, into the chosen folder as
 * entries.dat) the stored entries of a type.
 */
public final class FirstGroupAction
{
    public FirstGroupAction(int direction, int type, String path)
    {
        // The result is not used; failures are only logged.
        transfer(EntryStore.STORE + type, direction, path, "entries.dat");
    }

    /** Copies record 0 of the RMS store from the file path, or into the file name in folder path. */
    static boolean transfer(String store, int direction, String path, String name)
    {
        try
        {
            // 0 replaces record 0 with the file's bytes; any other value saves.
            if (direction == 0)
            {
                FileStore reader = FileStore.open(path);
                DataOutputStream out = RecordIO.createOutput();
                out.write(reader.readAll());
                reader.close();
                return RecordIO.write(out, store, 0, true);
            }
            DataInputStream in = RecordIO.openInput(store, 0);
            // A store with no record gives an empty file.
            byte[] data = new byte[in == null ? 0 : in.available()];
            if (in != null) in.readFully(data);
            // path is the folder URL ending in '/', so name is appended to it directly.
            return OutputFile.open(path + name).write(data);
        }
        catch (Exception e)
        {
            // Errors are logged and reported as false.
            DeviceState.getInstance().mainScreen.log(e.toString());
            return false;
        }
    }
}
