package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * A file or folder (a file:/// URL) read through JSR-75.
 */
public final class FileStore
{
    private FileConnection connection;

    private FileStore(FileConnection connection)
    {
        this.connection = connection;
    }

    public static FileStore open(String url) throws IOException
    {
        return new FileStore((FileConnection) Connector.open(url, Connector.READ));
    }

    /** The names in the folder; hidden ones too when includeHidden. */
    public Vector list(boolean includeHidden) throws IOException
    {
        Vector names = new Vector();
        // "*" matches every name; includeHidden is passed through to JSR-75.
        for (Enumeration all = connection.list("*", includeHidden); all.hasMoreElements();)
        {
            names.addElement(all.nextElement());
        }
        return names;
    }

    public byte[] readAll() throws IOException
    {
        // The stream is opened here and closed by readAll; the connection stays open until close.
        return readAll(connection.openInputStream());
    }

    /** Everything the stream holds; the stream is closed. */
    static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // read returns -1 at the end; with a non-empty buffer it does not return 0.
        for (int count; (count = in.read(buffer)) > 0;)
        {
            out.write(buffer, 0, count);
        }
        // The stream is closed here even though the caller opened it.
        in.close();
        return out.toByteArray();
    }

    public void close() throws IOException
    {
        connection.close();
    }

    /** Drops the closed connection. */
    public void release()
    {
        // Call only after close; list, readAll or close would then dereference null.
        connection = null;
    }
}
