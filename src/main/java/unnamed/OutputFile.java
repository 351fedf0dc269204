package unnamed;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * A file (a file:/// URL) written through JSR-75: open creates it (empty unless append is set),
 * each write appends.
 */
public final class OutputFile
{
    /**
     * Each write reopens the file from this URL; no connection stays open between calls.
     */
    private final String url;

    private OutputFile(String url)
    {
        this.url = url;
    }

    public static OutputFile open(String url)
    {
        return open(url, false);
    }

    /** Null when the file can't be created. */
    public static OutputFile open(String url, boolean append)
    {
        try
        {
            // Leaves the file existing and, unless append is set, empty, so later writes start
            // from a known state.
            FileConnection file = (FileConnection) Connector.open(url, Connector.READ_WRITE);
            if (!file.exists()) file.create();
            else if (!append) file.truncate(0);
            file.close();
            return new OutputFile(url);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public final boolean write(byte[] data)
    {
        try
        {
            FileConnection file = (FileConnection) Connector.open(url, Connector.READ_WRITE);
            // Opening the stream at the current size makes every write land after the existing
            // content.
            OutputStream out = file.openOutputStream(file.fileSize());
            out.write(data);
            out.close();
            file.close();
            return true;
        }
        catch (Exception e)
        {
            // Any failure, including opening the connection, comes back as false.
            return false;
        }
    }
}
