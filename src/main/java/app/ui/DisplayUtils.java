package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookshelf.R;

import app.AppContextHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static display and formatting helpers. screenLocation is one shared array that both
 * getLayoutSizes and cacheScreenLocation write into.
 */
public class DisplayUtils {

    private static int[] screenLocation = new int[2];
    private static boolean locationCached = false;

    public static int dipToPx(Context context, float dip) {
        // The int cast truncates, so 10.7 px becomes 10.
        return  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int dipIntToPx(Context context, int dip) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dip, context.getResources().getDisplayMetrics());
    }

    public static String formatDate(long dateMillis, String pattern) {
        Date date = new Date(dateMillis);
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatter.format(date);
    }

    public static int scaleToWidth(float scaleValue) {
        return (int)(getMetricsWidth() * scaleValue);
    }

    public static int scaleToWidthOf(Context context, float scaleValue) {
        return (int)(getScreenWidth(context) * scaleValue);
    }

    public static int scaleToDisplayWidth(float scaleValue) {
        return (int)(getMetricsWidth() * scaleValue);
    }

    public static int scaleToDisplayWidthOf(Context context, float scaleValue) {
        return (int)(getScreenWidth(context) * scaleValue);
    }

    /**
     * Returns the text after the last slash. A path with no slash comes back whole, because
     * lastIndexOf gives -1.
     */
    public static String fileNameFromPath(String path) {
        int slashIndex = path.lastIndexOf("/");
        return path.substring(slashIndex + 1, path.length());
    }

    public static String getFreadDirectory() {
        return CommonUtils.getStorageRoot() + "/fread/";
    }

    /**
     * Any directory part of file is dropped, so "a/b.txt" maps to the fread folder under the
     * storage root plus "b.txt".
     */
    public static String getFreadFilePath(String file) {
        file = fileNameFromPath(file);
        String path = CommonUtils.getStorageRoot() + "/fread/";
        return path + file;
    }

    public static int getContentHeight(Context context) {
        return getScreenHeight(context) - dipIntToPx(context, 120);
    }

    /**
     * Returns the shared screenLocation array, so a later call overwrites what an earlier caller
     * holds. x is 18dp. y is the status bar, plus 43dp, plus half the screen width on a 1080x1800
     * screen or 0.6 of it elsewhere; a 1080-wide screen adds 540 px in the first case.
     */
    public static int[] getLayoutSizes(Context context) {
        int x = dipIntToPx(context, 18);
        screenLocation[0] = x;
        if (isReferenceScreen(context)) {
            int y = getStatusBarHeight(context) + dipIntToPx(context, 43) + scaleToWidthOf(context, 0.5f);
            screenLocation[1] = y;
        } else {
            int y = getStatusBarHeight(context) + dipIntToPx(context, 43) + scaleToWidthOf(context, 0.6f);
            screenLocation[1] = y;
        }
        return screenLocation;
    }

    public static int getMetricsHeight() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    public static int getMetricsWidth() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Returns -1 when the platform status_bar_height dimen is not found, and callers that sum
     * heights add that -1.
     */
    public static int getStatusBarHeight(Context context) {
        int result = -1;
        int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) result = context.getResources().getDimensionPixelSize(statusBarHeightId);
        return result;
    }

    /**
     * Seconds become mm:ss below one hour and hh:mm:ss from one hour up, so 3725 gives 01:02:05.
     * Zero or less gives 00:00, and 100 hours or more is capped at 99:59:59.
     */
    public static String formatDuration(int duration) {
        if (duration <= 0) return "00:00";
        String time;
        int minute = duration / 60;
        if (minute < 60) {
            int second = duration % 60;
            time = padTwoDigits(minute) + ":" + padTwoDigits(second);
        } else {
            int hour = minute / 60;
            if (hour > 99) return "99:59:59";
            minute = minute % 60;
            int second = duration - hour * 3600 - minute * 60;
            time = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
        }
        return time;
    }

    /**
     * 格式化时长
     */
    public static String formatDurationText(int d) {
        // Whole minutes only, so leftover seconds are dropped: 3725 gives "01" hours "02" minutes.
        // Input of zero or less yields an unpadded "0" with the minute string.
        if (d <= 0) return "0" + AppContextHolder.context.getString(R.string.pickerview_minute_s);
        String time;
        int minute = d / 60;
        if (minute < 60) {
            time = padTwoDigits(minute) +  AppContextHolder.context.getString(R.string.pickerview_minute_s);
        } else {
            int hour = minute / 60;
            if (hour > 99) return "99:59:59";
            minute = minute % 60;
            time = padTwoDigits(hour) +  AppContextHolder.context.getString(R.string.pickerview_hours) + padTwoDigits(minute) +  AppContextHolder.context.getString(R.string.pickerview_minute_s);
        }
        return time;
    }

    /**
     * Records the view's position only on the first call in the process and ignores every later
     * call. It writes into the array getLayoutSizes returns.
     */
    public static void cacheScreenLocation(View v) {
        if (!locationCached) {
            locationCached = true;
            v.getLocationOnScreen(screenLocation);
        }
    }

    public static float spToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // The added 0.5 rounds the result when a caller truncates it to int.
        return value * scale + 0.5f;
    }

    /**
     * Pads only 0 to 9. Negative values and values of 10 and up are returned unchanged.
     */
    public static String padTwoDigits(int n) {
        if (n >= 0 && n < 10) {
            return "0" + Integer.toString(n);
        }

        return "" + n;
    }

    public static boolean isValidName(String name) {
        // Matches one or more CJK ideographs, ASCII letters, digits or underscores. An empty name
        // fails because of the +.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5\\w]+");
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * True only for exactly 1080x1800, as reported by the default display.
     */
    public static boolean isReferenceScreen(Context context) {
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        return width == 1080 && height == 1800;
    }
}
