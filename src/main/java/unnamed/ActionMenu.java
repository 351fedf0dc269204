package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class ActionMenu extends MenuScreen implements ActionHandler
{
	private int selectedIndex = -1;

	public ActionMenu(Display display, Displayable parent)
	{
		super(Texts.actionMenuTitle, null, null);
		
		// The second argument becomes MenuItem.id; onTextEntered switches on these ids (2, 3, 6,
		// 7).
		addItem(Texts.firstGroup + ": " + Texts.optionDefault, 2);
		addItem(Texts.firstGroup + ": " + Texts.optionAlternate, 3);
		addItem(Texts.secondGroup + ": " + Texts.optionDefault, 6);
		addItem(Texts.secondGroup + ": " + Texts.optionAlternate, 7);
		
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
		// The id is kept so onTextEntered, called later by the dialog, knows which action to run.
		selectedIndex = item.id;
		// Ids 0 to 7 all open a dialog; even ids pass false, odd ids true.
		if (selectedIndex == 0)
		{
			new DialogScreen(null, display, this, this, false);
		}
		if (selectedIndex == 1)
		{
			new DialogScreen(null, display, this, this, true);
		}
		if (selectedIndex == 2)
		{
			new DialogScreen(null, display, this, this, false);
		}
		if (selectedIndex == 3)
		{
			new DialogScreen(null, display, this, this, true);
		}
		if (selectedIndex == 4)
		{
			new DialogScreen(null, display, this, this, false);
		}
		if (selectedIndex == 5)
		{
			new DialogScreen(null, display, this, this, true);
		}
		if (selectedIndex == 6)
		{
			new DialogScreen(null, display, this, this, false);
		}
		if (selectedIndex == 7)
		{
			new DialogScreen(null, display, this, this, true);
		}
	}
	
	public final void onSelected(String val)
	{
		// Only ids 2, 3, 6 and 7 start an action; any other id drops the entered text.
		switch (selectedIndex)
		{
			case 2:
				new FirstGroupAction(0, 1, val);
				break;
			case 3:
				new FirstGroupAction(1, 1, val);
				break;
			case 6:
				new SecondGroupAction(val, 0);
				break;
			case 7:
				new SecondGroupAction(val, 1);
				break;
		}
	}
}
