/*
 * Static helpers that turn dates, times and epoch milliseconds into strings in fixed yyyy-MM-dd
 * based patterns, parse such strings back, do calendar arithmetic, and build labels for how long
 * ago something happened. Several methods chain: the millisecond day-count helpers format each
 * instant to a minute string and then pass it to the string-based counters, and the relative-label
 * methods build on those counts. Most methods catch exceptions and fall back to an empty string,
 * zero or today's date instead of throwing. Some SimpleDateFormat instances live in static fields
 * and are reused by every call that names them, while other methods create a new formatter per
 * call.
 */
package com.tortemex.audiobooklib.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tortemex.audiobooklib.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class DateUtils2 {
    /**
     * Written by getTimePattern and getDateMinutePattern under the class lock, so it holds
     * whichever of those two patterns was requested last.
     */
    private static String currentPattern;
    private static String hourMinutePattern = "HH:mm";
    private static final String monthDayPattern = "MM-dd";
    private static final String datePattern = "yyyy-MM-dd";
    private static final String timePattern = "HH:mm:ss";
    private static final String dateMinutePattern = "yyyy-MM-dd HH:mm";
    private static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    private static final String startOfDaySuffix = " 00:00:00";
    public static final String endOfDaySuffix = " 23:59:59";
    public static final String millisPattern = datePattern + " HH:mm:ss.S";
    /**
     * Created once at class load and reused by every static call that names them; each captures
     * the default time zone and locale in effect at that moment.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat(hourMinutePattern);
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat(monthDayPattern);
    private static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat(dateMinutePattern);
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimePattern);

    /**
     * Returns the day of the month for now in the default time zone, without zero padding, for
     * example "7" rather than "07".
     */
    public static String getDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        try {
            return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Setting day 1 keeps a current day such as 31 from rolling a shorter target month into the
     * next one; month is 1-based, so 2 becomes Calendar's 1.
     */
    public static int getMaxDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * Parses both strings as "yyyy-MM-dd HH:mm" and returns date1 minus date2 in fractional days
     * by dividing by 86,400,000 ms, so a gap of 36 hours gives 1.5 and the reverse order gives
     * -1.5. A string that fails to parse makes parse return null, the dereference throws, and the
     * result is 0.0.
     */
    public static double daysBetween(String date1, String date2) {
        try {
            ParsePosition pos1 = new ParsePosition(0);
            ParsePosition pos2 = new ParsePosition(0);
            Date d1 = dateMinuteFormat.parse(date1, pos1);
            Date d2 = dateMinuteFormat.parse(date2, pos2);
            long l1 = d1.getTime();
            long l2 = d2.getTime();
            return (double)(l1 - l2) / 8.64E7D;
        } catch (Exception e) {
            return 0.0D;
        }
    }

    /**
     * Wraps getCurrentDate so that any exception becomes an empty string.
     */
    public static String getCurrentDateSafe() {
        try {
            return getCurrentDate();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Counts calendar days between two instants: each is formatted to a minute string and
     * absDaysBetween reads only the date part, so two times one minute apart on either side of
     * midnight count as 1 day.
     */
    public static int absDaysBetweenMillis(long milllon1, long milllon2) {
        String date1 = formatDateMinuteMillis(milllon1);
        String date2 = formatDateMinuteMillis(milllon2);
        return absDaysBetween(date1, date2);
    }

    /**
     * The date-only formatter with a ParsePosition stops after yyyy-MM-dd and ignores any trailing
     * time text. The absolute gap is rounded rather than truncated, so a 23- or 25-hour gap
     * between midnights across a daylight-saving change still counts as 1 day. Unparseable input
     * yields 0.
     */
    public static int absDaysBetween(String date1, String date2) {
        try {
            ParsePosition pos1 = new ParsePosition(0);
            ParsePosition pos2 = new ParsePosition(0);
            Date d1 = dateFormat.parse(date1, pos1);
            Date d2 = dateFormat.parse(date2, pos2);
            long l1 = d1.getTime();
            long l2 = d2.getTime();
            return (int)Math.round(Math.abs(l1 - l2) / 8.64E7D);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same as absDaysBetweenMillis but keeps the sign: positive when the first instant falls on a
     * later calendar day.
     */
    public static int daysDifferenceMillis(long milllon1, long milllon2) {
        String date1 = formatDateMinuteMillis(milllon1);
        String date2 = formatDateMinuteMillis(milllon2);
        return daysDifference(date1, date2);
    }

    /**
     * Returns date1 minus date2 in days, truncated toward zero, so a 23-hour gap between midnights
     * across a daylight-saving change gives 0, unlike the rounding in absDaysBetween. Unparseable
     * input yields 0.
     */
    public static int daysDifference(String date1, String date2) {
        try {
            ParsePosition pos1 = new ParsePosition(0);
            ParsePosition pos2 = new ParsePosition(0);
            Date d1 = dateFormat.parse(date1, pos1);
            Date d2 = dateFormat.parse(date2, pos2);
            long l1 = d1.getTime();
            long l2 = d2.getTime();
            return (int)((l1 - l2) / 86400000L);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Month is 1-based; any value missing from both the 31-day and 30-day lists, including 0 or
     * 13, takes the February branch and gets 28 or 29 by the Gregorian rule (divisible by 4 but
     * not by 100, or divisible by 400), so 1900 gives 28 and 2000 gives 29.
     */
    public static int getDaysInMonth(int year, int month) {
        if (month != 1 && month != 3 && month != 5 && month != 7 && month != 8 && month != 10 && month != 12) {
            if (month != 4 && month != 6 && month != 9 && month != 11) {
                try {
                    return !(year % 4 == 0 && year % 100 != 0 || year % 400 == 0) ? 28 : 29;
                } catch (Exception e) {
                    return 1;
                }
            } else {
                return 30;
            }
        } else {
            return 31;
        }
    }

    /**
     * Adds one to the 0-based Calendar month and formats it with "00;00", which pads to two
     * digits, so March gives "03".
     */
    public static String getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();

        try {
            DecimalFormat format = new DecimalFormat();
            format.applyPattern("00;00");
            return format.format(calendar.get(Calendar.MONTH) + 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Row 0 holds common years and row 1 leap years; column 0 is a placeholder so a 1-based month
     * indexes directly. Month 0 returns "0", and a month below 0 or above 12 throws
     * ArrayIndexOutOfBoundsException, which is not caught here. Date.getYear counts from 1900,
     * hence the added 1900.
     */
    public static String getDaysInCurrentYearMonth(int month) {
        Date now = new Date();
        int daysInMonth[][] = new int[][]{{0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}, {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}};
        int year = now.getYear() + 1900;
        return !(year % 4 == 0 && year % 100 != 0 || year % 400 == 0)?daysInMonth[0][month] + "":daysInMonth[1][month] + "";
    }

    /**
     * Same table lookup as getDaysInCurrentYearMonth, with the leap test applied to the given year
     * instead of the current one.
     */
    public static String getDaysInMonthText(int year, int month) {
        int daysInMonth[][] = new int[][]{{0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}, {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}};
        return !(year % 4 == 0 && year % 100 != 0 || year % 400 == 0)?daysInMonth[0][month] + "":daysInMonth[1][month] + "";
    }

    /**
     * Reads the year from characters 0-3 and the month from characters 5-6 of each string and
     * ignores the day: one year forward going from month 11 to month 2 gives 1 * 12 + (2 - 11) =
     * 3. Short or non-numeric strings yield 0.
     */
    public static int monthsBetween(String date1, String date2) {
        try {
            return (Integer.parseInt(date2.substring(0, 4)) - Integer.parseInt(date1.substring(0, 4))) * 12 + (Integer.parseInt(date2.substring(5, 7)) - Integer.parseInt(date1.substring(5, 7)));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Takes seconds since the epoch and multiplies by 1000 because Date expects milliseconds.
     */
    public static String formatUnixTime(long unixTime) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return formatter.format(new Date(unixTime * 1000L));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Records the returned pattern in the shared currentPattern, which is why the method holds the
     * class lock.
     */
    public static synchronized String getTimePattern() {
        return currentPattern = "HH:mm:ss";
    }

    /**
     * The no-argument SimpleDateFormat uses the default locale's short date and time style, so the
     * shape of the output depends on the locale.
     */
    public static String getCurrentDateTimeDefault() {
        SimpleDateFormat sf = new SimpleDateFormat();
        Date now = new Date();
        return sf.format(now);
    }

    public static String getFirstDayOfCurrentYear() {
        try {
            return getCurrentYear() + "-01-01";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * getYearOf returns years since 1900, so 1900 is added back to form the full year before
     * "-01-01" is appended.
     */
    public static String getFirstDayOfYear(long millis) {
        try {
            return (Integer.parseInt(getYearOf(millis)) + 1900) + "-01-01";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The leading space lets the result be appended directly after a date string.
     */
    public static String getCurrentTimeWithLeadingSpace() {
        Calendar calendar = Calendar.getInstance();

        try {
            return " " + timeFormat.format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatHourMinute(Date date) {
        return formatWithPattern(hourMinutePattern, date);
    }

    /**
     * Adds a small sum of date fields to the epoch milliseconds, so the value stays close to the
     * current time in milliseconds and grows with it.
     */
    public static long getCurrentTimestampKey() {
        Date date = Calendar.getInstance().getTime();
        return (long)(date.getYear() + 1900 + date.getMonth() + date.getDate() + date.getMinutes() + date.getSeconds()) + date.getTime();
    }

    /**
     * Joins the fields with no separators, using the 0-based month, and ends with the full epoch
     * milliseconds.
     */
    public static String dateToKey(Date date) {
        return "" + (date.getYear() + 1900) + date.getMonth() + date.getDate() + date.getMinutes() + date.getSeconds() + date.getTime();
    }

    public static String getWeekdayNameFromMillis(long millis) {
        Date date = new Date(millis);
        return getWeekdayName(date);
    }

    /**
     * Pattern EEEE gives the full weekday name in the default locale.
     */
    public static String getWeekdayName(Date date) {
        DateFormat weekDay = new SimpleDateFormat("EEEE");
        return weekDay.format(date);
    }

    /**
     * Returns "" when any argument is null or when dateStr does not parse with oldPattern; the
     * parse error is printed rather than thrown.
     */
    public static String convertPattern(String dateStr, String oldPattern, String newPattern) {
        if (dateStr != null && oldPattern != null && newPattern != null) {
            SimpleDateFormat sdf1 = new SimpleDateFormat(oldPattern);
            SimpleDateFormat sdf2 = new SimpleDateFormat(newPattern);
            Date d = null;

            try {
                d = sdf1.parse(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return d == null ? "" : sdf2.format(d);
        } else {
            return "";
        }
    }

    /**
     * Field 3 is Calendar.WEEK_OF_YEAR; the week number follows the default locale's
     * first-day-of-week and minimal-days settings.
     */
    public static int getWeekOfYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(3);
    }

    /**
     * Expects yyyy-MM-dd at fixed positions and subtracts 1 from the month because
     * GregorianCalendar months are 0-based. Field 5 is Calendar.DATE, so adding days rolls across
     * month and year ends. Any parse failure returns today's date instead.
     */
    public static String addDaysToDate(String date, int n) {
        try {
            GregorianCalendar e = new GregorianCalendar(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10)));
            e.add(5, n);
            return dateFormat.format(e.getTime());
        } catch (Exception ex) {
            return getCurrentDate();
        }
    }

    public static String getCurrentYear() {
        Calendar calendar = Calendar.getInstance();

        try {
            return String.valueOf(calendar.get(Calendar.YEAR));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Changes the given Date in place to 23:59:59 and returns it, leaving its milliseconds as they
     * were; null is returned unchanged.
     */
    public static Date toEndOfDay(Date date) {
        try {
            if (date == null) {
                return date;
            } else {
                date.setHours(23);
                date.setMinutes(59);
                date.setSeconds(59);
                return date;
            }
        } catch (Exception e) {
            return date;
        }
    }

    // Note: returns the raw Date#getYear() value (years since 1900)
    public static String getYearOf(long millis) {
        try {
            Date date = new Date(millis);
            return String.valueOf(date.getYear());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Like addDaysToDate, but field 2 is Calendar.MONTH; Calendar clamps the day when the target
     * month is shorter, so day 31 plus one month into a 30-day month lands on day 30.
     */
    public static String addMonthsToDate(String date, int n) {
        try {
            GregorianCalendar e = new GregorianCalendar(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10)));
            e.add(2, n);
            return dateFormat.format(e.getTime());
        } catch (Exception ex) {
            return getCurrentDate();
        }
    }

    public static boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    public static String parseDateOrNull(String datetime) {
        return null;
    }

    /**
     * Changes the given Date in place to 00:00:00 and then strips the millisecond part. The double
     * modulo keeps the remainder non-negative for times before the epoch: for -1500 ms it computes
     * (-500 + 1000) % 1000 = 500 and moves to -2000, a whole second, while for 1500 it subtracts
     * 500 to reach 1000.
     */
    public static Date toStartOfDay(Date date) {
        try {
            if (date == null) {
                return date;
            } else {
                date.setHours(0);
                date.setMinutes(0);
                date.setSeconds(0);
                date.setTime(date.getTime() - (date.getTime() % 1000L + 1000L) % 1000L);
                return date;
            }
        } catch (Exception e) {
            return date;
        }
    }

    public static void printCurrentDateInfo(String[] args) {
        System.out.println(getCurrentYear() + "|" + getCurrentMonth() + "|" + getCurrentDate());
    }

    /**
     * Field 1 is Calendar.YEAR; unlike the day and month variants, a parse failure returns ""
     * rather than today's date.
     */
    public static String addYearsToDate(String date, int n) {
        try {
            GregorianCalendar e = new GregorianCalendar(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10)));
            e.add(1, n);
            return dateFormat.format(e.getTime());
        } catch (Exception ex) {
            return "";
        }
    }

    public static String formatDateTime(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);
        return sdf.format(new Date(millis));
    }

    /**
     * Changes the caller's Calendar by adding amount to the given field, then formats the result
     * as yyyy-MM-dd.
     */
    public static String addFieldAndFormat(Calendar calendar, int field, int amount) {
        try {
            calendar.add(field, amount);
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Parses both strings as HH:mm:ss and returns true when timeTo is at or before timeFrom. A
     * string that fails to parse leaves the result false.
     */
    public static boolean isNotAfter(String timeFrom, String timeTo) {
        boolean r = false;
        SimpleDateFormat ft = new SimpleDateFormat("HH:mm:ss");

        try {
            Date dateFrom = ft.parse(timeFrom);
            Date dateTo = ft.parse(timeTo);
            long diff = dateTo.getTime() - dateFrom.getTime();
            r = diff <= 0L;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return r;
    }

    /**
     * Compares the current time, formatted as yyyy-MM-dd HH:mm, with the argument as plain
     * strings; because the fields are zero-padded and run from year down to minute, string order
     * matches time order for arguments in that same format. A positive result means now is later.
     * Null or empty input returns -1.
     */
    public static int compareWithCurrentTime(String timeToCompare) {
        if (timeToCompare != null && !"".equals(timeToCompare)) {
            Date date = Calendar.getInstance().getTime();
            String nowTimeText = null;

            try {
                nowTimeText = dateMinuteFormat.format(date);
            } catch (Exception e) {
            }

            if (nowTimeText != null && !"".equals(nowTimeText)) {
                return nowTimeText.compareTo(timeToCompare);
            }
        }

        return -1;
    }

    public static final String formatDateMinuteNullable(Date date) {
        return formatWithPattern(getDateMinutePattern(), date);
    }

    /**
     * Formatting now to minute precision and parsing it back leaves the returned calendar with
     * zero seconds and milliseconds.
     */
    public Calendar getNowCalendar() throws ParseException {
        Date now = new Date();
        String today = formatDateMinuteNullable(now);
        Calendar calr = new GregorianCalendar();
        calr.setTime(parseDateMinute(today));
        return calr;
    }

    /**
     * Rethrows as a new ParseException that carries the same message and error offset.
     */
    public static Date parseDateMinute(String dateString) throws ParseException {
        try {
            return parseDate(getDateMinutePattern(), dateString);
        } catch (ParseException e) {
            throw new ParseException(e.getMessage(), e.getErrorOffset());
        }
    }

    public static final Date parseDate(String pattern, String dateString) throws ParseException {
        SimpleDateFormat sdFormat = new SimpleDateFormat(pattern);
        Date date = null;

        try {
            date = sdFormat.parse(dateString);
            return date;
        } catch (ParseException e) {
            throw e;
        }
    }

    /**
     * Throws ParseException unless the string starts with a yyyy-MM-dd HH:mm:ss value.
     */
    public static long parseDateTimeMillis(String datetimeString) throws ParseException {
        SimpleDateFormat sdFormat = new SimpleDateFormat(dateTimePattern);
        Date date = sdFormat.parse(datetimeString);
        return date.getTime();
    }

    /**
     * Checks in order: a gap under one minute gives a fixed literal; under one hour gives whole
     * minutes with a literal suffix (125,000 ms gives 2); calendar-day distance 1 gives a literal
     * prefix plus HH:mm; distance 0 gives HH:mm; otherwise it gives yyyy-MM-dd HH:mm in the same
     * year or yyyy-MM-dd in another year. A future time makes the gap negative and takes the first
     * branch. A null createtime throws inside the try and returns "".
     */
    public static String formatRelativeTime(Date createtime) {
        String text = "";
        Date now = new Date();

        try {
            long nowMillis = now.getTime();
            long createtime_long = createtime.getTime();
            int days = absDaysBetweenMillis(nowMillis, createtime_long);
            long gap = nowMillis - createtime_long;
            if(gap < 60000L) {
                text = "\u521a\u521a";
            } else if(gap < 3600000L) {
                text = gap / 1000L / 60L + "\u5206\u949f\u524d";
            } else if(days == 1) {
                text = "\u6628\u5929" + (new SimpleDateFormat("HH:mm")).format(Long.valueOf(createtime.getTime()));
            } else if(days == 0) {
                text = (new SimpleDateFormat("HH:mm")).format(Long.valueOf(createtime.getTime()));
            } else if(createtime.getYear() == now.getYear()) {
                text = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(Long.valueOf(createtime.getTime()));
            } else if(createtime.getYear() != now.getYear()) {
                text = (new SimpleDateFormat("yyyy-MM-dd")).format(Long.valueOf(createtime.getTime()));
            } else {
                text = (new SimpleDateFormat("yyyy-MM-dd")).format(createtime);
            }

            return text;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uses the same first two thresholds as formatRelativeTime but takes its texts from string
     * resources. A same-calendar-day gap gives whole hours (3 hours gives 3 followed by the hour
     * and update strings). Calendar-day distances 1 to 7 give the day count, and 8 to 365 give
     * MM-dd. Beyond that it gives yyyy-MM when the year differs and "" otherwise. Any exception,
     * such as a null createtime, is printed and the result stays "".
     */
    public static String formatRelativeTimeLocalized(Date createtime, Context context) {
        String text = "";
        Date now = new Date();

        try {
            long nowMillis = now.getTime();
            long createtime_long = createtime.getTime();
            int days = absDaysBetweenMillis(nowMillis, createtime_long);
            long milliseconedGap = nowMillis - createtime_long;
            text = milliseconedGap < 60000L ? context.getString(R.string.string_just) : (milliseconedGap < 3600000L ? milliseconedGap / 1000L / 60L + context.getString(R.string.string_minute) + context.getString(R.string.string_update) : (days == 0 ? milliseconedGap / 1000L / 60L / 60L + context.getString(R.string.string_hour) + context.getString(R.string.string_update) : (days >= 1 && days <= 7 ? days + context.getString(R.string.string_time) + context.getString(R.string.string_update) : (days > 7 && days <= 365 ? (new SimpleDateFormat("MM-dd")).format(Long.valueOf(createtime.getTime())) : (createtime.getYear() != now.getYear() ? (new SimpleDateFormat("yyyy-MM")).format(Long.valueOf(createtime.getTime())) : "")))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * Same leading-space format as getCurrentTimeWithLeadingSpace, but with the full date and
     * seconds.
     */
    public static String getCurrentDateTimeWithLeadingSpace() {
        Calendar calendar = Calendar.getInstance();

        try {
            return " " + dateTimeFormat.format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns "-" for timestamps at or below zero and for future ones. Otherwise it picks by
     * calendar-day distance: 7 or more gives MM-dd, 2 to 6 gives the weekday name, 1 gives a fixed
     * literal, and 0 gives HH:mm. The day count is also written to standard error.
     */
    public static String formatFriendlyDate(long createDate) {
        String text = "-";
        if(createDate <= 0L) {
            return "-";
        } else {
            long now = System.currentTimeMillis();
            Date date = new Date(createDate);
            if(createDate > 0L && now >= createDate) {
                int days = absDaysBetweenMillis(createDate, now);
                System.err.println("days===============" + days);
                if(days >= 7) {
                    text = monthDayFormat.format(date);
                } else if(days < 7 && days >= 2) {
                    text = getWeekdayNameFromMillis(createDate);
                } else if(days == 1) {
                    text = "\u6628\u5929";
                } else {
                    text = hourMinuteFormat.format(date);
                }
            }

            return text;
        }
    }

    /**
     * Builds a new formatter on each call; on failure it prints the stack trace and returns "".
     */
    public static String getCurrentDateMinute() {
        String time = "";
        Date now = new Date(System.currentTimeMillis());

        try {
            time = (new SimpleDateFormat(dateMinutePattern)).format(now);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();

        try {
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    public static final String formatDateMinuteMillis(long dateMillis) {
        return formatDateMinute(new Date(dateMillis));
    }

    /**
     * Creates a new formatter from getDateMinutePattern on each call; a null date gives "".
     */
    public static final String formatDateMinute(Date date) {
        return date != null?(new SimpleDateFormat(getDateMinutePattern())).format(date):"";
    }

    /**
     * Also records the pattern in currentPattern while holding the class lock.
     */
    public static synchronized String getDateMinutePattern() {
        return currentPattern = "yyyy-MM-dd HH:mm";
    }

    /**
     * Durations in milliseconds stored as floats, with the 30-day and year values based on exactly
     * 30 and 365 days. It is a non-static inner class, so building an instance needs a DateUtils2,
     * but its compile-time constants can be read directly.
     */
    public final class TimeConstants {
        public static final float millisPerSecond = 1000.0F;
        public static final float millisPerMinute = 60000.0F;
        public static final float millisPerHour = 3600000.0F;
        public static final float millisPerDay = 8.64E7F;
        public static final float millisPerWeek = 6.048E8F;
        public static final float millisPer30Days = 2.592E9F;
        public static final float millisPerYear = 3.1536E10F;

        public TimeConstants() {
        }
    }

    public static final String formatTimeSecondsMillis(long dateMillis) {
        return formatTimeSeconds(new Date(dateMillis));
    }

    public static final String formatTimeSeconds(Date date) {
        return date != null?(new SimpleDateFormat(getTimePattern())).format(date):"";
    }

    /**
     * DateFormat.format accepts a Number as epoch milliseconds, so the boxed long is formatted as
     * yyyy-MM-dd HH:mm by the shared formatter.
     */
    public static String formatMinute(long millis) {
        try {
            return dateMinuteFormat.format(Long.valueOf(millis));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null date gives ""; a malformed pattern makes the SimpleDateFormat constructor throw
     * IllegalArgumentException.
     */
    public static final String formatWithPattern(String pattern, Date date) {
        return date == null?"":(new SimpleDateFormat(pattern)).format(date);
    }

    /**
     * Parses the year, month and day, replaces out-of-range parts, and passes the result to
     * addFieldAndFormat, where what is a Calendar field constant such as Calendar.DATE. Input
     * shorter than 6 characters, or a part that is not a number, returns "".
     */
    public String addFieldToDateString(String date, int what, int n) {
        try {
            if (date != null && date.length() >= 6) {
                int startMonth = 0;
                int startDate = 1;
                // Accepts both "yyyy-M-d" and "yyyyMMdd" style input
                int idx = date.indexOf(45);
                // With a dash, the year is everything before it; without one, it is the first four
                // characters.
                int year;
                if (idx > 0) {
                    year = Integer.parseInt(date.substring(0, idx));
                    date = date.substring(idx + 1);
                } else {
                    year = Integer.parseInt(date.substring(0, 4));
                    date = date.substring(4);
                }

                int month;
                idx = date.indexOf(45);
                if (idx > 0) {
                    month = Integer.parseInt(date.substring(0, idx));
                    date = date.substring(idx + 1);
                } else {
                    month = Integer.parseInt(date.substring(0, 2));
                    date = date.substring(2);
                }

                // Converts to Calendar's 0-based month; anything outside 1 to 12 falls back to
                // January.
                --month;
                if (month < 0 || month > 11) {
                    month = startMonth;
                }

                int day = Integer.parseInt(date);
                // Days outside 1 to 31 fall back to 1; a day that passes this check but lies past
                // the month's end, such as 31 in a 30-day month, is rolled into the next month by
                // the lenient calendar.
                if (day < 1 || day > 31) {
                    day = startDate;
                }

                Calendar c = Calendar.getInstance();
                // Only year, month and day are set, so the time of day stays at the current time,
                // which does not affect the yyyy-MM-dd output.
                c.set(year, month, day);
                return addFieldAndFormat(c, what, n);
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }
}
