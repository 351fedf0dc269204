/*
 * Shows the transfers returned by TransferManager as a selectable list. Commands open the selected
 * transfer, drop finished ones, show details or stop everything. Removals from the list run under
 * synchronized (items). The menu is rebuilt on each showMenu, so its commands follow the current
 * size. Both '#' and the info command show a text summary of the selected transfer.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class TransferQueueForm extends BaseScreen implements CommandListener2 {

	private Vector items = new Vector();

	private Command2 cancelCommand = new Command2(Strings.cancel, Command2.BACK, 99);
	private Command2 startCommand = new Command2(Strings.startLabel, Command2.SCREEN, 10);
	private Command2 removeFinishedCommand = new Command2(Strings.removeFinishedLabel, Command2.SCREEN,
			11);
	private Command2 infoCommand = new Command2(Strings.info, Command2.SCREEN, 12);


	public TransferQueueForm(Display display) {

		super(display);
		// This runs while items is still the empty Vector from its initializer, so the menu starts
		// empty; showMenu rebuilds it once items holds the manager's transfers.
		rebuildCommands();

		this.setHeader(new HeaderItem(2, null, Strings.transfersTitle));
		this.items = TransferManager.getInstance().getTransfers();

	}

	public final void showNotify() {

		super.showNotify();

	}

	private void rebuildCommands() {

		commands.removeAllElements();

		// With no transfers the menu stays empty, so showMenu and open show nothing.
		if (items.size() > 0) {
		
			this.addMenuCommand(startCommand);
			startCommand.setIcon(65);

			this.addMenuCommand(removeFinishedCommand);
			removeFinishedCommand.setIcon(65);

			this.addMenuCommand(infoCommand);
			infoCommand.setIcon(4);
			this.addMenuCommand(cancelCommand);

		}

	}

	protected final int getItemCount() {

		return items.size();

	}

	protected final Selectable getItem(int i) {

		return (Selectable) items.elementAt(i);

	}

	public final void openItem() {

		Transfer transfer;

		// Only a transfer that reports canOpen gets a TransferScreen; with nothing selected,
		// nothing happens.
		if ((transfer = (Transfer) getSelectedItem()) != null && transfer.canOpen()) {
		
			new TransferScreen(display, this, transfer);

		}


	}

	protected final void removeSelectedItem() {

		if (items.size() > 0) {
			synchronized (items) {

				Transfer transfer;

				(transfer = (Transfer) items.elementAt(selectedIndex)).cancel();
				items.removeElementAt(selectedIndex);

			}
		}

	}

	public final void onCommand(Command2 command, Displayable dis) {
		
		if (command == removeFinishedCommand) {
			synchronized (items) {

				int i = 0;
				// The index advances only past unfinished transfers, so after a removal the entry
				// that slid into place is checked too; for example, finished, finished, running
				// leaves just running.
				while (i < items.size()) {

					Transfer transfer;

					if ((transfer = (Transfer) items.elementAt(i)).isFinished()) {

						items.removeElementAt(i);

					} else {

						i++;

					}

				}

			}

			// An emptied queue clears the main screen's activity.
			if (items.size() < 1) {
				DeviceState.getInstance().mainScreen.setActivity(null);
			}

			updateView();

		}

		if (command == startCommand) {

			openItem();

			// Only an empty queue clears the main screen's activity.
			if (items.size() < 1) {
				DeviceState.getInstance().mainScreen.setActivity(null);
			}

		}
		// Cancel stops every transfer through the manager and then leaves the form.
		if (command == cancelCommand) {
			TransferManager.getInstance().stopAll();
			returnToPrevious();
		}
		if (command == infoCommand)
			showItemInfo();

	}

	public final String getHelpText() {

		return Strings.helpText;

	}

	public final void open() {

		if (items.size() > 0)
			showMenu();

	}

	public final int showMenu() {

		if (items.size() > 0) {

			rebuildCommands();

			new CommandMenu(display, previous, this, commands);

			AppConfig.getInstance().currentScreen = 25;

			updateView();

		}

		return 25;

	}

	protected final void keyPressed(int keyCode) {

		// '#' shows the details of the selected transfer
		if (keyCode == Canvas.KEY_POUND) {

			showItemInfo();

		}

		else {

			super.keyPressed(keyCode);

		}

	}

	private void showItemInfo() {

		if (items.size() > 0) {

			Transfer transfer;
			StringBuffer message = new StringBuffer().append((transfer = (Transfer) getSelectedItem()).name)
					.append("\n").append(transfer.peer);

			message.append("\n").append(transfer.size).append(" bytes");

			// An empty description and zero start or finish times are left out of the summary.
			if (!transfer.description.equals(""))
				message.append("\n").append(transfer.description);

			if (transfer.isStarted() && transfer.startTime != 0L)
				message.append("\nStarted: ").append(
						DateUtil.formatTime(transfer.startTime));	

			if (transfer.isFinished() && transfer.finishTime != 0L)
				message.append("\nFinished: ").append(
						DateUtil.formatTime(transfer.finishTime));

			if (transfer.error != null)
				message.append("\nError: ").append(transfer.error);

			showMessage(1, null, message.toString());

		}

	}

}
