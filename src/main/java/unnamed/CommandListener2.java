package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * Receives the Command2 chosen in a command menu or by its shortcut key.
 */
public interface CommandListener2
{
    /**
     * Gets the command object itself, so owners compare it by identity.
     */
    void onCommand(Command2 command, Displayable displayable);
}
