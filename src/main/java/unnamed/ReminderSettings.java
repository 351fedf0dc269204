/*
 * Edits the shared reminder configuration held by App.getInstance().reminder. The constructor
 * copies mode, action, time and interval into local values, builds the fields, and shows only the
 * ones that belong to the current mode. onModeChanged re-reads the mode choice and rebuilds those
 * fields. save writes the choices back, parses the text fields, schedules the reminder unless the
 * mode is off, and returns to the parent screen. Mode indexes follow modeList: 0 off, 1 at a fixed
 * time, 2 at a repeating interval.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class ReminderSettings extends FormScreen
{
	private Display display;
	
	private int hour = 0;
	private int minute = 0;
	private int intervalMinutes = 1;
	
	private ChoiceField modeList;
	private ChoiceField actionList;
	private ValueField enabledField;
	private GaugeField intervalField;
	private GaugeField minuteField;
	private GaugeField hourField;
	
	private ReminderConfig settings = App.getInstance().reminder;
	private int actionIndex;
	private int modeIndex;
	
	public ReminderSettings(Display d, Displayable parent)
	{
		super(d, parent, Texts.reminderTitle);
		display = d;
		
		modeIndex = settings.mode;
		actionIndex = settings.action;
		hour = settings.hour;
		minute = settings.minute;
		// intervalMillis is in milliseconds, so 300000 shows as 5 minutes; any part below a full
		// minute is dropped.
		intervalMinutes = settings.intervalMillis/60000;
		
		modeList = new ChoiceField(d, Texts.reminderModeLabel);
		modeList.append(Texts.reminderModeOff);
		modeList.append(Texts.reminderModeAtTime);
		modeList.append(Texts.reminderModeInterval);
		modeList.setSelectedIndex(modeIndex);
		
		actionList = new ChoiceField(d, Texts.reminderActionLabel);
		actionList.append(Texts.reminderActionAlert);
		actionList.append(Texts.reminderActionVibration);
		actionList.append(Texts.reminderActionSound);
		actionList.append(Texts.reminderActionLight);
		actionList.setSelectedIndex(actionIndex);
		
		enabledField = new ValueField(Texts.reminderEnabledLabel, true);
		// The bounds 0..23, 0..59 and 1..600 are handed to GaugeField; save parses the
		// text back without checking them again.
		hourField = new GaugeField(d, Texts.hourLabel, Integer.toString(hour), 0, 23);
		minuteField = new GaugeField(d, Texts.minuteLabel, Integer.toString(minute), 0, 59);
		intervalField = new GaugeField(d, Texts.intervalLabel, Integer.toString(intervalMinutes), 1, 600);
		
		// Only the two choice lists go in here; updateVisibleItems appends the mode-dependent
		// fields after them.
		items.addElement(modeList);
		items.addElement(actionList);
		
		updateVisibleItems();
		show(d);
		this.previous = parent;
	}
	
	public final void save()
	{
		settings.mode = modeList.selectedIndex;
		settings.action = actionList.selectedIndex;
		
		if (settings.mode == 1)
		{
			settings.hour = Integer.parseInt(hourField.getText());
			settings.minute = Integer.parseInt(minuteField.getText());
			// An unticked box turns the reminder off; its time is kept.
			if (!enabledField.getValue()) settings.mode = 0;
		}
		else if (settings.mode == 2)
		{
			// Minutes become milliseconds: 5 gives 5*1000*60 = 300000. startTime records the
			// moment of this save.
			settings.intervalMillis = Integer.parseInt(intervalField.getText())*1000*60;
			settings.startTime = System.currentTimeMillis();
		}
		
		// Mode 0, including mode 1 with the box unticked, is stored without calling schedule.
		if (settings.mode != 0)
		{
			settings.schedule();
		}
		
		returnToParent();
	}
	
	protected final void onModeChanged()
	{
		modeIndex = modeList.selectedIndex;
		updateVisibleItems();
	}
	
	public final void returnToParent()
	{
		if (null != display)
		{
			display.setCurrent(previous);
		}
	}
	
	private void updateVisibleItems()
	{
		// Removing all four before re-adding keeps each field in items at most once and after the
		// two lists, whatever the previous mode was.
		items.removeElement(enabledField);
		items.removeElement(hourField);
		items.removeElement(minuteField);
		items.removeElement(intervalField);
		
		if (modeIndex == 1)
		{
			items.addElement(enabledField);
			items.addElement(hourField);
			items.addElement(minuteField);
		}
		else if (modeIndex == 2)
		{
			items.addElement(intervalField);
		}
	}
}
