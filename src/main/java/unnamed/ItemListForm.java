/*
 * Lists the StoreEntry objects held in the main screen's stores Vector. It offers commands to
 * open, edit, add, reorder, delete, share, save and inspect them. Each change edits that Vector in
 * place and then writes it with new StoreSaver(true). Rows are read straight from the Vector
 * through getItemCount and getItem. The constructor either hands off to StoreEditor when there is
 * nothing to show, or appends a given entry and then builds the header and commands and shows the
 * list; showMenu rebuilds the commands each time it opens the menu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class ItemListForm extends BaseScreen implements CommandListener2 {

	private StoreEntry store;
	private DeviceState hub;
	private Prefs settings;
	private Command2 backCommand;
	private Command2 openCommand;
	private Command2 editCommand;
	private Command2 addItemCommand;
	private Command2 importCertCommand;
	private Command2 importFingerprintCommand;
	private Command2 moveUpCommand;
	private Command2 moveDownCommand;
	private Command2 shareCommand;
	private Command2 saveCommand;
	private Command2 showCertCommand;
	private Command2 showCnCommand;
	private Command2 showCaptchaCommand;
	private Command2 showUriCommand;
	private Command2 deleteCommand;
	private Command2 copyCommand;

	public ItemListForm(Display dis, Displayable parent, StoreEntry store) {

		this.hub = DeviceState.getInstance();

		settings = Prefs.getInstance();

		backCommand = new Command2(Strings.back, Command2.BACK,
				99);

		openCommand = new Command2(Strings.openLabel, Command2.OK,
				1);

		editCommand = new Command2(Strings.edit, Command2.SCREEN, 2);

		addItemCommand = new Command2(Strings.addLabel, Command2.SCREEN,
				4);

		importCertCommand = new Command2(Strings.importCertLabel, Command2.SCREEN,
				5);

		importFingerprintCommand = new Command2(Strings.importFingerprintLabel, Command2.SCREEN,
				6);

		moveUpCommand = new Command2(Strings.moveUpLabel, Command2.SCREEN,
				7);

		moveDownCommand = new Command2(Strings.moveDownLabel, Command2.SCREEN,
				8);

		shareCommand = new Command2(Strings.shareLabel, Command2.SCREEN,
				9);

		saveCommand = new Command2(Strings.saveListLabel, Command2.SCREEN, 10);

		showCertCommand = new Command2(Strings.showCertLabel, Command2.SCREEN, 11);

		showCnCommand = new Command2(Strings.showCnLabel, Command2.SCREEN,
				12);

		showCaptchaCommand = new Command2(Strings.showCaptchaLabel, Command2.SCREEN,
				13);

		showUriCommand = new Command2(Strings.showUriLabel, Command2.SCREEN,
				14);

		deleteCommand = new Command2(Strings.deleteLabel, Command2.SCREEN, 15);

		copyCommand = new Command2(Strings.copy, Command2.SCREEN,
				31);

		// With no stored entries and no entry passed in, the form opens a StoreEditor instead and
		// returns before showing itself or setting previous.
		if (getItemCount() == 0 && store == null) {

			new StoreEditor(dis, parent);

			return;

		}

		this.store = store;

		// A non-null entry is appended to the stores Vector and saved at once, so the header count
		// below already includes it.
		if (store != null && this.store != null) {
			
			(hub.mainScreen.stores).addElement(this.store);
			
			new StoreSaver(true);

		}

		// The title carries the count; for example, three entries put " (3) " after the stores
		// title.
		this.setHeader(new HeaderItem(2, null, new StringBuffer()
				.append(Strings.storesTitle).append(" (").append(getItemCount()).append(") ")
				.toString()));

		rebuildCommands();

		this.show(dis);
		previous = parent;

	}

	/**
	 * All four command lists are cleared first, so repeated calls, as from showMenu, don't add
	 * each command twice.
	 */
	private void rebuildCommands() {

		commands.removeAllElements();
		moreCommands.removeAllElements();
		menuCommands.removeAllElements();
		extraCommands.removeAllElements();

		this.addMenuCommand(openCommand);
		openCommand.setIcon(96);
		this.addMenuCommand(editCommand);
		editCommand.setIcon(97);
		this.addMenuCommand(addItemCommand);
		addItemCommand.setIcon(98);
		this.addMenuCommand(moveUpCommand);
		moveUpCommand.setIcon(69);
		this.addMenuCommand(moveDownCommand);
		moveDownCommand.setIcon(70);
		this.addMenuCommand(saveCommand);
		saveCommand.setIcon(68);
		this.addMenuCommand(copyCommand);
		copyCommand.setIcon(39);

		this.addToMenu(3, shareCommand);
		shareCommand.setIcon(100);
		this.addToMenu(3, deleteCommand);
		deleteCommand.setIcon(65);
		this.addToMenu(3, showCertCommand);
		showCertCommand.setIcon(102);
		this.addToMenu(3, showCnCommand);
		showCnCommand.setIcon(103);
		this.addToMenu(3, showCaptchaCommand);
		showCaptchaCommand.setIcon(112);
		this.addToMenu(3, showUriCommand);
		showUriCommand.setIcon(113);
		this.addToMenu(3, importCertCommand);
		importCertCommand.setIcon(114);
		this.addMenuCommand(importFingerprintCommand);
		importFingerprintCommand.setIcon(101);

	}

	protected final int getItemCount() {

		Vector storeList;

		// A missing stores Vector counts as empty, which lets the count checks in onCommand and
		// openItem stop before any entry is read.
		if ((storeList = hub.mainScreen.stores) == null) {
			return 0;
		}

		return storeList.size();

	}

	protected final Selectable getItem(int i) {

		return (Selectable) hub.mainScreen.stores.elementAt(i);

	}

	public final void openItem() {

		if (getItemCount() == 0)
			return;

		StoreEntry store;

		if ((store = (StoreEntry) getSelectedItem()) == null) {
			return;
		}

		// Read-only entries are not opened; otherwise the store is opened with its path, password,
		// format and the current mode, and then the main screen is shown.
		if (store.readOnly)
			return;

		StoreEditor.openStore(store.path, store.getPassword(),
				store.format, settings.mode);

		display.setCurrent(hub.mainScreen);

	}

	public final void onCommand(Command2 command, Displayable dis) {
		
		// The back and open branches don't return, so when entries exist, control goes on to the
		// shared tail below, which ends in updateView.
		if (command == backCommand) {

			display.setCurrent(hub.mainScreen);

		}

		if (command == addItemCommand) {
			new StoreEditor(display, this);

			return;

		}

		if (command == openCommand) {

			openItem();

		}

		// Every branch below reads the selected entry, so an empty list stops here.
		if (getItemCount() == 0)
			return;

		// The selected entry's name is what the import screens and StoreDetails receive.
		String keyStoreName = ((StoreEntry) getSelectedItem()).name;

		StoreEntry store;

		if (command == editCommand) {

			store = (StoreEntry) getSelectedItem();
			new StoreEditor(display, this, store, selectedIndex);

		} else if (command == deleteCommand) {

			deleteItem();

			// The header is rebuilt so that its count drops after a delete.
			this.setHeader(new HeaderItem(2, null,
					new StringBuffer().append(Strings.storesTitle).append(" (").append(
							getItemCount()).append(") ").toString()));
			return;

		} else if (command == importFingerprintCommand) {

			new FingerprintImport(display, keyStoreName,
					null, false);

		} else if (command == importCertCommand) {

			new CertImport(display, keyStoreName);

		} else if (command == showCertCommand) {

			// The certificate, CN, captcha and URI commands pass 1, 2, 3 and 4 to StoreDetails.
			new StoreDetails(display, this, keyStoreName,
					(short) 1);

		} else if (command == showCnCommand) {

			new StoreDetails(display, this, keyStoreName,
					(short) 2);

		} else if (command == showCaptchaCommand) {

			new StoreDetails(display, this, keyStoreName,
					(short) 3);

		} else if (command == showUriCommand) {

			new StoreDetails(display, this, keyStoreName,
					(short) 4);

		} else if (command == shareCommand) {

			BaseScreen.shareList(hub.mainScreen.stores);

		} else if (command == saveCommand) {

			new StoreSaver(true);

		} else if (command == moveUpCommand) {

			// Moving the selection the same way keeps it on the moved entry.
			moveItem(-1);
			selectPrevious();

		} else if (command == moveDownCommand) {

			moveItem(1);
			selectNext();

		}

		updateView();

	}

	/**
	 * Read-only entries are kept. After a removal the selection is clamped: deleting the third of
	 * three entries, at index 2, leaves a count of 2, so selectLast moves to index 1.
	 */
	private void deleteItem() {

		StoreEntry store;

		if ((store = (StoreEntry) getSelectedItem()) == null) {
			return;
		}

		if (store.readOnly) {

			return;

		}

		hub.mainScreen.stores.removeElement(store);

		if (getItemCount() <= selectedIndex) {
			selectLast();
		}

		new StoreSaver(true);
		updateView();

	}

	/**
	 * Swaps the selected entry with its neighbour at offset. At either end getItem throws before
	 * any setElementAt runs, and the catch leaves the list as it was; index 0 with offset -1, for
	 * example, fails on getItem(-1).
	 */
	private void moveItem(int offset) {

		try {

			int currentPosition = selectedIndex;

			StoreEntry itemBefore = (StoreEntry) getItem(currentPosition);
			StoreEntry itemAfter = (StoreEntry) getItem(currentPosition
					+ offset);
			hub.mainScreen.stores
					.setElementAt(itemBefore, currentPosition + offset);
			hub.mainScreen.stores.setElementAt(itemAfter,
					currentPosition);

		} catch (Exception ioobe) {

		}

	}

	public final void handleKey(int keyCode) {
		
		super.handleKey(keyCode);

		// After the base handling, keys 4 and 6 step the selection back and forward.
		switch (keyCode) {

		case Canvas.KEY_NUM4:

			selectPrevious();

			return;

		case Canvas.KEY_NUM6:

			selectNext();

			break;

		}

	}
	

	
	

	/**
	 * Asks for confirmation with a ConfirmDialog naming the selected entry, instead of deleting
	 * directly.
	 */
	protected final void removeSelectedItem() {

		new ConfirmDialog(this, Strings.deleteConfirmText,
				((StoreEntry) getSelectedItem()).name, display,
				this);

	}

	public final int showMenu() {

		rebuildCommands();
		new CommandMenu(display, previous, this, commands,
				moreCommands, menuCommands, extraCommands);
		AppConfig.getInstance().currentScreen = 12;

		return 12;

	}

	/**
	 * Lets same-package code run the private deleteItem on a given form.
	 */
	static void deleteCurrent(ItemListForm form) {
	
		form.deleteItem();
	
	}

}
