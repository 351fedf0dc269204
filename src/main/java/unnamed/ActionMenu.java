package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class ActionMenu extends MenuScreen implements ActionHandler
{
	private int actionId = -1;

	public ActionMenu(Display display, Displayable parent)
	{
		super(Texts.actionMenuTitle, null, null);
		
		// The second argument becomes MenuItem.id; onSelected switches on these ids (2, 3, 6,
		// 7).
		addItem(Texts.entriesGroup + ": " + Texts.load, 2);
		addItem(Texts.entriesGroup + ": " + Texts.save, 3);
		addItem(Texts.settingsGroup + ": " + Texts.load, 6);
		addItem(Texts.settingsGroup + ": " + Texts.save, 7);
		
		show(display);
		this.previous = parent;
	}
	
	public final void onItemSelected()
	{
		MenuItem item = (MenuItem)getSelectedItem();
		if (item == null)
		{
			return;
		}
		// The id is kept so onSelected, called later by the dialog, knows which action to run.
		actionId = item.id;
		// Ids 0 to 7 all open a dialog; even ids pass false, odd ids true.
		if (actionId == 0)
		{
			new DialogScreen(null, display, this, this, false);
		}
		if (actionId == 1)
		{
			new DialogScreen(null, display, this, this, true);
		}
		if (actionId == 2)
		{
			new DialogScreen(null, display, this, this, false);
		}
		if (actionId == 3)
		{
			new DialogScreen(null, display, this, this, true);
		}
		if (actionId == 4)
		{
			new DialogScreen(null, display, this, this, false);
		}
		if (actionId == 5)
		{
			new DialogScreen(null, display, this, this, true);
		}
		if (actionId == 6)
		{
			new DialogScreen(null, display, this, this, false);
		}
		if (actionId == 7)
		{
			new DialogScreen(null, display, this, this, true);
		}
	}
	
	public final void onSelected(String path)
	{
		// Only ids 2, 3, 6 and 7 start an action; any other id drops the chosen path.
		switch (actionId)
		{
			case 2:
				new FirstGroupAction(0, 1, path);
				break;
			case 3:
				new FirstGroupAction(1, 1, path);
				break;
			case 6:
				new SecondGroupAction(path, 0);
				break;
			case 7:
				new SecondGroupAction(path, 1);
				break;
		}
	}
}
