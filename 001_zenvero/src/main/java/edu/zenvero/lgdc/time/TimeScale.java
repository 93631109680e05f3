package edu.zenvero.lgdc.time;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>Date and time in UT: a GregorianCalendar fixed to the UTC time zone
 * (unless constructed with another zone) with conversions to and from
 * minutes, seconds and milliseconds since 1970.01.01 00:00 UT, differences
 * in Calendar field units, rounding to the start or end of a period and
 * formatting/parsing with SimpleDateFormat patterns.</p>
 *
 * <p>Field ids passed to getTimeIn/diffIn/getTimeSinceMidnightIn are the
 * Calendar ones: MILLISECOND, SECOND, MINUTE, HOUR(_OF_DAY), DATE (days).</p>
 */
public class TimeScale extends GregorianCalendar implements Cloneable {

    private static final long serialVersionUID = 1L;

    /** UTC time zone */
    public static final TimeZone tzUTC = TimeZone.getTimeZone("UTC");

    /** UTC calendar to read SQL timestamps with (ResultSet.getTimestamp) */
    public static final Calendar TM = new GregorianCalendar(tzUTC);

    private static final String HUMAN_FORMAT = "yyyy.MM.dd (DDD) HH:mm:ss";
    private static final String UT_FORMAT = "yyyy.MM.dd HH:mm:ss.SSS";
    private static final String SHORT_FORMAT = "yyyy.MM.dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy.MM.dd";
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String FILENAME_FORMAT = "yyyy-MM-dd_HHmm";
    private static final String ISO8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String LOCAL_PREFIX_FORMAT = "yyyy.MM.dd HH:mm:ss.SSS";

    private static final long MS_IN_MINUTE = 60000L;
    private static final long MS_IN_DAY = 86400000L;

    /** Current time */
    public TimeScale() {
        super(tzUTC, Locale.US);
    }

    /** Current time in the given zone (fields and toFormatUT then use that zone) */
    public TimeScale(TimeZone zone) {
        super(zone, Locale.US);
    }

    /** Time given in milliseconds since 1970.01.01 00:00 UT */
    public TimeScale(long millis) {
        this();
        setTimeInMillis(millis);
    }

    /** Time given in minutes since 1970.01.01 00:00 UT */
    public TimeScale(double minutes) {
        this();
        setTimeInMinutes(minutes);
    }

    /** Time from fields; month is 0-based as in Calendar (Calendar.JANUARY == 0) */
    public TimeScale(int year, int month, int day, int hour, int minute, int second) {
        this();
        clear();
        set(year, month, day, hour, minute, second);
        getTimeInMillis();
    }

    /**
     * Time from a string "yyyy[.MM[.dd[ HH[:mm[:ss[.SSS]]]]]]": the numbers in
     * it are read in this order whatever the separators, missing ones are
     * the start of the period (e.g. "2000.01" is 2000.01.01 00:00 UT).
     */
    public TimeScale(String value) {
        this();
        String[] f = value.trim().split("\\D+");
        int[] v = {0, 1, 1, 0, 0, 0, 0};
        for (int i = 0; i < f.length && i < v.length; i++) {
            v[i] = Integer.parseInt(f[i]);
        }
        clear();
        set(v[0], v[1] - 1, v[2], v[3], v[4], v[5]);
        set(MILLISECOND, v[6]);
        getTimeInMillis();
    }

    /**
     * Sets the time from a string in the given SimpleDateFormat pattern
     * (read in this calendar's time zone).
     */
    public void set(String value, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(getTimeZone());
        setTime(format.parse(value));
    }

    public static TimeScale getTimestampFromString(String value, String pattern) throws ParseException {
        TimeScale time = new TimeScale();
        time.set(value, pattern);
        return time;
    }

    /**
     * Time from date-mask fields, -1 meaning "not given": month is 1-based,
     * dayOfYear (if given) replaces month and day of month. Null if no year.
     */
    public static TimeScale createFromFields(int year, int month, int dayOfMonth, int dayOfYear,
                                             int hour, int minute, int second) {
        if (year < 0)
            return null;
        TimeScale time = new TimeScale(year, Math.max(month, 1) - 1, Math.max(dayOfMonth, 1),
                                       Math.max(hour, 0), Math.max(minute, 0), Math.max(second, 0));
        if (dayOfYear > 0) {
            time.set(DAY_OF_YEAR, dayOfYear);
            time.getTimeInMillis();
        }
        return time;
    }

    /////////////////// time in units ///////////////////

    public long getTimeInMilliSeconds() {
        return getTimeInMillis();
    }

    public long getTimeInSeconds() {
        return Math.floorDiv(getTimeInMillis(), 1000L);
    }

    public double getTimeInMinutes() {
        return getTimeInMillis() / (double) MS_IN_MINUTE;
    }

    public void setTimeInMinutes(double minutes) {
        setTimeInMillis(Math.round(minutes * MS_IN_MINUTE));
    }

    public void addMillis(int millis) {
        setTimeInMillis(getTimeInMillis() + millis);
    }

    /** Time since 1970.01.01 00:00 UT in units of the Calendar field */
    public double getTimeIn(int field) {
        return getTimeInMillis() / (double) unitInMillis(field);
    }

    /** (this - other) in units of the Calendar field */
    public double diffIn(int field, TimeScale other) {
        return (getTimeInMillis() - other.getTimeInMillis()) / (double) unitInMillis(field);
    }

    /** (this - other) in whole units of the Calendar field, fraction dropped */
    public int diffWholeIn(int field, TimeScale other) {
        return (int) ((getTimeInMillis() - other.getTimeInMillis()) / unitInMillis(field));
    }

    /** Time since midnight (of this calendar's zone) in units of the Calendar field */
    public double getTimeSinceMidnightIn(int field) {
        long millisOfDay = ((get(HOUR_OF_DAY) * 60L + get(MINUTE)) * 60L + get(SECOND)) * 1000L
                           + get(MILLISECOND);
        return millisOfDay / (double) unitInMillis(field);
    }

    private static long unitInMillis(int field) {
        switch (field) {
            case MILLISECOND: return 1L;
            case SECOND:      return 1000L;
            case MINUTE:      return MS_IN_MINUTE;
            case HOUR:
            case HOUR_OF_DAY: return 60 * MS_IN_MINUTE;
            case DATE:
            case DAY_OF_YEAR:
            case DAY_OF_WEEK: return MS_IN_DAY;
            case WEEK_OF_YEAR:
            case WEEK_OF_MONTH: return 7 * MS_IN_DAY;
            default:
                throw new IllegalArgumentException("Calendar field " + field + " has no fixed length");
        }
    }

    /////////////////// rounding: new objects, this one is unchanged ///////////////////

    private TimeScale truncate(int... fields) {
        TimeScale time = (TimeScale) clone();
        for (int field : fields) {
            time.set(field, time.getActualMinimum(field));
        }
        time.getTimeInMillis();
        return time;
    }

    private TimeScale lastMillisBefore(TimeScale start, int field) {
        start.add(field, 1);
        start.addMillis(-1);
        return start;
    }

    public TimeScale startOfYear() {
        return truncate(MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND);
    }

    public TimeScale startOfDay() {
        return truncate(HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND);
    }

    public TimeScale startOfHour() {
        return truncate(MINUTE, SECOND, MILLISECOND);
    }

    /** Last millisecond of the year */
    public TimeScale endOfYear() {
        return lastMillisBefore(startOfYear(), YEAR);
    }

    /** Last millisecond of the month */
    public TimeScale endOfMonth() {
        return lastMillisBefore(truncate(DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND), MONTH);
    }

    /** Last millisecond of the day */
    public TimeScale endOfDay() {
        return lastMillisBefore(startOfDay(), DATE);
    }

    /** Last millisecond of the hour */
    public TimeScale endOfHour() {
        return lastMillisBefore(startOfHour(), HOUR_OF_DAY);
    }

    /** Last millisecond of the minute */
    public TimeScale endOfMinute() {
        return lastMillisBefore(truncate(SECOND, MILLISECOND), MINUTE);
    }

    /////////////////// formatting ///////////////////

    /** Formats the time with a SimpleDateFormat pattern in this calendar's zone (UT by default) */
    public String toFormatUT(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(getTimeZone());
        return format.format(getTime());
    }

    /** e.g. "2011.09.01 (244) 00:00:00" */
    public String toHumanUT() {
        return toFormatUT(HUMAN_FORMAT);
    }

    /** e.g. "2011.09.01 00:00:00.000" */
    public String toUT() {
        return toFormatUT(UT_FORMAT);
    }

    /** e.g. "2011.09.01 00:00:00", readable back by TimeScale(String) */
    public String toShortUT() {
        return toFormatUT(SHORT_FORMAT);
    }

    /** e.g. "2011.09.01" */
    public String toDateUT() {
        return toFormatUT(DATE_FORMAT);
    }

    /** SQL timestamp literal, e.g. "2011-09-01 00:00:00.000" */
    public String toTimestamp() {
        return toFormatUT(TIMESTAMP_FORMAT);
    }

    /** Part of a file or folder name, e.g. "2011-09-01_0000" */
    public String toFilenameOption() {
        return toFormatUT(FILENAME_FORMAT);
    }

    /** e.g. "2011-09-01T00:00:00.000Z" */
    public String toFormatISO8601() {
        return toFormatUT(ISO8601_FORMAT);
    }

    @Override
    public String toString() {
        return toHumanUT();
    }

    /////////////////// static helpers ///////////////////

    /** Local mean time at the longitude (degrees east): UT + 4 minutes per degree */
    public static TimeScale getLocalMeanTime(double longitude, TimeScale ut) {
        return new TimeScale(ut.getTimeInMillis() + Math.round(longitude * 4 * MS_IN_MINUTE));
    }

    /** Shift of the local time from UT in minutes at the longitude (degrees east) */
    public static double getLocalTimeShiftInMin(double longitude, TimeType timeType) {
        return (timeType == TimeType.LMT) ? longitude * 4 : 0;
    }

    /** "Jan".."Dec" (any case) to 1..12, -1 if not a month */
    public static int monthToNumber(String month) {
        String[] names = new DateFormatSymbols(Locale.US).getShortMonths();
        for (int i = 0; i < 12; i++) {
            if (names[i].equalsIgnoreCase(month.trim()))
                return i + 1;
        }
        return -1;
    }

    /** 1..12 to "January".."December" */
    public static String fullNameOfMonth(int month) {
        return new DateFormatSymbols(Locale.US).getMonths()[month - 1];
    }

    public static boolean checkMonth(int month) {
        return month >= 1 && month <= 12;
    }

    /** Duration as "HH:MM:SS" (hours may exceed 24) */
    public static String millisToHHMMSS(long millis) {
        long sec = millis / 1000;
        return String.format("%02d:%02d:%02d", sec / 3600, (sec / 60) % 60, sec % 60);
    }

    /** True if each time follows the previous one by exactly interval_sec seconds */
    public static boolean checkTimesUniformity(TimeScale[] times, int interval_sec) {
        for (int i = 1; i < times.length; i++) {
            if (times[i].getTimeInSeconds() - times[i - 1].getTimeInSeconds() != interval_sec)
                return false;
        }
        return true;
    }

    /** The text prefixed by the current local (default zone) time and the separator */
    public static String prefixWithLocalTime(String text, String separator) {
        return new SimpleDateFormat(LOCAL_PREFIX_FORMAT, Locale.US).format(new Date()) + separator + text;
    }
}
