/*
 * Tests reminders: the first saves reminder settings through the screens, reads them back with
 * ReminderConfig.load and lets a shortened interval fire an alert; the second checks nextTime for
 * the interval and the at-time mode.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Calendar;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class ReminderTest
{
	@Test
	public void savedReminderIsKeptAndFires() throws Exception
	{
		Emulator.start();
		// At time with the box unticked is saved as off.
		Emulator.menu(Texts.reminderTitle);
		Emulator.select(Texts.reminderModeLabel);
		Emulator.select(Texts.reminderModeAtTime);
		((FormBase) Emulator.current()).setSelectedIndex(2);
		((FormBase) Emulator.current()).confirm();
		Emulator.menu(Strings.okText);
		assertEquals(0, App.getInstance().reminder.mode);

		Emulator.menu(Texts.reminderTitle);
		Emulator.select(Texts.reminderModeLabel);
		Emulator.select(Texts.reminderModeInterval);
		// Enters 5 into text entry 2, stored as 5 × 60000 = 300000 ms.
		TextEntriesTest.fill(2, "5");
		Emulator.menu(Strings.okText);
		assertSame(DeviceState.getInstance().mainScreen, Emulator.current());
		ReminderConfig stored = ReminderConfig.load();
		assertEquals(2, stored.mode);
		assertEquals(300000, stored.intervalMillis);

		ReminderConfig reminder = App.getInstance().reminder;
		// The interval is cut to 100 ms from now, so schedule fires within the 400 ms sleep and an
		// alert is shown.
		reminder.intervalMillis = 100;
		reminder.startTime = System.currentTimeMillis();
		reminder.schedule();
		Thread.sleep(400);
		reminder.mode = 0;
		assertTrue(Emulator.current() instanceof Alert);
	}

	@Test
	public void nextDueTime() throws Exception
	{
		ReminderConfig every = new ReminderConfig();
		every.mode = 2;
		every.startTime = 1000;
		every.intervalMillis = 300;
		// The next time is the first start + k × interval after the given time: 1000 and 1299 both
		// give 1300, while exactly 1300 gives 1600.
		assertEquals(1300, every.nextTime(1000));
		assertEquals(1300, every.nextTime(1299));
		assertEquals(1600, every.nextTime(1300));

		ReminderConfig at = new ReminderConfig();
		at.mode = 1;
		at.hour = 10;
		at.minute = 30;
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.MARCH, 5, 10, 0, 0);
		day.set(Calendar.MILLISECOND, 0);
		long ten = day.getTime().getTime();
		// At 10:00 the next 10:30 is the same day; at exactly 10:30 it is the next day, 24 ×
		// 3600000 ms later, in the default time zone.
		assertEquals(ten + 30 * 60000, at.nextTime(ten));
		assertEquals(ten + 30 * 60000 + 24 * 3600000L, at.nextTime(ten + 30 * 60000));
	}
}
