package unnamed;

/**
 * A level from 0 to a maximum; select steps to the next one, after the maximum back to 0.
 */
public class LevelChoice extends TextItem
{
    private int level;
    private final int maxLevel;

    public LevelChoice(int level, int maxLevel)
    {
        super(null);
        this.level = level;
        this.maxLevel = maxLevel;
    }

    public final int getLevel()
    {
        return level;
    }

    public String toString()
    {
        return "< " + level + " >";
    }

    public void commitSelection()
    {
        // Wraps after the maximum: with a maximum of 3, level 3 becomes 0. A level above the
        // maximum also resets to 0.
        level = level >= maxLevel ? 0 : level + 1;
    }
}
