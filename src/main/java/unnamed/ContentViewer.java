package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

// Displays media content (image/text) and the back command.
public final class ContentViewer implements CommandListener { 
  private Display display;
  private Displayable previous;
  
  private Command backCommand = new Command(Strings.back, Command.BACK, 2);
  private Command exitCommand = new Command(Strings.stop, Command.BACK, 3);
  
  private int length;
  private byte[] data;
  private Prefs prefs;
  private Image image;
  
  
  /**
   * Captures the screen shown before this viewer so the back command can return to it.
   */
  public ContentViewer(Display d, String title, int mode) {
    this.display = d;
    this.previous = d.getCurrent();
    prefs = Prefs.getInstance();
    
    // Load the resource bytes.
    if (mode >= 1) {
      try {
        // A failed open or read is swallowed, leaving data null and length 0.
        FileStore resource = FileStore.open(title);
        data = resource.readAll();
        resource.close();
        // Length is taken before release so it survives the reader being released.
        length = data.length;
        resource.release();
      } catch (Exception e) {
        // ignore
      }
    }
    
    // Show the loaded image inside a Form with the back command.
    if (mode == 2) {
      // Decodes exactly length bytes from data starting at offset 0.
      image = Image.createImage(data, 0, length);
      Form imageForm = new Form(title);
      imageForm.append(new ImageItem(null, image, ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_CENTER, "[image]"));
      imageForm.addCommand(backCommand);
      imageForm.setCommandListener(this);
      display.setCurrent(imageForm);
    }
    
    // Show loaded text content inside a TextBox sized to the device limit.
    if (mode == 3) {
      // The title shows the byte count, and the box capacity is requested as length characters,
      // at least one, which a TextBox needs.
      TextBox textBox = new TextBox(title + "(" + length + " bytes)", null, Math.max(1, length), TextField.UNEDITABLE);
      textBox.addCommand(backCommand);
      textBox.setCommandListener(this);
      
      // An empty resource leaves the box blank and skips decoding.
      if (length > 0) {
        String text = new String();
        try {
          // The device may grant less than the requested size, so the text is cut to what fits.
          // With max 4000 and length 6000, only the first 4000 bytes are used.
          int max = textBox.getMaxSize();
          if (max > length) {
            text = new String(data, 0, length);
          } else {
            text = new String(data, 0, max);
          }
        } catch (Exception e) {
          // ignore
        }
        // With decodeText set, the text goes through decodeCp1251 before it is shown.
        if (prefs.decodeText) {
          textBox.setString(ColorGradient.decodeCp1251(text));
        } else {
          textBox.setString(text);
        }
      }
      textBox.setCommandListener(this);
      display.setCurrent(textBox);
    }
  }
  
  
  /**
   * Back restores whichever screen was current when this viewer was built.
   */
  public final void commandAction(Command command, Displayable displayable) {
    // Return to the previous screen when pressing the back command.
    if (command == backCommand) {
      display.setCurrent(previous);
    }
    // Stop and close the player if the exit command is invoked.
    if (command == exitCommand) {
      try {
        Player player = null;
        player.stop();
        player.close();
        return;
      } catch (Exception e) {
        return;
      }
    }
  }
}
