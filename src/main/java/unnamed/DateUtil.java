/*
 * Turns millisecond times into zero-padded strings in the device's default time zone. calendar
 * wraps the time in a Calendar and two pads each field, so format and formatTime differ only in
 * which fields they join and which separators they use.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates and times as the screens show them.
 */
public final class DateUtil
{
    public static long now()
    {
        return System.currentTimeMillis();
    }

    /** "2026-12-31 23-59", usable in a file name. */
    public static String format(long time)
    {
        Calendar calendar = calendar(time);
        // Calendar.MONTH counts from 0, hence the +1: MONTH 2, DAY_OF_MONTH 5, HOUR_OF_DAY 9 and
        // MINUTE 4 give "...-03-05 09-04".
        return calendar.get(Calendar.YEAR) + "-" + two(calendar.get(Calendar.MONTH) + 1) + "-" + two(calendar.get(Calendar.DAY_OF_MONTH))
                + " " + two(calendar.get(Calendar.HOUR_OF_DAY)) + "-" + two(calendar.get(Calendar.MINUTE));
    }

    /** "23:59:07". */
    public static String formatTime(long time)
    {
        Calendar calendar = calendar(time);
        return two(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + two(calendar.get(Calendar.MINUTE)) + ":" + two(calendar.get(Calendar.SECOND));
    }

    private static Calendar calendar(long time)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        return calendar;
    }

    private static String two(int value)
    {
        // Only values below 10 get the leading zero, so 7 becomes "07" and 12 stays "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
