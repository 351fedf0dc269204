package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Reads a whole file (a file:/// URL) through JSR-75.
 */
public final class ResourceReader
{
    private FileConnection connection;

    public static ResourceReader open(String url) throws Exception
    {
        ResourceReader reader = new ResourceReader();
        reader.connection = (FileConnection) Connector.open(url, Connector.READ);
        return reader;
    }

    public final byte[] readAll() throws Exception
    {
        InputStream in = connection.openInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0;) bytes.write(buffer, 0, n);
        in.close();
        return bytes.toByteArray();
    }

    public final void close() throws Exception
    {
        connection.close();
    }

    public final void release()
    {
        connection = null;
    }
}
