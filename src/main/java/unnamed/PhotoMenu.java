/*
 * Builds a scrollable view of one contact: a photo status or thumbnail at the top, one item per
 * non-null field, a footer and a close item. updateItems owns the photo part and can be re-run
 * after a reset, because it first removes whatever photo items it added before. The menu is
 * rebuilt from the contact's photo state and the clipboard setting. Commands reset the photo, edit
 * it, copy field text to the clipboard or store the contact and close. onSelected writes the raw
 * photo bytes to a file named from the contact and the current date.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Shows the fields and the photo of a contact.
 */
public final class PhotoMenu extends ScreenBase implements ActionHandler
{
    /** Contact whose fields and photo are shown. */
    private Contact contact;
    
    /** Preview of the photo. */
    private HeaderItem thumbnail;
    
    /**
     * Added after the field items and before the close item.
     */
    private HeaderItem footerItem = new HeaderItem(Strings.contactFooter, false);
    /** Shown when the contact is empty. */
    private HeaderItem emptyItem = new HeaderItem(Strings.emptyContact, true);
    /** Status: no photo. */
    private HeaderItem noPhotoItem = new HeaderItem(Strings.noPhoto, false);
    
    /** Status: photo data can't be decoded. */
    private HeaderItem errorItem  = new HeaderItem(Strings.photoError, false);
    /** Status: photo data is only one byte long. */
    private HeaderItem emptyPhotoItem = new HeaderItem(Strings.emptyPhoto, false);
    
    private Selectable closeItem;
    
    /**
     * Holds the value of the field whose key is "URL"; stays empty if the contact has none.
     */
    private String url = "";
    
    private Clipboard clipboard = Clipboard.getInstance();
    
    private Command2 copyValueCommand = new Command2(Strings.copy, Command2.SCREEN, 1);
    private Command2 copyAllCommand   = new Command2("+ " + Strings.copy, Command2.SCREEN, 2);
    private Command2 closeCommand     = new Command2(Strings.close, Command2.SCREEN, 3);
    private Command2 editCommand      = new Command2(Strings.edit, Command2.SCREEN, 4);
    private Command2 resetCommand     = new Command2(Strings.reset, Command2.SCREEN, 5);
    
    private ContactScreen owner;
    
    /**
     * Uses the owner's contact and screen id. The field loop depends on Contact.fieldKeys and
     * Contact.fieldNames lining up index by index.
     */
    public PhotoMenu(final Display display, final Displayable previous,final ContactScreen owner)
    {
        super(display, previous,owner.getScreenId());
        
        Prefs.getInstance();
        super.display = display;
        
        contact = owner.contact;
        
        this.owner = owner;
        
        closeItem = new ActionItem(this, Strings.close);
        
        // An empty contact gets only a notice and the close item, with no photo part and no field
        // rows.
        if(contact.isEmpty())
        {
            super.items.addElement(emptyItem);
            super.items.addElement(closeItem);
        }
        else 
        {
            updateItems();
            
            // Show other parameters
            for (int i = 0; i < Contact.fieldKeys.size(); ++i)
            {
                final String value = contact.getField(i);
                final String name  = (String) Contact.fieldNames.elementAt(i);
                
                // Fields with no value or no display name are skipped, so only filled fields
                // appear.
                if (value == null || name == null) continue;
                
                // Every field except "URL" becomes a selectable WrappedTextItem; the URL field
                // becomes a UrlItem and is also remembered in url.
                if(!Contact.fieldKeys.elementAt(i).equals("URL"))
                {
                    final WrappedTextItem item = new WrappedTextItem(name, value, super.itemWidth);
        
                    item.selectable = true;
                    super.items.addElement(item);
                    
                    continue;
                }
                else
                {
                    url = value;
                    
                    final UrlItem urlItem = new UrlItem(this,url);
                    super.items.addElement(urlItem);
                }
            }
            
            super.items.addElement(footerItem);
            super.items.addElement(closeItem);
        }
        
        rebuildMenu();
        
        show(display);
        
        // previous is assigned after show has run.
        super.previous = previous;
    }

    private void updateItems()
    {
        // Removes every photo status item and the old thumbnail first, so calling this again after
        // a reset does not stack duplicates. Any exception during removal is ignored.
        try
        {
            super.items.removeElement(noPhotoItem);
            super.items.removeElement(errorItem);
            super.items.removeElement(thumbnail);
            super.items.removeElement(emptyPhotoItem);
        }
        catch (final Exception e) { }
        
        if (contact.hasPhoto)
        {
            try
            {
                final int photoSize = contact.photo.length;
                
                // A one-byte photo is treated as empty: the photo is dropped, hasPhoto is cleared
                // and the notice is appended rather than put first.
                if(photoSize == 1)
                {
                    contact.photo = null;
                    contact.hasPhoto = false;
                    super.items.addElement(emptyPhotoItem);
                }
                else
                {
                    // If the bytes can't be decoded, or photo is null while hasPhoto is set, the
                    // exception falls to the catch and errorItem is appended instead.
                    final Image embeddedPhoto = Image.createImage(contact.photo, 0, photoSize);
                    
                    thumbnail = new HeaderItem(embeddedPhoto, "minimized, size: " + String.valueOf(photoSize) + "b.");
                    
                    // Photos over 10240 bytes, that is 10 KB, are flagged on the thumbnail.
                    if(photoSize > 10240) thumbnail.oversized = true;
                    
                    super.items.insertElementAt(thumbnail, 0);
                    
                    // Optional scaling is passed to the device's image processor with the owning
                    // screen and the decoded image.
                    if (Prefs.getInstance().scalePhotos)
                    {
                        final ImageHelper imageHelper = new ImageHelper();
                        
                        DeviceState.getInstance().imageProcessor.process(imageHelper, owner, embeddedPhoto);
                    }
                }
            }
            catch (final Exception e)
            {
                super.items.addElement(errorItem);
            }
        }
        else 
            super.items.insertElementAt(noPhotoItem, 0);
        
        // Keeps the owner's flag in step with the contact, including when a one-byte photo was
        // just cleared.
        owner.hasPhoto = contact.hasPhoto;
    }
    
    @Override
    public final void onCommand(Command2 command, Displayable displayable)
    {
        if(command == resetCommand)
        {
            // The owner's cached photo is dropped too, and updateItems then replaces the thumbnail
            // with the no-photo notice.
            contact.resetPhoto();
            owner.cachedPhoto = null;
            
            updateItems();
        }
        
        if(command == closeCommand)
        {
            // Stores the contact under its key with the path minus its first five characters, then
            // leaves. The early return skips the base onCommand for close.
            Contact.store(contact.getKey(), contact.getPath().substring(5));
            
            onReturn();
            return;
        }
        
        if(command == editCommand)
        {
            new DialogScreen(null, super.display, this, this, true);
        }
        
        if(command == copyValueCommand)
        {
            // Copy selected value
            try
            {
                // Only works when the selected item is a WrappedTextItem; any other item throws, and
                // the exception is ignored, so the clipboard stays unchanged.
                Clipboard.setText(((WrappedTextItem) getSelectedItem()).getText() == null ? "" : ((WrappedTextItem) getSelectedItem()).getText() + "\n");
            }
            catch (final Exception e) { }
        }
        else if(command == copyAllCommand)
        {
            // Append selected value to the clipboard text
            try
            {
                // Result is the old clipboard text, a blank line, then the selected item's text
                // plus a newline. A non-text selection throws and leaves the clipboard unchanged.
                StringBuffer str = new StringBuffer(Clipboard.getText()).append("\n\n")
                        .append(((WrappedTextItem) getSelectedItem()).getText() == null ? "" : ((WrappedTextItem) getSelectedItem()).getText() + "\n");
                
                Clipboard.setText(str.toString());
            }
            catch (final Exception e) {}
        }
        
        // Every command except close also reaches the base handler.
        super.onCommand(command, displayable);
    }
    
    
    /**
     * Writes the photo into a file in the given folder.
     * 
     * @param path target folder
     */
    public final void onSelected(final String path)
    {
        // Does nothing when the contact has no photo.
        if (contact.hasPhoto)
        {
            final StringBuffer name = new StringBuffer().append("photo_");
            // The file name uses the contact's name, or its key when there is no name: "photo_" +
            // name + "_" + the formatted current time, passed through PathUtil.toSafeName,
            // followed by the photo's extension.
            final String contactName = contact.getName() != null ? contact.getName() : contact.getKey();
            
            if (Prefs.getInstance().transliterateNames)
                name.append(TextUtil.transliterate(contactName));
            else
                name.append(contactName);
            
            name.append('_').append(DateUtil.format(DateUtil.now()).trim());
            
            final String fileName = PathUtil.toSafeName(name.toString());
            final OutputFile imageFile = OutputFile.open(path + fileName + contact.getPhotoExtension());
            
            imageFile.write(contact.photo);
        }
    }
    
    private void rebuildMenu()
    {
        // Default and back always come first and close always comes last. Edit and reset appear
        // only with a photo, and the copy commands only when the clipboard setting is on.
        commands.removeAllElements();
        addMenuCommand(super.defaultCommand);
        addMenuCommand(super.backCommand);
        
        if(contact != null)
        {
            if(contact.hasPhoto)
            {
                addMenuCommand(editCommand);
                editCommand.setIcon(21);
                
                addMenuCommand(resetCommand);
                resetCommand.setIcon(65);
            }
            
            /// Доступные пункты меню в зависимости от поддержки устройством функции "clipboard"
            if(Prefs.getInstance().clipboardEnabled)
            {
                addMenuCommand(copyValueCommand);
                copyValueCommand.setIcon(19);
                
                // Appending makes sense only when the clipboard already holds text.
                if (!Clipboard.isEmpty())
                {
                    addMenuCommand(copyAllCommand);
                }
                
                copyAllCommand.setIcon(35);
            }
        }
        
        addMenuCommand(closeCommand);
        closeCommand.setIcon(16);
    }
    
    
    public final String getTitle()
    {
        return Strings.contactTitle;
    }
    
    
    public final void open()
    {
        showMenu();
    }
    
    
    /**
     * Rebuilds the menu so it reflects the current photo and clipboard state, opens it, and
     * records screen id 23 both in AppConfig and as the return value.
     */
    public final int showMenu()
    {
        rebuildMenu();
        
        new MenuScreen(super.display, previous, this, commands);
        AppConfig.getInstance().currentScreen = 23;
        
        updateView();
        
        return 23;
    }
    
    
    static Contact getContact(PhotoMenu menu)
    {
        return menu.contact;
    }

    
    static String getUrl(PhotoMenu menu)
    {
        return menu.url;
    }
}
