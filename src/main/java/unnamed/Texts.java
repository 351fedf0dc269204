/*
 * Fixed English strings, with no lookup or switching between languages: each one is a compile-time
 * constant, read directly by name.
 */
package unnamed;

/**
 * English labels of the screens that read Texts.
 */
public final class Texts
{
    /**
     * The main screen uses actionMenuTitle and reminderTitle as the labels of its Import/export
     * and Reminder menu commands.
     */
    public static final String actionMenuTitle = "Import/export";
    public static final String cancel = "Cancel";
    /**
     * connectingTo ends with a space, and registrationFailed with a colon and a space, so that a
     * name or a reason can be appended directly.
     */
    public static final String connectingTo = "Connecting to ";
    public static final String entriesGroup = "Entries";
    public static final String hourLabel = "Hour";
    public static final String intervalLabel = "Interval";
    /**
     * load and save are lower case, unlike the other labels.
     */
    public static final String load = "load";
    public static final String minuteLabel = "Minute";
    public static final String ok = "OK";
    public static final String registering = "Registering...";
    public static final String registrationDone = "Registration done";
    public static final String registrationFailed = "Registration failed: ";
    /**
     * The four reminder actions are Alert, Light, Sound and Vibration.
     */
    public static final String reminderActionAlert = "Alert";
    public static final String reminderActionLabel = "Reminder action";
    public static final String reminderActionLight = "Light";
    public static final String reminderActionSound = "Sound";
    public static final String reminderActionVibration = "Vibration";
    public static final String reminderEnabledLabel = "Reminder enabled";
    /**
     * The three reminder modes are Off, a fixed time, and a repeat every N minutes.
     */
    public static final String reminderModeAtTime = "At time";
    public static final String reminderModeInterval = "Every N minutes";
    public static final String reminderModeLabel = "Reminder mode";
    public static final String reminderModeOff = "Off";
    public static final String reminderTitle = "Reminder";
    public static final String save = "save";
    public static final String sendingRegistration = "Sending registration...";
    public static final String settingsGroup = "Settings";
}
