/*
 * Turns millisecond timestamps held in strings into formatted dates, checks whether a timestamp
 * falls on yesterday's calendar day, and renders a second count as minutes or hours and minutes.
 * Every method is static and keeps no shared state, and each call builds its own formatter or
 * calendar.
 */
package com.tortemex.fread.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期处理工具类
 *
 */
public class DateUtils2 {

    /**
     * description: 友好格式化时间戳(yyyy-MM-dd HH:mm)
     *
     * @param stringDate
     * @return java.lang.String
     */
    public static String formatTimestamp(String stringDate) {
        // Null, empty and the literal text "null" all give an empty string; any other text must
        // parse as a long or Long.valueOf throws NumberFormatException.
        String formatedTimestamp = "";
        if (stringDate != null && !stringDate.isEmpty() && !stringDate.equals("null")) {
            Long timestamp = Long.valueOf(stringDate);
            //时间格式
            SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The value is read as epoch milliseconds and formatted in the default time zone.
            Date date = new Date(timestamp);
            formatedTimestamp = simpleDateFormatter.format(date);

        }
        return formatedTimestamp;
    }

    public static boolean isYesterday(long timestamp) {
        // "Yesterday" is found by moving today's calendar back one day, so on January 1 it lands
        // on December 31 of the previous year.
        Calendar nowCa = Calendar.getInstance();
        Date now = new Date(System.currentTimeMillis());
        nowCa.setTime(now);
        // 前一天（含跨年）
        nowCa.add(Calendar.DAY_OF_YEAR, -1);

        Calendar thisCa = Calendar.getInstance();
        thisCa.setTime(new Date(timestamp));

        // Both year and day-of-year must match, because day-of-year alone would also match the
        // same day in other years.
        if (thisCa.get(Calendar.YEAR) != nowCa.get(Calendar.YEAR)) {
            return false;
        }

        int dayDiff = thisCa.get(Calendar.DAY_OF_YEAR) - nowCa.get(Calendar.DAY_OF_YEAR);
        if (dayDiff == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 转换播放时长数
     *
     * @param duration 播放时长数,单位：秒
     * @return 播放时长显示
     */
    public static String formatDuration(int duration) {
        if (duration <= 0) {
            return "0分钟";
        } else {
            // Seconds below a whole minute are dropped, so 59 gives "0分钟" and 119 gives "1分钟".
            int min = duration / 60;
            // For example, 3420 s is 57 min and gives "57分钟", while 7020 s is 117 min and gives
            // 117/60 = 1 hour and 117%60 = 57 min, "1小时57分钟".
            if (min < 60) {
                // x分钟
                return min + "分钟";
            } else {
                // 1小时57分钟
                return min / 60 + "小时" + min % 60 + "分钟";
            }
        }
    }

    /**
     * 格式化时间戳,支持自定义格式
     *
     * @param stringDate 时间戳字符串
     * @param dateFormat 时间格式(例如:yyyy-MM-dd HH:mm)
     * @return 格式化时间字符串
     */
    public static String formatTimestampWithPattern(String stringDate, String dateFormat) {
        String formatedTimestamp = "";
        if (stringDate != null && !stringDate.isEmpty() && !stringDate.equals("null")) {
            Long timestamp = Long.valueOf(stringDate);
            // This default pattern is used when the caller passes a null or empty format;
            // otherwise the caller's pattern replaces it.
            String timeFormat = "yyyy-MM-dd HH:mm:ss";
            if (dateFormat != null && !dateFormat.isEmpty()) {
                timeFormat = dateFormat;
            }
            //时间格式
            SimpleDateFormat simpleDateFormatter = new SimpleDateFormat(timeFormat);
            Date date = new Date(timestamp);
            formatedTimestamp = simpleDateFormatter.format(date);

        }
        return formatedTimestamp;
    }
}
