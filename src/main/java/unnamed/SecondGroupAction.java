package unnamed;

/**
 * Loads (direction 0, from the chosen file) or saves (direction 1, into the chosen folder as
 * settings.dat) the settings (Prefs); loaded settings are applied.
 */
public final class SecondGroupAction
{
    public SecondGroupAction(String path, int direction)
    {
        // Saves first, so the exported file holds the current in-memory settings.
        if (direction == 1) Prefs.getInstance().save();
        // Settings are reloaded and applied only when a load actually copied the file.
        if (FirstGroupAction.transfer("prefs", direction, path, "settings.dat") && direction == 0) Prefs.load().apply();
    }
}
