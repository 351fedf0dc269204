package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * A form with a gauge whose label tells the current step; at the end an OK command leads back.
 */
public final class ProgressScreen extends Form implements CommandListener
{
    /**
     * Non-interactive, with range 0 to 100; setProgress expects a percentage.
     */
    final Gauge gauge = new Gauge(null, false, 100, 0);
    private Display display;
    Displayable returnTarget;

    private ProgressScreen()
    {
        super(Strings.appTitle);
        append(gauge);
    }

    public static ProgressScreen create(Display display)
    {
        return new ProgressScreen();
    }

    public void setProgress(String text, int percent)
    {
        gauge.setLabel(text);
        // MIDP clamps values outside 0 to 100 to the nearest end.
        gauge.setValue(percent);
    }

    /** Adds the OK command that shows screen. */
    public void setReturnTarget(Display display, Displayable screen)
    {
        this.display = display;
        addCommand(new Command(Texts.ok, Command.OK, 1));
        // Until this is called there is no command and no listener, so the form offers no way
        // back.
        setCommandListener(this);
        returnTarget = screen;
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // Relies on display having been set by setReturnTarget.
        display.setCurrent(returnTarget);
    }
}
