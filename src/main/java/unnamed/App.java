/*
 * Sets the program up once: startApp returns early when DeviceState already has a main screen, so
 * a resume after a pause does not repeat it. Setup loads stats, applies prefs, loads the reminder,
 * starts a two-second timer and passes the display to a new Utils; destroyApp saves stats and the
 * reminder.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: counts the launch, applies the settings, starts the run-time clock and shows the
 * main screen.
 */
public final class App extends MIDlet
{
    private static App instance;

    ReminderConfig reminder;

    public App()
    {
        instance = this;
    }

    public static App getInstance()
    {
        return instance;
    }

    protected void startApp()
    {
        if (DeviceState.getInstance().mainScreen != null) return;
        PlayStats.getInstance();
        Prefs.getInstance().apply();
        reminder = ReminderConfig.load();
        // elapsed counts two-second ticks, the first after two seconds, so 30 ticks are one
        // minute.
        new Timer().schedule(new TimerTask()
        {
            public void run()
            {
                DeviceState.getInstance().elapsed++;
            }
        }, 2000, 2000);
        new Utils(Display.getDisplay(this));
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        PlayStats.getInstance().save(false);
        reminder.save();
    }

    final void exit()
    {
        destroyApp(true);
        notifyDestroyed();
    }
}
