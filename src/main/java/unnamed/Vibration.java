package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Starts and stops the phone's vibration on the program's display.
 */
public final class Vibration
{
    private static Vibration instance;

    public static Vibration getInstance()
    {
        if (instance == null) instance = new Vibration();
        return instance;
    }

    public final void vibrate()
    {
        // 800 ms each call; vibrate(0) below stops any running vibration.
        Display.getDisplay(App.getInstance()).vibrate(800);
    }

    public final void stop()
    {
        Display.getDisplay(App.getInstance()).vibrate(0);
    }
}
