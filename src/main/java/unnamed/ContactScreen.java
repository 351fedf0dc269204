package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Shows one contact: its name, its jid and the thumbnail of its photo once the card made one.
 * Card fetches the contact's vCard from the server and opens it (PhotoMenu).
 */
public class ContactScreen extends ScreenBase implements ResponseListener
{
    Contact contact;
    Image cachedPhoto;
    boolean hasPhoto;
    private final Command2 cardCommand = new Command2(Strings.cardLabel, Command2.SCREEN, 2);

    public ContactScreen(Display display, Displayable previous, Contact contact)
    {
        super(display, previous, contact.toString());
        this.contact = contact;
        addMenuCommand(cardCommand);
        show(display);
    }

    int getScreenId()
    {
        return 22;
    }

    /**
     * Rebuilt on every show, so a cachedPhoto set while another screen was up appears when this
     * screen comes back.
     */
    protected void showNotify()
    {
        items.removeAllElements();
        items.addElement(new HeaderItem(cachedPhoto, contact.toString()));
        items.addElement(new HeaderItem(contact.jid, false));
    }

    public void onCommand(Command2 command, Displayable displayable)
    {
        if (command == cardCommand)
        {
            // The id "card" is what handleResult matches the reply against.
            Stanza request = new MessageStanza(contact.jid, 1, "card");
            request.addChild("vCard", "vcard-temp");
            // The listener is registered before the request goes out, so a fast reply is not
            // missed.
            DeviceState.getInstance().client.responseListeners.add(this);
            DeviceState.getInstance().client.send(request);
        }
        else super.onCommand(command, displayable);
    }

    /** The reply to Card (an error is an empty card). */
    public int handleResult(Stanza stanza)
    {
        // Only the reply with id "card" is taken; any other stanza is passed over.
        if (!"card".equals(stanza.getAttribute("id"))) return 0;
        contact.readCard(stanza.findChild("vCard", "vcard-temp"));
        new PhotoMenu(display, this, this);
        return 2;
    }
}
