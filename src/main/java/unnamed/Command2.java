package unnamed;

/**
 * A command of the program's own menus: label, type, priority (menu order), icon number and a
 * shortcut key code; a disabled one is listed but not run.
 */
public class Command2 extends MenuItem
{
    /**
     * The type values are distinct bits.
     */
    public static final int SCREEN = 1;
    public static final int BACK = 2;
    public static final int OK = 4;
    public static final int ITEM = 8;

    int type;
    int priority;
    int icon;
    int key;
    boolean enabled = true;

    public Command2(String label, int type, int priority)
    {
        // The priority goes to MenuItem and is also kept here.
        super(label, priority);
        this.type = type;
        this.priority = priority;
    }

    public final void setIcon(int icon)
    {
        this.icon = icon;
    }

    public final void setKey(int key)
    {
        this.key = key;
    }

    public boolean isSelectable()
    {
        // A disabled command stays listed but cannot be chosen.
        return enabled;
    }
}
