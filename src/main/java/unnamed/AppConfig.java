package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Screen-wide state: the screen id of the open menu, the screen width and the background images.
 */
public final class AppConfig
{
    private static AppConfig instance;

    public int currentScreen;
    public int state;
    /**
     * Stays 240 until something sets it.
     */
    public int screenWidth = 240;
    public int backgroundWidth;
    public int backgroundHeight;
    public Image backgroundImage;
    public Image bgndImage;

    public static AppConfig getInstance()
    {
        // Created on the first call; every later call returns the same object.
        if (instance == null) instance = new AppConfig();
        return instance;
    }
}
