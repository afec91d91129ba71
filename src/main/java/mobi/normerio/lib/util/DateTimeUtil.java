/*
 * Decides whether two millisecond timestamps fall in different day, week or 30-day buckets, after
 * shifting both by a fixed offset so each bucket begins at midnight PST rather than at the epoch.
 */
package mobi.normerio.lib.util;

public class DateTimeUtil {
    private static final long DayGap = 8 * 3600000L; // midnight PST (08:00 UTC)
    private static final long WeekGap = DayGap + 3 * 86400000L; // midnight PST of the first Sunday after the epoch

    /**
     * Directional: true only when time1's bucket index is greater, e.g. DAY with shifted times
     * 86400000 and 86399999 gives 1 > 0, true, while swapping them gives false.
     */
    public static boolean inDifferent(TimeBucketDuration duration, long time1, long time2) {
        return time1 / duration.getDurationMillis() > time2 / duration.getDurationMillis();
    }

    /**
     * Months here are 30-day spans counted from the shifted epoch, not calendar months.
     */
    public static boolean inDifferentMonths(long time1, long time2) {
        return inDifferent(TimeBucketDuration.MONTH, time1 - DayGap, time2 - DayGap);
    }

    public static boolean inDifferentPstSundayWeeks(long time1, long time2) {
        return inDifferent(TimeBucketDuration.WEEK, time1 - WeekGap, time2 - WeekGap);
    }

    public static boolean onDifferentPstDates(long time1, long time2) {
        return inDifferent(TimeBucketDuration.DAY, time1 - DayGap, time2 - DayGap);
    }

    public static enum TimeBucketDuration {
        DAY(86400000L),
        WEEK( 86400000L * 7),
        MONTH( 86400000L * 30);

        private long durationMillis_;

        private TimeBucketDuration(long durationMillis) {
            this.durationMillis_ = durationMillis;
        }

        private long getDurationMillis() {
            return durationMillis_;
        }
    }
}
