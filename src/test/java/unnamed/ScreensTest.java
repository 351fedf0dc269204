/*
 * Drives the screens of the main menu from the main screen, which setup shows before each test.
 * The tests cover saving options and the background, game settings with a file chosen in the
 * browser, the colour editor, the file viewer for images and text, soft keys in full-screen mode,
 * and the launch and time counts. row finds and selects a row of a given type, so confirm and
 * setText act on it. The app is shared with the other test classes, so each test begins on the
 * main screen.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

/** The screens of the main menu, run from the start as a person would. */
public class ScreensTest
{
	private Utils main;

	@Before
	public void start() throws Exception
	{
		Emulator.start();
		main = DeviceState.getInstance().mainScreen;
		Emulator.display.setCurrent(main);
		assertSame(main, Emulator.current());
	}

	/**
	 * nth-- == 0 compares before decrementing and counts only rows of the type, so nth 0 takes the
	 * first match; the row is also selected, so a later confirm acts on it.
	 */
	private static Object row(FormBase form, Class type, int nth)
	{
		for (int i = 0; i < form.getItemCount(); i++)
		{
			if (type.isInstance(form.getItem(i)) && nth-- == 0)
			{
				form.setSelectedIndex(i);
				return form.getItem(i);
			}
		}
		throw new AssertionError("no " + type);
	}

	private static void chooseBackground(FormBase form, String option) throws Exception
	{
		// The background row's text starts with "*" followed by the label; the chosen option
		// returns to the same form.
		Emulator.select("*" + Lang.background);
		Emulator.select(option);
		assertSame(form, Emulator.current());
	}

	@Test
	public void optionsAreStoredShownAgainAndLoadTheBackground() throws Exception
	{
		Emulator.menu(Lang.optionsTitle);
		FormBase options = (FormBase) Emulator.current();
		row(options, ValueField.class, 0);
		// Confirming the selected first ValueField toggles it.
		options.confirm();
		((GaugeField) row(options, GaugeField.class, 0)).setText("5000");
		chooseBackground(options, Lang.backgroundOption2);
		Emulator.menu(Strings.okText);
		assertSame(main, Emulator.current());
		// Option 2 loads a background image 16 pixels wide.
		assertNotNull(AppConfig.getInstance().backgroundImage);
		assertEquals(16, AppConfig.getInstance().backgroundWidth);

		Prefs.getInstance().url = false;
		Prefs.getInstance().bufferSize = 0;
		// The in-memory values were changed just above, so a load must bring back the stored
		// values: the box ticked, and 1000 for the 5000 that was typed.
		assertTrue(Prefs.load().url);
		assertEquals(1000, Prefs.getInstance().bufferSize);
		Emulator.menu(Lang.optionsTitle);
		options = (FormBase) Emulator.current();
		assertTrue(((ValueField) row(options, ValueField.class, 0)).getValue());
		assertEquals("1000", ((GaugeField) row(options, GaugeField.class, 0)).getText());
		chooseBackground(options, Lang.backgroundOption4);
		Emulator.menu(Strings.okText);
		assertNotNull(AppConfig.getInstance().bgndImage);

		Emulator.menu(Lang.optionsTitle);
		chooseBackground((FormBase) Emulator.current(), Lang.backgroundOption1);
		Emulator.menu(Strings.okText);
		// Option 1 clears both background images, including the one option 4 set.
		assertNull(AppConfig.getInstance().backgroundImage);
		assertNull(AppConfig.getInstance().bgndImage);
	}

	@Test
	public void gameSettingsApplyAndTheBrowserFillsTheChooser() throws Exception
	{
		// An empty file, present only to be picked in the chooser.
		new FileOutputStream(new java.io.File(Emulator.root, "c/level.txt")).close();
		Emulator.menu(Strings.gameSettingsTitle);
		FormBase settings = (FormBase) Emulator.current();
		// The value is kept so the toggle can be checked after a reload.
		boolean hint = Prefs.getInstance().hint;
		row(settings, ValueField.class, 0);
		settings.confirm();
		Emulator.menu(Strings.confirm);
		Emulator.select("c/");
		Emulator.select("level.txt");
		assertSame(settings, Emulator.current());
		Emulator.menu(Strings.apply);
		// The field is cleared so the next check can pass only if Prefs.load reads the chosen URL
		// from storage.
		Prefs.getInstance().chooserValue = null;
		Prefs.load();
		assertEquals("file:///c/level.txt", Prefs.getInstance().chooserValue);
		assertEquals(!hint, Prefs.getInstance().hint);
	}

	@Test
	public void colourEditorChangesSavesAndStoresAColour() throws Exception
	{
		Emulator.menu(Strings.colorsTitle);
		Emulator.select(ColorScheme.colorNames[49]);
		Canvas editor = (Canvas) Emulator.current();
		int red = ColorUtil.getRed(ColorUtil.getColor(49));
		ColorPickerCanvas picker = (ColorPickerCanvas) editor;
		picker.keyPressed(Canvas.KEY_NUM8);
		picker.keyReleased(Canvas.KEY_NUM8);
		picker.keyPressed(Canvas.KEY_NUM4);
		picker.keyPressed(Canvas.KEY_NUM8);
		picker.keyReleased(Canvas.KEY_NUM8);
		picker.keyPressed(Canvas.KEY_NUM5);
		// The key presses above must lower only the red channel by one, wrapping: red 0 becomes (0
		// + 255) % 256 = 255; the other channels are unchanged and the stored alpha is 254.
		int colour = (red + 255) % 256 << 16 | ColorUtil.getColor(49) & 0xffff;
		assertEquals(colour, ColorUtil.getColor(49));
		assertEquals(254, Prefs.load().color49Alpha);
		DataInputStream stored = RecordIO.openInput("colors", 0);
		// The "colors" record holds a 4-byte int per colour, so colour 49 starts at 49 × 4 = 196
		// bytes.
		stored.skip(49 * 4);
		assertEquals(colour, stored.readInt());
	}

	@Test
	public void viewerShowsImagesAndText() throws Exception
	{
		FileOutputStream out = new FileOutputStream(new java.io.File(Emulator.root, "c/a.txt"));
		// Bytes 'a', 0xc0, 0xff: with decodeText they read as windows-1251 ("aАя"), without it as
		// the characters of the same codes.
		out.write(new byte[] {'a', (byte) 0xc0, (byte) 0xff});
		out.close();
		java.nio.file.Files.copy(Emulator.class.getResourceAsStream("/images/back.png"), new java.io.File(Emulator.root, "c/b.png").toPath());
		Emulator.menu(Strings.viewerTitle);
		Emulator.select("c/");
		Emulator.select("b.png");
		assertTrue(((Form) Emulator.current()).get(0) instanceof ImageItem);
		Emulator.press(Strings.back);
		assertSame(main, Emulator.current());

		Prefs.getInstance().decodeText = true;
		new ContentViewer(Emulator.display, "file:///c/a.txt", 3);
		assertEquals("a\u0410\u044f", ((TextBox) Emulator.current()).getString());
		Prefs.getInstance().decodeText = false;
		new ContentViewer(Emulator.display, "file:///c/a.txt", 3);
		assertEquals("a\u00c0\u00ff", ((TextBox) Emulator.current()).getString());

		new FileOutputStream(new java.io.File(Emulator.root, "c/empty.txt")).close();
		Emulator.display.setCurrent(main);
		Emulator.menu(Strings.viewerTitle);
		Emulator.select("c/");
		Emulator.select("empty.txt");
		// An empty file opens as a text box whose title is the URL and "(0 bytes)".
		assertEquals("file:///c/empty.txt(0 bytes)", ((TextBox) Emulator.current()).getTitle());
		Emulator.press(Strings.back);
		assertSame(main, Emulator.current());
	}

	@Test
	public void fullScreenSoftKeysOpenTheMenuAndLeave() throws Exception
	{
		// A static flag shared by every form; finally resets it so later tests see normal screens.
		FormBase.fullScreen = true;
		try
		{
			Emulator.menu(Strings.keysTitle);
			FormBase keys = (FormBase) Emulator.current();
			// The title bar is painted in the title colour, not the background's.
			Image shot = Image.createImage(keys.getWidth(), keys.getHeight());
			keys.paint(shot.getGraphics());
			// Pixel (1, 1) lies in the title bar and must be colour 0.
			assertEquals(ColorUtil.getColor(0), PartsTest.pixel(shot, 1, 1));
			// Key -7 opens the menu screen; -6 on the menu returns to the keys form, and -6 there
			// returns to the main screen.
			keys.keyPressed(-7);
			assertTrue(Emulator.current() instanceof MenuScreen);
			((FormBase) Emulator.current()).keyPressed(-6);
			assertSame(keys, Emulator.current());
			keys.keyPressed(-6);
			assertSame(main, Emulator.current());
		}
		finally
		{
			FormBase.fullScreen = false;
		}
	}

	@Test
	public void playStatsCountLaunchesAndTime() throws Exception
	{
		PlayStats stats = PlayStats.getInstance();
		int launches = stats.getLaunches();
		// Over 2 s pass so the elapsed time is above zero.
		Thread.sleep(2100);
		assertTrue(DeviceState.getInstance().elapsed > 0);
		stats.save(false);
		stats.load();
		assertEquals(launches + 1, stats.getLaunches());
		// After save(false) and a reload, the launches go up by one and the saved time is twice
		// the current elapsed time; save(true) resets them to 1 and 0.
		assertEquals(2L * DeviceState.getInstance().elapsed, stats.getSavedTime());
		stats.save(true);
		stats.load();
		assertEquals(1, stats.getLaunches());
		assertEquals(0L, stats.getSavedTime());
	}
}
