package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Shows one detail of a store, read from its file: the certificate (kind 1, the file's text),
 * its CN (2), the captcha (3, the file as an image) or the store's URI (4, its path).
 */
public final class StoreDetails
{
    public StoreDetails(Display display, Displayable parent, String name, short kind)
    {
        StoreEntry store = StoreEntry.find(name);
        String text = store.path;
        Image image = null;
        try
        {
            if (kind != 4)
            {
                FileStore reader = FileStore.open(store.path);
                byte[] data = reader.readAll();
                reader.close();
                text = new String(data, "UTF-8");
                if (kind == 2) text = commonName(text);
                if (kind == 3)
                {
                    image = Image.createImage(data, 0, data.length);
                    // Only the image is shown for a captcha.
                    text = null;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure shows the exception's text in place of the detail.
            text = e.toString();
        }
        Alert alert = new Alert(name, text, image, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        // Parent is made current first, because a dismissed alert returns to the screen that was
        // current before it.
        display.setCurrent(parent);
        display.setCurrent(alert);
    }

    /** The value after "CN=" up to the next ',' or line end; "" when there is none. */
    static String commonName(String text)
    {
        int start = text.indexOf("CN=");
        if (start < 0) return "";
        // The value also stops at '/', so "C=US, CN=example.org, O=X" gives "example.org" and
        // "CN=" alone gives "".
        int end = start + 3;
        while (end < text.length() && ",/\r\n".indexOf(text.charAt(end)) < 0) end++;
        return text.substring(start + 3, end);
    }
}
