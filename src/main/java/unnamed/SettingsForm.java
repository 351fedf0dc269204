/*
 * Builds a form from the Prefs values and, on save, writes them back and then saves and applies
 * Prefs. Some fields are tied to settings.level being at least 1 and exist only at that level.
 * save and rebuildCommands repeat the same level test, so they touch only fields that were
 * created. loadAvatars scans the avatar folder and gives each matching file's scaled image to its
 * matching contact. The folder command opens a DialogScreen, and the chosen path comes back
 * through onSelected.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Edits Prefs; the folder and buttons exist only when settings.level is at least 1.
 */
public final class SettingsForm extends FormScreen implements ActionHandler {

	private Command2 folderCommand;
	private Command2 saveCommand;
	private ChoiceItem folderField;
	private GaugeField maxAvatarHeightField;
	private GaugeField maxAvatarWidthField;
	private ValueField showStatusField;
	private ValueField autoSaveField;
	private ValueField notifyField;
	private ValueField historyField;
	private ValueField sortField;
	private ButtonItem updateItem;
	private ButtonItem checkItem;
	private ButtonItem uploadItem;

	/**
	 * The Prefs singleton, read by the constructor and written by save.
	 */
	Prefs settings;
	/**
	 * Count of avatars loaded by the latest loadAvatars call.
	 */
	private int matchCount;

	public SettingsForm(Display display, Displayable parent) {

		super(display, parent, Strings.settingsTitle);

		folderCommand = new Command2(Strings.folderLabel, Command2.SCREEN, 1);

		saveCommand = new Command2(Strings.save, Command2.SCREEN, 3);

		DeviceState.getInstance();

		matchCount = 0;

		settings = Prefs.getInstance();

		showStatusField = new ValueField(Strings.showStatusLabel,
				settings.showStatus);
		items.addElement(showStatusField);

		// These two fields are built at every level but are added to the form only at level 1 and
		// above.
		autoSaveField = new ValueField(Strings.autoSaveLabel,
				settings.autoSave);
		notifyField = new ValueField(Strings.notifyLabel,
				settings.notifyEnabled);

		if (settings.level >= 1) {

			items.addElement(autoSaveField);
			items.addElement(notifyField);

		}

		sortField = new ValueField(Strings.sortLabel,
				settings.sortContacts);

		items.addElement(sortField);
		items.addElement(new Spacer(5));

		maxAvatarHeightField = new GaugeField(display, Strings.maxAvatarHeightLabel,
				Integer.toString(settings.maxAvatarHeight), 25, 100);

		items.addElement(maxAvatarHeightField);

		items.addElement(new Spacer(5));

		maxAvatarWidthField = new GaugeField(display, Strings.maxAvatarWidthLabel,
				Integer.toString(settings.maxAvatarWidth), 25, 100);

		items.addElement(maxAvatarWidthField);

		if (settings.level >= 1) {

			items.addElement(new Spacer(10));

			historyField = new ValueField(Strings.historyLabel,
					settings.saveHistory);

			items.addElement(historyField);
			folderField = new ChoiceItem(display, Strings.folderLabel,
					settings.avatarPath, null, 0);
			items.addElement(folderField);
			items.addElement(new Spacer(10));

			updateItem = new UpdateButton(this, Strings.updateLabel);

			items.addElement(new Spacer(5));
			
			checkItem = new CheckButton(this, Strings.checkLabel);

			uploadItem = new UploadButton(this, "UPDATE!");

			items.addElement(updateItem);
			items.addElement(checkItem);
			items.addElement(uploadItem);

		}

		this.addMenuCommand(folderCommand);
		folderCommand.setIcon(52);
		this.addMenuCommand(saveCommand);
		saveCommand.setIcon(67);

		rebuildCommands();
		setSelectedIndex(0);
		this.show(display);
		previous = parent;

	}

	/**
	 * folderField exists only at advanced level, the only level that offers the folder command.
	 */
	public final void onSelected(String path) {

		folderField.setText(path);
	}

	public final void onCommand(Command2 command, Displayable dis) {
		// The folder command returns early so the form stays open under the dialog; every other
		// command, save included, ends with returnToPrevious.
		if (command == folderCommand) {
			new DialogScreen(null, display, this, this, true);
			return;
		}

		if (command == saveCommand) {
			save();
		}

		super.onCommand(command, dis);

		returnToPrevious();

	}

	public final void save() {
		
		settings.showStatus = showStatusField.getValue();
		
// Must match the constructor's check, since historyField and folderField are null below advanced level.
if (settings.level >= 1) {

			settings.autoSave = autoSaveField.getValue();
			settings.notifyEnabled = notifyField.getValue();

		}

		settings.sortContacts = sortField.getValue();

		// The gauge texts must be decimal integers; Integer.parseInt throws NumberFormatException
		// otherwise, before the sizes are stored and before settings.save runs.
		int height = Integer.parseInt(maxAvatarHeightField.getText());
		int width = Integer.parseInt(maxAvatarWidthField.getText());

		if (height != settings.maxAvatarHeight
				|| width != settings.maxAvatarWidth) {

			settings.maxAvatarHeight = height;
			settings.maxAvatarWidth = width;

		}

		if (settings.level >= 1) {

			settings.saveHistory = historyField.getValue();
			settings.avatarPath = folderField.getText();

		}
		
		settings.save();
		settings.apply();
		
		returnToPrevious();

	}

	private void rebuildCommands() {

		// Only the plain commands list is cleared; the folder command joins only at level 1 and
		// above, matching the folder field.
		commands.removeAllElements();

		addMenuCommand(super.defaultCommand);

		if (settings.level >= 1) this.addMenuCommand(folderCommand);
		this.addMenuCommand(saveCommand);
	}

	/**
	 * Matches avatar files in the avatar folder to contacts: roster selects roster_<jid> names,
	 * otherwise muc_<roomName> names. Returns the number loaded, or -1 on any error.
	 */
	public final int loadAvatars(boolean roster) {
		
		// Reset so that the count covers only this call.
		matchCount = 0;
		FileStore folder = null;
		try {
		
			folder = FileStore.open(settings.avatarPath);
			
			Vector files = folder.list(false);

			int fileCount = files.size();

			int contactCount = DeviceState.getInstance().mainScreen.contacts 
					.size();

			DeviceState.getInstance().mainScreen.log(files.toString());
		
			for (int i = 0; i < fileCount; i++) {

				// Each file goes to at most one contact: the break stops at the first contact
				// whose encoded roster_ or muc_ name occurs in the file name.
				for (int j = 0; j < contactCount; j++) {

					Contact contact = (Contact) DeviceState.getInstance().mainScreen.contacts
							.elementAt(j);

					if (roster) {

						String fileName = TextUtil.encodeName(new StringBuffer()
								.append("roster_").append(contact.jid).toString());

						String name = files.elementAt(i).toString();				

						if (name.startsWith("roster") && name.indexOf(fileName) > -1) {		

							// Only successful loads are counted; a matched file that fails to load
							// still ends the inner loop.
							if (loadAvatar(contact, name)) matchCount++;

							// A 50 ms pause follows each matched file.
							Thread.sleep(50);

							break;

						}

					} else {

						String fileName = TextUtil.encodeName(new StringBuffer()
								.append("muc_").append(contact.roomName).toString());

						String name = files.elementAt(i).toString();
						if (name.startsWith("muc") && name.indexOf(fileName) > -1) {
							if (loadAvatar(contact, name)) matchCount++;
							Thread.sleep(50);

							break;

						}

					}

				}

			}

			// Any exception, including one from list or sleep, skips this return and yields -1;
			// the finally block closes the folder either way.
			return matchCount;

		} catch (Exception e) {
		} finally {
			try { if (folder != null) folder.close(); } catch (Exception e) {}
		}

		return -1;

	}

	private boolean loadAvatar(Contact contact, String filename) {

		try {
		
			// avatarPath is joined to the name with no separator added, so it must already end
			// with one.
			String path = new StringBuffer().append(settings.avatarPath).append(
					filename).toString();
		
			FileStore file = FileStore.open(path);
		
			byte[] avatar;
			try { avatar = file.readAll(); } finally { file.close(); }
		
			int size = avatar.length;

			// Contacts whose avatar is fixed are skipped and count as not loaded.
			if (contact.avatarFixed == false) {

				try {
		
					Image source = Image.createImage(avatar, 0, size);
					// Example: a 200x150 image with a 100x100 limit shrinks through 180x135,
					// 162x122 and onward to 98x73 after seven steps, since each step drops a tenth
					// using integer division.
					int aw = source.getWidth();
					int ah = source.getHeight();
		
					// shrink by 10% steps until it fits the configured maximum
					for (; aw > settings.maxAvatarWidth || ah > settings.maxAvatarHeight; aw -= aw * 10 / 100, ah -= ah * 10 / 100);
					
					contact.avatar = ImageHelper.scale(source, aw, ah);
					
					contact.avatarWidth = aw;
					contact.avatarHeight = ah;

					return true;

				} catch (OutOfMemoryError memErr) {
				
					DeviceState.getInstance().mainScreen.log(
							new StringBuffer().append("createContactImage: OutOfMemoryError ").append(
									contact.jid).toString());

				} catch (Exception ouch) {
					
					DeviceState.getInstance().mainScreen.log(
							new StringBuffer().append("createContactImage: Exception ").append(
									contact.jid).toString());
				
				}
			
			}

		} catch (Exception ouch) {
	
		}

		// Only a loaded avatar returns true.
		return false;

	}

	public final String getHelpText() {
		
		return Strings.helpText;
	
	}

	public final void open() {
		
		showMenu();
	
	}

	public final int showMenu() {
		
		rebuildCommands();
		new CommandMenu(display, previous, this, commands);
		AppConfig.getInstance().currentScreen = 14;
		updateView();

		return 14;
	
	}

	/**
	 * These two static accessors give same-package code the private gauge fields.
	 */
	static GaugeField getMaxAvatarHeightField(SettingsForm form) {

		return form.maxAvatarHeightField;

	}

	static GaugeField getMaxAvatarWidthField(SettingsForm form) {
	
		return form.maxAvatarWidthField;
	
	}

}
