/*
 * Collects static date and time helpers. They cover relative and absolute formatting for display,
 * conversion of second or millisecond counts into clock-style or unit-labeled durations, and day
 * truncation and day arithmetic on Calendar in the default time zone. syncServerTime stores the
 * gap between a parsed server date and the local clock in serverTimeOffset, and
 * getServerTimeMillis adds that gap to the local time. Formatters with fixed patterns are static
 * fields shared by every call. Methods that take a pattern or time zone build a new
 * SimpleDateFormat on each call.
 */
package com.dianping.util;

import android.os.Build;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date/time and calendar related utility methods.
 */
public class DateUtils2 {

    /**
     * The formatting methods treat dates before MIN_VALID_TIME as missing and return an empty
     * string for them. syncServerTime ignores parsed dates before MIN_SERVER_TIME.
     */
    public static final long MIN_VALID_TIME = 1044028800000L;
    public static final long MIN_SERVER_TIME = 1298908800000L;
    /**
     * Unit lengths in milliseconds, each built from the one before it. For example, DAY is 24 * 60
     * * 60 * 1000 = 86,400,000.
     */
    public static final long SECOND = 1000;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;
    public static final long HALF_DAY = 12 * HOUR;
    public static final long DAY = 24 * HOUR;

    private static final String TODAY_TEXT = "今天";
    private static final String YESTERDAY_TEXT = "昨天";

    private static final String YEAR_UNIT = "年";
    private static final String MONTH_UNIT = "月";
    private static final String DAY_UNIT = "日";
    private static final String DAY_SUFFIX = "天";
    private static final String HOUR_UNIT = "时";
    private static final String MINUTE_UNIT = "分";
    private static final String SECOND_UNIT = "秒";

    private static final String NEVER_UPDATED_TEXT = "上次没有更新";
    private static final String DASH = "-";
    private static final String COLON = ":";

    /**
     * Locale.US keeps the digits in these fixed patterns ASCII, whatever the device locale.
     */
    private static final DateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd", Locale.US);
    private static final DateFormat SHORT_YEAR_DATE_FORMAT = new SimpleDateFormat("yy-MM-dd", Locale.US);
    private static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.US);
    private static final DateFormat MONTH_DAY_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
    private static final DateFormat YEAR_TIME_FORMAT = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.US);

    /**
     * Milliseconds to add to the local clock to get server time. It stays 0 until a syncServerTime
     * call succeeds, and parse failures or too-early dates leave it unchanged.
     */
    private static long serverTimeOffset = 0;

    /**
     * The no-pad patterns accept a month or day written with one digit as well as with two.
     */
    private static final SimpleDateFormat DATE_NO_PAD_FORMAT = new SimpleDateFormat("yyyy-M-d", Locale.US);
    private static final SimpleDateFormat DATE_TIME_NO_PAD_FORMAT = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.US);
    private static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Formats a date to a short string in the default time zone based on how long ago the date
     * is compared with today: time (if on today), month-day (if not on today but in the same
     * year), year-month-day (if in a different year).
     *
     * @param when the time to format
     * @return the corresponding string
     */
    public static String formatSmartDate(Date when) {
        String date = "";
        if (when == null || when.getTime() < MIN_VALID_TIME) {
            return "";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(when);
        Calendar now = Calendar.getInstance();
        // Same-day output needs year, month and day of month all equal. A matching year alone
        // selects MM-dd. Anything else, including a future year, falls to yy-MM-dd.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == then.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) == then.get(Calendar.DAY_OF_MONTH)) {
            date = TIME_FORMAT.format(when);
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            date = MONTH_DAY_FORMAT.format(when);
        } else {
            date = SHORT_YEAR_DATE_FORMAT.format(when);
        }
        return date;
    }

    /**
     * Sorts the date into buckets measured from today's local midnight. Dates after tomorrow's
     * midnight give yy-MM-dd and dates later today give HH:mm. The two previous days get a text
     * prefix before HH:mm. Older dates give MM-dd in the current year and yy-MM-dd otherwise.
     */
    public static String formatRecentDate(Date when) {
        if (when == null || when.getTime() < MIN_VALID_TIME)
            return "";

        String datetime;
        // c0 becomes today's local midnight. The same Calendar is reused below to read the year of
        // the date.
        Calendar c0 = Calendar.getInstance();
        c0.set(Calendar.HOUR_OF_DAY, 0);
        c0.set(Calendar.MINUTE, 0);
        c0.set(Calendar.SECOND, 0);
        c0.set(Calendar.MILLISECOND, 0);
        long today = c0.getTimeInMillis();
        long dateTime = when.getTime();
        if (dateTime > today + DAY) {
            datetime = SHORT_YEAR_DATE_FORMAT.format(when);
        } else if (dateTime > today) {
            datetime = TIME_FORMAT.format(when);
        } else if (dateTime > today - DAY) {
            datetime = YESTERDAY_TEXT + ' ' + TIME_FORMAT.format(when);
        } else if (dateTime > today - DAY * 2) {
            datetime = "前天 " + TIME_FORMAT.format(when);
        } else {
            // cy is read before c0 is moved to the date, because setTimeInMillis replaces the
            // current year.
            int cy = c0.get(Calendar.YEAR);
            c0.setTimeInMillis(when.getTime());
            int y = c0.get(Calendar.YEAR);
            if (cy == y) {
                datetime = MONTH_DAY_FORMAT.format(when);
            } else {
                datetime = SHORT_YEAR_DATE_FORMAT.format(when);
            }
        }
        return datetime;
    }

    /**
     * Uses the same buckets as formatRecentDate, but the far-future and older cases also include
     * HH:mm.
     */
    public static String formatRecentDateTime(Date when) {
        if (when == null || when.getTime() < MIN_VALID_TIME)
            return "";

        String datetime;
        Calendar c0 = Calendar.getInstance();
        c0.set(Calendar.HOUR_OF_DAY, 0);
        c0.set(Calendar.MINUTE, 0);
        c0.set(Calendar.SECOND, 0);
        c0.set(Calendar.MILLISECOND, 0);
        long today = c0.getTimeInMillis();
        long dateTime = when.getTime();
        if (dateTime > today + DAY) {
            datetime = YEAR_TIME_FORMAT.format(when);
        } else if (dateTime > today) {
            datetime = TIME_FORMAT.format(when);
        } else if (dateTime > today - DAY) {
            datetime = YESTERDAY_TEXT + ' ' + TIME_FORMAT.format(when);
        }  else if (dateTime > today - DAY * 2) {
            datetime = "前天 " + TIME_FORMAT.format(when);
        } else {
            int cy = c0.get(Calendar.YEAR);
            c0.setTimeInMillis(when.getTime());
            int y = c0.get(Calendar.YEAR);
            if (cy == y) {
                datetime = MONTH_DAY_TIME_FORMAT.format(when);
            } else {
                datetime = YEAR_TIME_FORMAT.format(when);
            }
        }
        return datetime;
    }

    /**
     * The pattern expects an English day name, day, English month name, year, time and zone. A
     * null string throws at trim, and that is swallowed like any parse error, as is an Error.
     */
    public static void syncServerTime(String dateString) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            Date date = format.parse(dateString.trim());
            // For example, a server date 5,000 ms ahead of System.currentTimeMillis() sets the
            // offset to 5000. getServerTimeMillis then returns local time plus 5 seconds.
            if (date.getTime() >= MIN_SERVER_TIME)
                serverTimeOffset = date.getTime() - System.currentTimeMillis();
        } catch (Exception | Error e) {
            // Ignore
        }
    }

    public static long getServerTimeMillis() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static long getEndOfTodayMillis() {
        Calendar todayEnd = Calendar.getInstance();
        // A lenient Calendar, which is the default, rolls HOUR_OF_DAY 24 over to the next day. The
        // result is therefore tomorrow's local midnight, the instant today ends.
        todayEnd.set(Calendar.HOUR_OF_DAY, 24);
        todayEnd.set(Calendar.MINUTE, 0);
        todayEnd.set(Calendar.SECOND, 0);
        todayEnd.set(Calendar.MILLISECOND, 0);
        return todayEnd.getTimeInMillis();
    }

    public static long getServerTimeOffset() {
        return serverTimeOffset;
    }

    /**
     * Works in a fixed UTC+8 offset whatever the device zone. It shifts the time forward 8 hours,
     * drops the remainder of a whole DAY, then shifts back. For example, 0 gives date 28,800,000
     * and remainder 28,800,000, so the result is -28,800,000.
     */
    public static long getStartOfDayCst(final long dateTimeMs) {
        long date = dateTimeMs + 8 * HOUR;
        long remainder = date % DAY;
        return date - remainder - 8 * HOUR;
    }

    /**
     * Checks if two dates are on the same day.
     *
     * @param date1 the first date, not altered, not null
     * @param date2 the second date, not altered, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either date is <code>null</code>
     */
    public static boolean isSameDay(final Date date1, final Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        final Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        final Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }

    /**
     * Checks if two calendars represent the same day ignoring time.
     *
     * @param cal1 the first calendar, not altered, not null
     * @param cal2 the second calendar, not altered, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either calendar is <code>null</code>
     */
    public static boolean isSameDay(final Calendar cal1, final Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Compares only era, year and day of year, so the time of day does not matter. Each
        // calendar is read in its own time zone.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1
                .get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    public static String formatMillis(long millis, String formatString, String timeZone) {
        SimpleDateFormat dateFormat;
        // The DISPLAY-category default locale is used only on Android O and newer. Older versions
        // use Locale.getDefault().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dateFormat = new SimpleDateFormat(formatString, Locale.getDefault(Locale.Category.DISPLAY));
        } else {
            dateFormat = new SimpleDateFormat(formatString, Locale.getDefault());
        }
        // TimeZone.getTimeZone falls back to GMT for an unknown ID, so a bad zone string formats
        // in GMT instead of throwing.
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        return dateFormat.format(millis);
    }

    public static String formatDate(Date date, String formatString, String timeZone) {
        SimpleDateFormat dateFormat;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dateFormat = new SimpleDateFormat(formatString, Locale.getDefault(Locale.Category.DISPLAY));
        } else {
            dateFormat = new SimpleDateFormat(formatString, Locale.getDefault());
        }
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        return dateFormat.format(date);
    }

    /**
     * Drops seconds and any part that is zero. For example, 3,725 s gives hours 1 and minutes 2,
     * so 1小时2分钟. Values under 60, or zero and below, give an empty string.
     */
    public static String formatDuration(int leftSeconds) {
        String result = "";
        if (leftSeconds > 0) {
            int hours = leftSeconds / 60 / 60;
            int minutes = leftSeconds / 60 % 60;
            if (hours > 0) {
                result += hours + "小时";
            }
            if (minutes > 0) {
                result += minutes + "分钟";
            }
        }
        return result;
    }

    public static String formatMinutes(int leftSeconds) {
        String result = "";
        if (leftSeconds > 0) {
            // Truncates to whole minutes. Under 60 seconds the result is empty, while 150 s gives
            // 2分钟.
            int minutes = leftSeconds / 60;
            if (minutes > 0) {
                result += minutes + "分钟";
            }
        }
        return result;
    }

    public static String formatHoursAtLeast(int leftSeconds, final int hoursAtLeast) {
        if (leftSeconds < 0) {
            return "";
        }
        // For example, with hoursAtLeast 2, an input of 5,400 s is 1 whole hour, so it falls
        // through to formatMinutes and gives 90分钟.
        if (leftSeconds / 60 / 60 >= hoursAtLeast) {
            return "大于" + hoursAtLeast + "小时";
        }
        return formatMinutes(leftSeconds);
    }

    /**
     * Formats the time of day of the calendar
     *
     * @param calendar
     *            calendar in question
     * @return formatted time, like: 15:40
     */
    public static String formatTimeOfDay(final Calendar calendar) {
        return formatHourMinute(calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
    }

    public static String formatHourMinute(int hour, int minute) {
        StringBuilder sb = new StringBuilder();
        // Zero-pads both parts to two digits, so (9, 5) gives 09:05. Neither value is
        // range-checked.
        return sb.append(String.format("%02d", hour)).append(COLON)
                .append(String.format("%02d", minute)).toString();
    }

    /**
     * Get format date
     *
     * @param calendar
     *            calendar in question
     * @return formatted date, like: 12月23日
     */
    public static String formatMonthDay(final Calendar calendar) {
        StringBuilder sb = new StringBuilder();
        // Calendar.MONTH counts from 0, hence the +1.
        sb.append(String.format("%02d", (calendar.get(Calendar.MONTH) + 1)))
                .append(MONTH_UNIT);
        sb.append(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)))
                .append(DAY_UNIT);
        return sb.toString();
    }

    /**
     * month counts from 0 like Calendar.MONTH, so (0, 7) gives 01-07.
     */
    public static String formatMonthDayNumeric(int month, int dayOfMonth) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%02d", (month + 1))).append(DASH);
        sb.append(String.format("%02d", (dayOfMonth)));
        return sb.toString();
    }

    public static boolean isNowBetween(String date1, String date2) {
        return isNowBetween(date1,date2,null);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static boolean isNowBetween(String date1, String date2, TimeZone timeZone) {
        boolean isNowBetween = false;
        SimpleDateFormat dateFormat;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault(Locale.Category.DISPLAY));
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
        if (timeZone != null){
            dateFormat.setTimeZone(timeZone);
        }
        try {
            Date start_date = dateFormat.parse(date1);
            Date end_date = dateFormat.parse(date2);
            Date now_date = new Date();
            // Both bounds are exclusive. If either string fails to parse, the result stays false.
            // A null timeZone leaves the format in the default zone.
            isNowBetween = now_date.after(start_date)&& now_date.before(end_date)  ;
        } catch (ParseException e) {
        }
        return isNowBetween;
    }

    public static Date parseDateTime(String date) {
        try {
            // An unparseable string returns the current time instead of throwing.
            return DATE_TIME_NO_PAD_FORMAT.parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }

    public static Date parseDate(String date) {
        try {
            return ISO_DATE_FORMAT.parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }

    public static boolean isWithinDays(Date first, Date second, int day) {
        long firstMillis = first.getTime();
        long secondMillis = second.getTime();
        // True only when first is strictly before second and the gap is under day days. The 24L
        // keeps the product in long, so large day counts do not overflow int.
        return firstMillis < secondMillis && (secondMillis - firstMillis) < day * 24L * 3600L * 1000L;
    }

    public static Calendar getTodayCalendar() {
        return truncateToDay(new Date());
    }

    public static Calendar getCalendarOf(final long millis) {
        return truncateToDay(new Date(millis));
    }

    private static Calendar truncateToDay(final Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // clear() resets the time-of-day fields. Setting only year, month and day then leaves
        // local midnight of that date.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public static long truncateToDayMillis(final long millis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns {days, hours, minutes, seconds} from a millisecond count and drops leftover
     * milliseconds. A negative delta returns null, and a null Long throws on unboxing. For
     * example, 90,061,000 gives {1, 1, 1, 1}.
     */
    public static long[] splitDuration(Long delta) {
        if (delta < 0) {
            return null;
        }
        long[] splitDeltas = new long[4];
        long m = delta;
        long day = m / DAY;
        m = m % DAY;
        long hour = m / HOUR;
        m = m % HOUR;
        long minute = m / MINUTE;
        m = m % MINUTE;
        long second = m / SECOND;
        splitDeltas[0] = day;
        splitDeltas[1] = hour;
        splitDeltas[2] = minute;
        splitDeltas[3] = second;
        return splitDeltas;
    }

    /**
     * Takes epoch seconds, not milliseconds, and prints yyyy.MM.dd in the default zone. month % 12
     * leaves Calendar's 0–11 range unchanged before the +1.
     */
    public static String formatDottedDate(long second) {
        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(second * 1000L);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month = month % 12;
        month++;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        builder.append(year).append(".").append(padTwo(month)).append(".").append(padTwo(day));
        return builder.toString();
    }

    private static String padTwo(int number) {
        return number < 10 ? "0" + number : "" + number;
    }

    /**
     * add days to the day of the given time
     *
     * @param dateInMillis
     * @param addDays
     * @return
     */
    public static long addDays(final long dateInMillis, final int addDays) {

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateInMillis);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The time is first truncated to local midnight. add then carries over month and year
        // ends, so adding 1 to the last day of a month lands on the 1st of the next. A negative
        // addDays moves back.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        calendar.add(Calendar.DAY_OF_MONTH, addDays);

        return calendar.getTimeInMillis();
    }

    public static long getCurrentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static String formatHms(long secondsCount) {
        // Hours are not capped at 24 and take as many digits as needed. For example, 3,725 gives
        // 01:02:05 and 90,000 gives 25:00:00.
        long hour = secondsCount / 3600;
        long minute = (secondsCount % 3600) / 60;
        long second = (secondsCount % 3600) % 60;

        String ht = hour < 10 ? "0" + hour : "" + hour;
        String mt = minute < 10 ? "0" + minute : "" + minute;
        String st = second < 10 ? "0" + second : "" + second;
        return ht + ":" + mt + ":" + st;
    }

    public static String formatMsOrHms(long secondsCount) {
        String hms = "";
        // Under one hour only minutes and seconds are shown, so 125 gives 02:05. From 3,600 on,
        // the work goes to formatHms.
        if (secondsCount >= 3600) {
            hms = formatHms(secondsCount);
        } else {
            long minute = (secondsCount % 3600) / 60;
            long second = (secondsCount % 3600) % 60;
            String mt = minute < 10 ? "0" + minute : "" + minute;
            String st = second < 10 ? "0" + second : "" + second;
            hms = mt + ":" + st;
        }
        return hms;
    }

    public static String formatChineseDuration(long secondsCount) {
        long hour = secondsCount / 3600;
        long minute = (secondsCount % 3600) / 60;
        long second = (secondsCount % 3600) % 60;

        String ht = hour < 10 ? "0" + hour : "" + hour;
        String mt = minute < 10 ? "0" + minute : "" + minute;
        String st = second < 10 ? "0" + second : "" + second;
        String durationString;
        // The hour part is left out only when it pads to 00. For example, 65 gives 01分05秒 and
        // 3,665 gives 01时01分05秒.
        if (ht.equals("00")) {
            durationString = mt + "分" + st + "秒";
        }else {
            durationString = ht + "时" + mt + "分" + st + "秒";
        }
        return durationString;
    }
}
