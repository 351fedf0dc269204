package unnamed;

/**
 * Counts how often each numbered part of the program is used in this run.
 */
public final class Tracker
{
    static final int[] counts = new int[64];

    public static void track(int id)
    {
        // id must be 0 to 63; any other throws ArrayIndexOutOfBoundsException.
        counts[id]++;
    }
}
