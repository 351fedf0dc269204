/*
 * Runs the app inside a headless MicroEmulator and lets tests drive it the way a person would.
 * start builds the emulator context, maps the file system to a temporary folder, keeps records in
 * memory, launches App and stores its Display in a static field; later calls return that display,
 * so every test class shares one app and its state. start must run before the other methods, which
 * all read display. current waits for queued display work; press, menu and select fire a command
 * or a row and then call current, so the next assertion sees the screen that resulted.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Starts the MIDlet once per test JVM, headless, with memory RMS and a temporary file root. */
final class Emulator
{
	/**
	 * Null until start has run; each helper below reads it.
	 */
	static Display display;
	static File root;

	static synchronized Display start() throws Exception
	{
		// Later calls, including those from other test classes, reuse the running app.
		if (display != null) return display;
		// createTempFile gives a new unique name; deleting that file frees the name so mkdirs can
		// create it as a folder.
		root = File.createTempFile("files", "");
		root.delete();
		new File(root, "c").mkdirs();
		EmulatorContext context = new EmulatorContext()
		{
			private final DisplayComponent component = new NoUiDisplayComponent();
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return component; }
			public InputMethod getDeviceInputMethod() { return input; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) { return Emulator.class.getResourceAsStream(name); }
			// URL requests from the app are refused, so no URL is opened.
			public boolean platformRequest(String url) { return false; }
		};
		Common emulator = new Common(context);
		Map properties = new HashMap();
		properties.put("fsRoot", root.getAbsolutePath() + "/");
		emulator.registerImplementation("org.microemu.cldc.file.FileSystem", properties, true);
		// RMS is kept in memory, so records last only for this JVM; the app is loaded by the
		// system class loader, and App is the MIDlet class.
		emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.App"})),
				new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
		emulator.initMIDlet(true);
		// App's instance appears once the MIDlet is created; this polls up to about 5 s for it.
		for (int i = 0; i < 100 && App.getInstance() == null; i++) Thread.sleep(50);
		display = Display.getDisplay(App.getInstance());
		current();
		return display;
	}

	/** The shown screen, once the queued display changes are done. */
	static Displayable current() throws Exception
	{
		// A runnable queued with callSerially runs after the display work queued before it; three
		// rounds also cover work queued while the earlier work ran. Each wait is capped at 2 s.
		for (int i = 0; i < 3; i++)
		{
			final Object done = new Object();
			final boolean[] ran = new boolean[1];
			synchronized (done)
			{
				display.callSerially(new Runnable()
				{
					public void run()
					{
						synchronized (done) { ran[0] = true; done.notifyAll(); }
					}
				});
				// The lock is taken before queuing, so a runnable on another thread cannot notify
				// before this wait releases the lock; ran[0] covers the runnable having already
				// run on this thread, where waiting would only stall 2 s.
				if (!ran[0]) done.wait(2000);
			}
		}
		return display.getCurrent();
	}

	/** Runs the lcdui command with this label on the shown screen. */
	static void press(String label) throws Exception
	{
		Displayable screen = current();
		// The command list and listener of a Displayable are read through reflection and made
		// accessible.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Vector list = (Vector) commands.invoke(screen);
		for (int i = 0; i < list.size(); i++)
		{
			Command command = (Command) list.elementAt(i);
			// Labels are compared exactly, and the first matching command is fired.
			if (command.getLabel().equals(label))
			{
				((CommandListener) listener.invoke(screen)).commandAction(command, screen);
				current();
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen);
	}

	/** Opens the command menu of the shown FormBase and chooses the entry with this label. */
	static void menu(String label) throws Exception
	{
		((FormBase) current()).open();
		// open shows the form's command menu, and select then picks the entry on that menu screen.
		select(label);
	}

	/** Selects the row whose text is label on the shown FormBase (or lcdui List) and fires it. */
	static void select(String label) throws Exception
	{
		Displayable screen = current();
		// For an lcdui List, the entry is selected and SELECT_COMMAND is sent to the list's
		// listener, as the select key would.
		if (screen instanceof javax.microedition.lcdui.List)
		{
			javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) screen;
			for (int i = 0; i < list.size(); i++)
			{
				if (list.getString(i).equals(label))
				{
					list.setSelectedIndex(i, true);
					Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
					listener.setAccessible(true);
					((CommandListener) listener.invoke(list)).commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, list);
					current();
					return;
				}
			}
			throw new AssertionError("no entry " + label);
		}
		FormBase form = (FormBase) screen;
		for (int i = 0; i < form.getItemCount(); i++)
		{
			// FormBase rows match when their text starts with label, and the first match wins;
			// "Full name\nBob B", for example, matches a row with a two-line label.
			if (String.valueOf(form.getItem(i)).startsWith(label))
			{
				form.setSelectedIndex(i);
				form.confirm();
				current();
				return;
			}
		}
		throw new AssertionError("no row " + label + " on " + form);
	}
}
