package unnamed;

/**
 * What the running program shares: the main screen, the screen shown last and the time it has
 * run, in two-second steps.
 */
public final class DeviceState
{
    private static DeviceState instance;

    public Utils mainScreen;
    public FormBase screen;
    /**
     * Counts two-second steps, so 30 means one minute.
     */
    public int elapsed;
    /** The logged-in connection (AccountForm's Login); null until then. */
    public Connection client;
    /** Makes the thumbnails of contacts' photos. */
    public ImageProcessor imageProcessor = new ImageProcessor();

    public static DeviceState getInstance()
    {
        // Created on the first call; every later call returns that same object.
        if (instance == null) instance = new DeviceState();
        return instance;
    }
}
