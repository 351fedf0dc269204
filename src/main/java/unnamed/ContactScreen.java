package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The contact card's screen; here only what ItemListScreen's parameter needs. The contact-card
 * job completes it.
 */
public class ContactScreen
{
    Image cachedPhoto;
    boolean hasPhoto;
}
