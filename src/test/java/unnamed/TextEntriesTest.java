package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class TextEntriesTest
{
	/** Types text into the text box that the form's row opens. */
	static void fill(int row, String text) throws Exception
	{
		// Confirming the row opens its text box; OK returns to the form.
		FormBase form = (FormBase) Emulator.current();
		form.setSelectedIndex(row);
		form.confirm();
		((TextBox) Emulator.current()).setString(text);
		Emulator.press(Strings.okText);
	}

	/** The main screen's text box, holding text. */
	static TextBox textBox(String text) throws Exception
	{
		Emulator.start().setCurrent(DeviceState.getInstance().mainScreen);
		Emulator.menu(Strings.textTitle);
		TextBox box = (TextBox) Emulator.current();
		box.setString(text);
		return box;
	}

	@Test
	public void glyphGoesToTheCaret() throws Exception
	{
		TextBox text = textBox("ab");
		Emulator.press(Strings.glyphsLabel);
		CharPickerScreen picker = (CharPickerScreen) Emulator.current();
		// Left from the first cell goes to the end of the row; down keeps the column in the short last row.
		picker.keyPressed(picker.getKeyCode(Canvas.LEFT));
		while (picker.selectedIndex < picker.getItemCount() - 1) picker.keyPressed(picker.getKeyCode(Canvas.DOWN));
		// The last cell, reached after one left and repeated downs.
		assertEquals("(?)", picker.getSelectedItem());
		Emulator.press(Strings.menu);
		// Choosing TITLE from the picker's menu inserts the glyph at the caret and returns to the
		// text box.
		Emulator.select(Strings.TITLE);
		assertSame(text, Emulator.current());
		assertEquals("ab(?)", text.getString());
	}

	@Test(timeout = 20000)
	public void aSingleRowWrapsLeft() throws Exception
	{
		// With all glyphs in one row, left from the first cell goes to the row's last cell.
		Vector items = ItemStore.getInstance().getItems();
		// The item store's vector is shared, so it is truncated in place and restored from this
		// copy.
		Vector all = (Vector) items.clone();
		// Three glyphs fit in a single row.
		items.setSize(3);
		CharPickerScreen row;
		try
		{
			textBox("");
			Emulator.press(Strings.glyphsLabel);
			row = (CharPickerScreen) Emulator.current();
		}
		finally
		{
			// Restored in finally so other tests see every glyph even if opening the picker fails.
			items.removeAllElements();
			items.addAll(all);
		}
		row.keyPressed(row.getKeyCode(Canvas.LEFT));
		assertEquals(all.elementAt(2), row.getSelectedItem());
	}

	@Test
	public void entriesArePastedEditedAndCleared() throws Exception
	{
		TextBox text = textBox("ab");
		Emulator.press(Strings.itemListTitle);
		Emulator.menu(Strings.addItem);
		fill(0, "home");
		fill(1, "h");
		fill(2, "Main street 1");
		Emulator.menu(Strings.okText);
		ItemListScreen list = (ItemListScreen) Emulator.current();
		assertEquals("home", String.valueOf(list.getItem(0)));
		Emulator.menu(Strings.pasteKey);
		assertSame(text, Emulator.current());
		// Paste inserts the entry's short value "h", neither its name nor its text.
		assertEquals("abh", text.getString());
		// A fresh EntryStore reads the saved record, so this checks what was stored, not the
		// screen.
		assertEquals("Main street 1", new EntryStore(1).getEntry(0).getText());

		// Editing replaces the entry; clear asks, and only yes removes it from the store.
		Emulator.press(Strings.itemListTitle);
		Emulator.menu(Strings.editItem);
		fill(0, "work");
		Emulator.menu(Strings.okText);
		assertEquals("work", new EntryStore(1).getEntry(0).name);
		Emulator.menu(Strings.clear);
		Emulator.press(Strings.no);
		// After no, the entry is still saved.
		assertEquals(1, new EntryStore(1).entries.size());
		Emulator.menu(Strings.clear);
		Emulator.press(Strings.yes);
		assertEquals(0, ((ItemListScreen) Emulator.current()).getItemCount());
		assertEquals(0, new EntryStore(1).entries.size());
	}
}
