package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * A roster contact: a row of the main screen (its name or jid, and its avatar when set) and its
 * card, the fields and photo of its vCard.
 */
public class Contact extends TextItem
{
    /** vCard element names of the card's fields, and their labels. */
    static final Vector fieldKeys = new Vector();
    /**
     * Labels in the same order as fieldKeys.
     */
    static final Vector fieldNames = new Vector();
    /** Contacts whose card was read, by key. */
    private static final Hashtable cards = new Hashtable();

    String jid;
    String roomName;
    Image avatar;
    boolean avatarFixed;
    int avatarWidth;
    int avatarHeight;
    byte[] photo;
    boolean hasPhoto;
    private final String name;
    private final Hashtable fields = new Hashtable();
    private String photoType;

    static
    {
        // Index i names the same field in both arrays; store() writes the fields in this order, so
        // reordering changes the record layout.
        String[] keys = {"FN", "NICKNAME", "BDAY", "EMAIL", "URL", "TITLE", "DESC"};
        String[] names = {"Full name", "Nickname", "Birthday", "Email", "Web page", "Title", "About"};
        for (int i = 0; i < keys.length; i++)
        {
            fieldKeys.addElement(keys[i]);
            fieldNames.addElement(names[i]);
        }
    }

    /** The jid's part before '@' is also the name of a room. */
    public Contact(String jid, String name)
    {
        super(null);
        this.jid = jid;
        this.name = name;
        // Without '@' roomName is empty; "room@host" gives "room".
        roomName = jid.substring(0, Math.max(0, jid.indexOf('@')));
    }

    public String toString()
    {
        return name != null ? name : jid;
    }

    public String getName()
    {
        return name;
    }

    public String getKey()
    {
        return jid;
    }

    /** The RMS store the card is kept in. */
    public String getPath()
    {
        // Every contact's card goes into this one store.
        return "rms:/cards";
    }

    public String getField(int i)
    {
        return (String) fields.get(fieldKeys.elementAt(i));
    }

    public boolean isEmpty()
    {
        return fields.isEmpty() && !hasPhoto;
    }

    public void resetPhoto()
    {
        photo = null;
        hasPhoto = false;
    }

    /** ".png" for PHOTO/TYPE "image/png", ".jpg" for "image/jpeg"; none without a type. */
    public String getPhotoExtension()
    {
        if (photoType == null) return "";
        // The part after '/'; without a slash the whole type is used, e.g. "png" gives ".png".
        String type = photoType.substring(photoType.indexOf('/') + 1);
        return "." + (type.equals("jpeg") ? "jpg" : type);
    }

    /** Takes the fields and photo of a vCard element; null is an empty card. */
    void readCard(Stanza card)
    {
        // Earlier values are cleared first, so a field missing from the new card does not stay.
        fields.clear();
        resetPhoto();
        // Registered before the null check, so store() also finds a contact with an empty card.
        cards.put(getKey(), this);
        if (card == null) return;
        for (int i = 0; i < fieldKeys.size(); i++)
        {
            Stanza field = card.getChild((String) fieldKeys.elementAt(i));
            // EMAIL holds its address in USERID.
            if (field != null && field.getChild("USERID") != null) field = field.getChild("USERID");
            // Fields without text are left out, and getField then returns null for them.
            if (field != null && field.text != null) fields.put(fieldKeys.elementAt(i), field.text);
        }
        Stanza picture = card.getChild("PHOTO");
        Stanza data = picture == null ? null : picture.getChild("BINVAL");
        if (data != null && data.text != null)
        {
            photo = ColorGradient.decodeBase64(data.text);
            hasPhoto = true;
            // TYPE is read only when a photo is present.
            photoType = picture.getChild("TYPE") == null ? null : picture.getChild("TYPE").text;
        }
    }

    /**
     * Keeps the card of the contact with this key in the RMS store named path: one record (key,
     * field values, photo length and bytes), replaced when the key is there already.
     */
    static void store(String key, String path)
    {
        // The key must have been registered by readCard; an unknown key ends in the catch and
        // nothing is stored.
        Contact contact = (Contact) cards.get(key);
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(key);
            for (int i = 0; i < fieldKeys.size(); i++)
            {
                // A missing field is written as an empty string, so every record holds all seven
                // fields.
                out.writeUTF(contact.getField(i) == null ? "" : contact.getField(i));
            }
            // Length 0 stands for no photo.
            out.writeInt(contact.hasPhoto ? contact.photo.length : 0);
            if (contact.hasPhoto) out.write(contact.photo);
            byte[] data = bytes.toByteArray();
            RecordStore records = RecordStore.openRecordStore(path, true);
            RecordEnumeration all = records.enumerateRecords(null, null, false);
            int id = 0;
            // Every record starts with its key; the search stops at the first record whose key
            // matches.
            while (id == 0 && all.hasNextElement())
            {
                int next = all.nextRecordId();
                if (new DataInputStream(new ByteArrayInputStream(records.getRecord(next))).readUTF().equals(key)) id = next;
            }
            // A key not found adds a new record; a found one is overwritten in place.
            if (id == 0) records.addRecord(data, 0, data.length);
            else records.setRecord(id, data, 0, data.length);
            records.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }

    public int measureHeight()
    {
        // Tall enough for the avatar plus 4 pixels when there is one.
        return Math.max(super.measureHeight(), avatar == null ? 0 : avatarHeight + 4);
    }

    public void paintRow(Graphics g, int width, boolean selected)
    {
        // The text moves right by the avatar width plus 2 pixels; the translate is undone after
        // painting.
        int shift = avatar == null ? 0 : avatarWidth + 2;
        if (avatar != null) g.drawImage(avatar, 2, 2, Graphics.TOP | Graphics.LEFT);
        g.translate(shift, 0);
        paint(g, 0, selected);
        g.translate(-shift, 0);
    }

    public void commitSelection()
    {
        DeviceState.getInstance().mainScreen.openContact(this);
    }
}
