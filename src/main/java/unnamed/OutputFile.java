package unnamed;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * A file (a file:/// URL) written through JSR-75: open creates it empty, each write appends.
 */
public final class OutputFile
{
    private final String url;

    private OutputFile(String url)
    {
        this.url = url;
    }

    /** Null when the file can't be created. */
    public static OutputFile open(String url)
    {
        try
        {
            FileConnection file = (FileConnection) Connector.open(url, Connector.READ_WRITE);
            if (file.exists()) file.truncate(0);
            else file.create();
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
            OutputStream out = file.openOutputStream(file.fileSize());
            out.write(data);
            out.close();
            file.close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
