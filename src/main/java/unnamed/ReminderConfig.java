package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/**
 * The reminder, kept in the RMS store "reminder": off (mode 0), once at hour:minute (mode 1) or
 * every intervalMillis from startTime (mode 2); when due it runs the action: an alert (0),
 * vibration (1), a sound (2) or the backlight (3).
 */
public final class ReminderConfig
{
    int mode;
    int action;
    int hour;
    int minute;
    /**
     * The default interval is one minute.
     */
    int intervalMillis = 60000;
    long startTime;
    private Timer timer;

    /** The stored reminder, scheduled when it is on. */
    static ReminderConfig load()
    {
        ReminderConfig config = new ReminderConfig();
        DataInputStream in = RecordIO.openInput("reminder", 0);
        if (in == null) return config;
        try
        {
            // Reads in the same order save() writes. A truncated record keeps the fields read
            // before it ended.
            config.mode = in.readInt();
            config.action = in.readInt();
            config.hour = in.readInt();
            config.minute = in.readInt();
            config.intervalMillis = in.readInt();
            config.startTime = in.readLong();
        }
        catch (IOException e)
        {
        }
        // Scheduling also saves, so loading an active reminder rewrites its record.
        if (config.mode != 0) config.schedule();
        return config;
    }

    final void save()
    {
        DataOutputStream out = RecordIO.createOutput();
        try
        {
            out.writeInt(mode);
            out.writeInt(action);
            out.writeInt(hour);
            out.writeInt(minute);
            out.writeInt(intervalMillis);
            out.writeLong(startTime);
        }
        catch (IOException e)
        {
        }
        RecordIO.write(out, "reminder", 0, true);
    }

    /** Stores the reminder and (re)starts its timer. */
    public void schedule()
    {
        save();
        // Only one timer per config: rescheduling drops the pending run.
        if (timer != null) timer.cancel();
        timer = new Timer();
        TimerTask task = new TimerTask()
        {
            public void run()
            {
                // A reminder switched off after scheduling stops itself at its next run instead of
                // firing.
                if (mode == 0) cancel();
                else fire();
            }
        };
        Date due = new Date(nextTime(System.currentTimeMillis()));
        // Mode 1 fires once, and mode 2 repeats every intervalMillis. Other mode values create a
        // timer but schedule nothing.
        if (mode == 1) timer.schedule(task, due);
        if (mode == 2) timer.scheduleAtFixedRate(task, due, intervalMillis);
    }

    /** The first due time after now: the next hour:minute (mode 1), or startTime plus whole intervals (mode 2). */
    final long nextTime(long now)
    {
        // intervalMillis must be positive here. For example, with start 1000, interval 60000 and
        // now 130000, the result is 1000 + 3 * 60000 = 181000. A now just before start gives start
        // plus one interval.
        if (mode == 2) return startTime + ((now - startTime) / intervalMillis + 1) * intervalMillis;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(now));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long time = calendar.getTime().getTime();
        // A time equal to or before now moves to the same time tomorrow. Example: at 14:30, a
        // 09:00 setting gives tomorrow at 09:00.
        return time > now ? time : time + 24L * 60 * 60 * 1000;
    }

    /**
     * Runs on the timer thread. Action values other than 0 to 3 do nothing.
     */
    private void fire()
    {
        Display display = Display.getDisplay(App.getInstance());
        if (action == 0)
        {
            Alert alert = new Alert(Texts.reminderTitle, Texts.reminderTitle, null, AlertType.ALARM);
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert);
        }
        if (action == 1) Vibration.getInstance().vibrate();
        if (action == 2) AlertType.ALARM.playSound(display);
        // The backlight flashes for 1000 ms.
        if (action == 3) display.flashBacklight(1000);
    }
}
