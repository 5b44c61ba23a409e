package com.melrevia.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils2 {

    private static final String NAVIGATION_GESTURE_KEY = "navigation_gesture_on";
    private static final int DEFAULT_FLAG = 0x0000;

    /**
     * Produces lowercase hex, two characters per byte. Returns null for null or empty input.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder("");
        // 把数组每一字节换成16进制连成md5字符串
        int digital;
        if (bytes != null && bytes.length > 0) {

            for (int i = 0; i < bytes.length; i++) {
                digital = bytes[i] & 0xff;
                // Pads bytes below 0x10, so 0x0a becomes "0a" rather than "a".
                if (Integer.toHexString(digital).length() < 2) {
                    md5str.append(0);
                }
                md5str.append(Integer.toHexString(digital));
            }

            // 16进制数字
            String result = md5str.toString();

            return result;
        }
        return null;
    }

    /**
     * Starts from the framework resource. The qemu.hw.mainkeys property then overrides it: "1"
     * means no bar, "0" means a bar. If reflection fails, the resource value stays.
     */
    public static boolean hasNavigationBar(Context win) {
        Resources rs = win.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * Only the expected digest is uppercased, which matches getFileMd5's uppercase output. A null
     * file digest gives false.
     */
    public static boolean checkFileMd5(String filePath, String fileDigest) {
        File file = new File(filePath);

        String md5Digest = getFileMd5(file);
        if (fileDigest.toUpperCase().equals(md5Digest)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 rounds to nearest for non-negative input: 10 dp at density 2.625 is 26.25 +
        // 0.5, giving 26.
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    /**
     * Drawables without an intrinsic size report -1, and createBitmap then throws
     * IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        System.out.println("Drawable转Bitmap");
        // Opaque drawables use RGB_565, which takes 2 bytes per pixel instead of 4.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 取drawable的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;

    }


    @SuppressLint("DefaultLocale")
    public static String formatSeconds(int value) {
        // Example: 3725 gives " 1:02:05", with the hour space-padded by %2d. 125 gives "02:05".
        int theTime = value;// 秒
        int theTime1 = theTime / 60;// 分
        int theTime2 = theTime1 / 60;// 小时
        theTime1 = theTime1 % 60;
        theTime = theTime % 60;
        if (theTime2 != 0)
            return String.format("%2d:%02d:%02d", theTime2, theTime1, theTime);
        else
            return String.format("%02d:%02d", theTime1, theTime);
    }

    public static String formatSecondsLong(long value) {
        long theTime = value;// 秒
        long theTime1 = theTime / 60;// 分
        long theTime2 = theTime1 / 60;// 小时
        theTime1 = theTime1 % 60;
        theTime = theTime % 60;
        if (theTime2 != 0)
            return String.format("%2d:%02d:%02d", theTime2, theTime1, theTime);
        else
            return String.format("%02d:%02d", theTime1, theTime);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(int value) {
        // The value is read as epoch milliseconds, and minutes wrap at 60: 125000 gives "02:05".
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(value));
    }

    /**
     * Returns {0, 0} if the reflective call fails.
     */
    public static int[] getRealScreenSize(Activity activity) {
        int[] size = new int[2];
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            //反射调用隐藏方法
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            size[0] = displayMetrics.widthPixels;
            size[1] = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * This is real screen height minus the height left to the app. Example: 2400 - 2280 = 120.
     */
    public static int getNavigationBarOverlap(final Activity activity){
        int screenHeight = getRealScreenSize(activity)[1];

        DisplayMetrics dm = new DisplayMetrics();
        final Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        screenHeight = screenHeight - dm.heightPixels;

        return screenHeight;
    }

    /**
     * 提取中文字符串
     *
     * @param account
     * @return
     */
    public static String extractChinese(String account) {
        // Keeps every run of characters in U+4E00 to U+9FA5, joined, and drops the rest. No match
        // gives "".
        final String regex = "([\u4e00-\u9fa5]+)";
        Matcher matcher = Pattern.compile(regex).matcher(account);
        account = "";
        while (matcher.find()) {
            account += matcher.group(0);
        }
        return account;
    }

    /**
     * Returns an uppercase hex MD5, or null when the path is not a regular file or reading fails.
     */
    public static String getFileMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bytesToHex(digest.digest()).toUpperCase();
    }

    /**
     * 是否有底部导航栏
     *
     * @param activity
     * @return
     */
    public static boolean isNavigationBarVisible(Activity activity) {
        boolean result = false;

        // The view is looked up in the window decor. When it is absent, no bar is reported.
        View bottomBar = activity.findViewById(android.R.id.navigationBarBackground);
        if (bottomBar == null) {
            return false;
        }
        int bottomBarVisable = bottomBar.getVisibility();
        if (bottomBarVisable == View.GONE || bottomBarVisable == View.INVISIBLE) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 获取导航栏高度
     * Navigation Bar height
     */
    public static int getNavigationBarHeight(Activity activity) {
        // Returns the system dimen height only while the bar view is visible, and 0 otherwise or
        // when the dimen is missing.
        if (isNavigationBarVisible(activity)) {
            final Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

            if (resourceId > 0) {
                int getNavigationBar = resources.getDimensionPixelSize(resourceId);
                return getNavigationBar;
            } else {
                return 0;
            }
        }

        return 0;
    }

    public static int getDisplayHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics may exclude system decorations, unlike getRealScreenSize.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }


    public static int getScreenWidth(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Returns 1 if the package owns the top task, 2 if it owns another recent task, 0 otherwise.
     */
    public static int getAppTaskState(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 20 tasks. Index 0 is treated as the top task.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(20);
        if (runningTasks.get(0).topActivity.getPackageName().equals(packageName)) {
            return 1;
        }
        for (ActivityManager.RunningTaskInfo info : runningTasks) {
            if (info.topActivity.getPackageName().equals(packageName)) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Returns false if a foreground process contains this app's package.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Any foreground process that lists this package makes the result false.
        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                String[] pkgList = processInfo.pkgList;
                for (String activePackage : pkgList) {
                    if (activePackage.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }

    public static int pxToDp(Context context, float px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Inverse of dpToPx with the same rounding: 26 px at density 2.625 is 9.9 + 0.5, giving
        // 10.
        int dp = (int) (px / displayMetrics.density + 0.5f);
        return dp;
    }


}
