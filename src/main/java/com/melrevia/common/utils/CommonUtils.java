/*
 * Static helpers for the reader app: toasts, dp and pixel conversion, time formatting, device and
 * network information, storage paths, brightness, night-mode covers, window tweaks and hashing.
 * The no-Context helpers read the application context from AppContextHolder.context, so it must be
 * set before they are called. Many public names are aliases that delegate unchanged to one
 * implementation. The shared state is the singleton instance and lastClickTime, which
 * isClickAllowed reads and writes.
 */
package com.melrevia.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tortemex.fread.commonlib.external.ActivityStack;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.AppContextHolder;

/**
 * 通用工具：提示、尺寸、时间、设备信息、存储路径、网络、亮度与窗口
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";
    private static final String NIGHT_TAG = "night_mode_cover";
    private static final long DAY_MS = 24 * 3600 * 1000L;
    /**
     * The single instance returned by getInstance, getNetworkMonitor and getNetworkState. It
     * exists so callers can use the instance method isConnected.
     */
    private static final CommonUtils instance = new CommonUtils();
    /**
     * Shared by every caller of isClickAllowed, across all views. Starting at 0 makes the first
     * click always pass.
     */
    private static long lastClickTime = 0;
    private static final String NAVIGATION_GESTURE_KEY = "navigation_gesture_on";
    private static final int DEFAULT_FLAG = 0x0000;

    /**
     * Every helper that takes no Context uses this field, so it fails if AppContextHolder.context
     * has not been set yet.
     */
    private static Context context() {
        return AppContextHolder.context;
    }

    // ---------- 提示 ----------

    /**
     * 在主线程显示提示，longTime 为 true 时显示较长时间；空文本不显示
     */
    public static void showToast(final String message, final boolean longTime) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context(), message, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast shows at once. From any other thread it is posted to the
        // main looper, because a Toast must be created there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showMessage(String message, boolean longTime) { showToast(message, longTime); }

    public static void showToastText(String message, boolean longTime) { showToast(message, longTime); }

    public static void showToastMessage(String message, boolean longTime) { showToast(message, longTime); }

    public static void showToastRes(int resId, boolean longTime) { showToast(getResString(resId), longTime); }

    public static void showToast(int resId, boolean longTime) { showToastRes(resId, longTime); }

    public static void showErrorToast(String message) { showToast(message, false); }

    public static String getResString(int resId) {
        return context().getString(resId);
    }

    public static String getString(int resId) { return getResString(resId); }

    // ---------- 尺寸 ----------

    public static int dpToPx(float dp) {
        // Adding 0.5 rounds to nearest for non-negative values: 3 dp at density 1.5 is 4.5 + 0.5,
        // giving 5.
        return (int) (dp * context().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp, dip2px, dipToPx, dp2px and toPx all return dpToPx(dp) unchanged.
     */
    public static int dp(float dp) { return dpToPx(dp); }

    public static int dip2px(float dp) { return dpToPx(dp); }

    public static int dipToPx(float dp) { return dpToPx(dp); }

    public static int dp2px(float dp) { return dpToPx(dp); }

    public static int toPx(float dp) { return dpToPx(dp); }

    /**
     * Reads the application resources' display metrics. The getScreenWidth(Context) overload asks
     * the WindowManager instead.
     */
    public static int getScreenWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }

    // ---------- 时间 ----------

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * nowMillis and getCurrentTimeMillis return the same wall-clock milliseconds as
     * getCurrentTime.
     */
    public static long nowMillis() { return getCurrentTime(); }

    public static long getCurrentTimeMillis() { return getCurrentTime(); }

    /**
     * 毫秒时间戳的字符串形式
     */
    public static String getCurrentTimeString() {
        return String.valueOf(getCurrentTime());
    }

    public static String getTimestamp() { return getCurrentTimeString(); }

    public static String getCurrentTimestamp() { return getCurrentTimeString(); }

    /**
     * 形如 2020-01-31 08:30:00
     */
    public static String currentTime() {
        return formatTime(getCurrentTime(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 形如 2020-01-31，用作每日签到等按天记录的键
     */
    public static String getCurrentDate() {
        return formatTime(getCurrentTime(), "yyyy-MM-dd");
    }

    public static String getTodayDate() { return getCurrentDate(); }

    /**
     * The same string as getCurrentDate, so the key changes at local midnight in the default time
     * zone.
     */
    public static String currentSignKey() { return getCurrentDate(); }

    /**
     * 本地时区下自 1970 年起的天数，同一天内的时刻得到同一个值
     */
    public static long getDayOfTime(long time) {
        // Shifts the UTC instant by the local offset at that moment, DST included, before
        // dividing. At UTC+8, time 57,600,000 plus 28,800,000 is 86,400,000, which is day 1, since
        // local time has just reached midnight.
        return (time + TimeZone.getDefault().getOffset(time)) / DAY_MS;
    }

    public static String formatTime(long time, String pattern) {
        // A new formatter is made on each call, so no instance is shared between threads. It uses
        // the default locale and the default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(long time, String pattern) { return formatTime(time, pattern); }

    /**
     * A pattern string meant for formatTime, not a formatted time.
     */
    public static String getTimeStyle() {
        return "yyyy-MM-dd HH:mm";
    }

    /**
     * 两个毫秒时间戳字符串相差是否超过 interval 毫秒；无法解析时视为超过
     */
    public static boolean isOverInterval(String lastTime, String now, int interval) {
        try {
            // Equal gaps are not over: now "2000", last "1000" and interval 1000 give 1000 > 1000,
            // which is false. A null or non-numeric string throws NumberFormatException and counts
            // as over.
            return Long.parseLong(now) - Long.parseLong(lastTime) > interval;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    // ---------- 日志 ----------

    public static void log(String msg) {
        // Logs at debug level under the tag "CommonUtils". logDebug, printLog, printDebug and
        // trace all forward here.
        Log.d(TAG, msg);
    }

    public static void logDebug(String msg) { log(msg); }

    public static void printLog(String msg) { log(msg); }

    public static void printDebug(String msg) { log(msg); }

    public static void trace(String msg) { log(msg); }

    // ---------- 设备信息 ----------

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getAppPackageName() { return getPackageName(); }

    public static String getVersionName() {
        try {
            // A missing package or any other failure gives "".
            return context().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion() { return getOsVersion(); }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getDeviceType() { return getPhoneModel(); }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android ID becomes "", so callers can test the length without a null check.
        return id == null ? "" : id;
    }

    /**
     * 无权限或无法取得时为空串
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getImei() {
        try {
            // Without the phone-state permission, getDeviceId can throw a SecurityException. That,
            // or any other exception, gives "".
            String imei = ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getImsi() {
        try {
            // Fails the same way as getImei, returning "" on a null value or any exception.
            String imsi = ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * IMEI，取不到时用 ANDROID_ID
     */
    public static String getDeviceId() {
        String imei = getImei();
        // When the IMEI is "", the Android ID is used, and it may itself be "".
        return imei.length() > 0 ? imei : getAndroidId();
    }

    public static String getSystemIdentity() { return getDeviceId(); }

    public static String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // No Wi-Fi service, no connection info or any exception gives "".
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 第一个非回环的 IPv4 地址
     */
    public static String getIpAddress() {
        try {
            // Walks the interfaces and their addresses in enumeration order, skips IPv6 and
            // loopback addresses and returns the first match. Any exception is printed and gives
            // "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUserCode() {
        return AppConstants.getUserCode();
    }

    public static String getSessionKey() {
        return PreferenceUtils.getString("sessionKey");
    }

    /**
     * 电量比例，0 到 1
     */
    public static float getBatteryLevel(Context context) {
        // Registering a null receiver for this sticky broadcast returns the last battery intent
        // without keeping any registration. No intent gives 1.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 1f;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level 45 on scale 100 gives 0.45. Missing extras default to 100 and 100, giving 1, and a
        // scale of 0 or below also gives 1.
        return scale > 0 ? (float) level / scale : 1f;
    }

    // ---------- 存储路径 ----------

    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getStorageRootPath() { return getStorageRoot(); }

    public static String getSdcardPath() { return getStorageRoot(); }

    public static String getSdCardPath() { return getStorageRoot(); }

    public static String getExternalStoragePath() { return getStorageRoot(); }

    public static String getExternalStorageRoot() { return getStorageRoot(); }

    /**
     * getStorageRootPath, getSdcardPath, getSdCardPath, getExternalStoragePath,
     * getExternalStorageRoot and getDataDir all return the external storage root, not the app's
     * private data directory.
     */
    public static String getDataDir() { return getStorageRoot(); }

    public static String getInternalStoragePath() {
        return context().getFilesDir().getAbsolutePath();
    }

    /**
     * 缓存目录，以 / 结尾
     */
    public static String getCachePath() {
        // The trailing slash lets callers append a file name directly.
        return context().getCacheDir().getAbsolutePath() + "/";
    }

    public static void writeFile(byte[] data, String dir, String fileName, boolean createNew, boolean append) throws IOException {
        FileUtils.writeFile(data, dir, fileName, createNew, append);
    }

    // ---------- 网络 ----------

    public static CommonUtils getInstance() {
        return instance;
    }

    public static CommonUtils getNetworkMonitor() { return instance; }

    public static CommonUtils getNetworkState() { return instance; }

    public static boolean isNetworkAvailable() {
        // A null active network counts as unavailable. RequestExecutor.execute calls this before
        // each request and throws code 1 when it is false.
        NetworkInfo info = NetworkUtils.activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() { return isNetworkAvailable(); }

    public static boolean isNetworkUnavailable() { return !isNetworkAvailable(); }

    /**
     * An instance method over the same static check, for callers holding the singleton.
     */
    public boolean isConnected() { return isNetworkAvailable(); }

    // ---------- 亮度（0-255） ----------

    public static int getScreenBrightness() {
        // Falls back to 125 when the setting is absent. The value is on the system's 0 to 255
        // scale.
        return Settings.System.getInt(context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static int getDefaultBrightness() { return getScreenBrightness(); }

    public static String getLightValue() {
        return String.valueOf(getScreenBrightness());
    }

    public static void setBrightness(Activity activity, int value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamps to 1 to 255 and scales to 0 to 1 for the window: 128 gives about 0.502, 300 gives
        // 1.0, and 0 or below gives 1/255, about 0.004.
        lp.screenBrightness = Math.max(1, Math.min(255, value)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    public static void changeBrightness(Activity activity, int value) { setBrightness(activity, value); }

    /**
     * 跟随系统亮度
     */
    public static void setSystemBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The override-none value gives control of this window's brightness back to the system
        // setting.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    public static void setScreenLightness(Activity activity, String value) {
        try {
            // A null or non-numeric value, such as "", makes parseInt throw, and the window then
            // follows system brightness.
            setBrightness(activity, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            setSystemBrightness(activity);
        }
    }

    // ---------- 窗口与界面 ----------

    /**
     * 夜间模式：在窗口最上层盖一层不拦截触摸的半透明黑色
     */
    public static void enableNightMode(Activity activity, int coverId) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The tag lookup makes repeated calls add only one cover. coverId is only assigned to the
        // view and is not used in the lookup.
        if (decor.findViewWithTag(NIGHT_TAG) == null) {
            View cover = new View(activity);
            cover.setId(coverId);
            cover.setTag(NIGHT_TAG);
            // The alpha byte 0x88 is 136 of 255, about 53 percent opaque black.
            cover.setBackgroundColor(0x88000000);
            decor.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public static void disableNightMode(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only the view carrying the night tag is removed. With no cover present, nothing changes.
        View cover = decor.findViewWithTag(NIGHT_TAG);
        if (cover != null) {
            decor.removeView(cover);
        }
    }

    /**
     * 底部铺满、背景透明的弹窗窗口
     */
    public static void applyWindowStyle(Window window) {
        // A null window is ignored.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static void setSystemBarVisible(Activity activity, boolean visible) {
        // true clears the fullscreen flag so the status bar shows, and false sets it.
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) { hideSoftInput(activity); }

    public static void openBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // When no app can open the URL, the exception is printed and swallowed.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过 FileProvider（包名 + .fileprovider）打开安装界面
     */
    public static void installApk(Activity activity, String path) {
        // The authority must match a FileProvider declared for this package, and the file must lie
        // under one of its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK starts it in its own
        // task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void installDownloadedApk(Activity activity, String path) { installApk(activity, path); }

    public static void exitApp() {
        ActivityStack.exitApp();
    }

    // ---------- 其他 ----------

    public static String createId() {
        // A random UUID in its 36-character text form.
        return UUID.randomUUID().toString();
    }

    public static boolean isPhoneNumber(String phone) {
        // Accepts exactly 11 digits starting with 1, so "12345678901" passes, while a leading "+",
        // spaces or 10 digits fail. null gives false.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 两次点击间隔不足 500 毫秒时返回 false
     */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // One global timestamp covers all clicks. Taps at 0, 300 and 600 ms pass, fail and pass,
        // because only an accepted tap updates lastClickTime.
        if (now - lastClickTime < 500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * 连载状态："true" 或 "1" 为连载中
     */
    public static boolean parseBoolean(String value) {
        // "TRUE" and "True" also match, "1" must be exact, and null gives false. parseSerialFlag,
        // parseSerialStatus and toSerial all return the same value.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static boolean parseSerialFlag(String value) { return parseBoolean(value); }

    public static boolean parseSerialStatus(String value) { return parseBoolean(value); }

    public static boolean toSerial(String value) { return parseBoolean(value); }

    /**
     * 取出 url 中 ? 之后的 key=value 参数
     */
    public static Map<String, Object> parseUrlParams(String url) {
        Map<String, Object> params = new HashMap<>();
        // Takes everything after the first '?' and splits on '&'. "a?x=1&y=&z" gives x="1" and
        // y="". Values are not URL-decoded and stay Strings, and a later duplicate key overwrites
        // an earlier one.
        int start = url == null ? -1 : url.indexOf('?');
        if (start >= 0) {
            for (String pair : url.substring(start + 1).split("&")) {
                int eq = pair.indexOf('=');
                // A pair with no '=', or with '=' first such as "=v", has no usable key and is
                // skipped.
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    public static String md5(String text) {
        try {
            // Gives the same lowercase 32-character hex as AdUtils.md5. A null text throws inside
            // the try and returns "".
            return bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMd5(String text) { return md5(text); }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // true turns on filtering, which smooths the result when scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 半角字符转全角，使每个字符占一个字宽
     */
    public static String formatText(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                // A half-width space becomes the ideographic space U+3000.
                chars[i] = '\u3000';
            } else if (chars[i] > 32 && chars[i] < 127) {
                // Printable ASCII 33 to 126 moves to its full-width form: 'A' (65) + 65248 =
                // 65313, full-width A. Other characters stay as they are.
                chars[i] = (char) (chars[i] + 65248);
            }
        }
        return new String(chars);
    }

    /**
     * Produces lowercase hex, two characters per byte. Returns null for null or empty input.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder("");
        // 把数组每一字节换成16进制连成md5字符串
        int digital;
        if (bytes != null && bytes.length > 0) {

            for (int i = 0; i < bytes.length; i++) {
                // Masking gives 0 to 255, so byte -1 becomes 255 and prints "ff" instead of a
                // sign-extended value.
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
        // getIdentifier returns 0 when the resource is missing, leaving the starting value false.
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
        // draw paints into the drawable's bounds, so they are set to the bitmap size first.
        // Without bounds it would paint nothing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;

    }


    @SuppressLint("DefaultLocale")
    public static String formatSeconds(int value) {
        // Example: 3725 gives " 1:02:05", with the hour space-padded by %2d. 125 gives "02:05".
        int seconds = value;// 秒
        int minutes = seconds / 60;// 分
        int hours = minutes / 60;// 小时
        minutes = minutes % 60;
        seconds = seconds % 60;
        if (hours != 0)
            return String.format("%2d:%02d:%02d", hours, minutes, seconds);
        else
            return String.format("%02d:%02d", minutes, seconds);
    }

    public static String formatSecondsLong(long value) {
        // The same as formatSeconds but for long values. Hours do not wrap at 24, so 90000 gives
        // "25:00:00".
        long seconds = value;// 秒
        long minutes = seconds / 60;// 分
        long hours = minutes / 60;// 小时
        minutes = minutes % 60;
        seconds = seconds % 60;
        if (hours != 0)
            return String.format("%2d:%02d:%02d", hours, minutes, seconds);
        else
            return String.format("%02d:%02d", minutes, seconds);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(int value) {
        // The value is read as epoch milliseconds, and minutes wrap at 60: 125000 gives "02:05".
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // UTC keeps the local offset out of the result, since a half-hour zone would otherwise
        // shift the minutes.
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
            // getRealMetrics fills displayMetrics with the full display size, including the areas
            // that system bars cover.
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
        // For "ab中文c汉" the matches are "中文" and "汉", giving "中文汉". The parameter is reused to
        // build the result.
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
            // Reads 1024 bytes at a time, so the file need not fit in memory. An empty file still
            // yields a 16-byte digest.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // An MD5 digest always has 16 bytes, so bytesToHex never returns null here, and the result
        // is always 32 uppercase characters.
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
        // Any state other than GONE or INVISIBLE, which leaves VISIBLE, counts as a visible bar.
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
                return resources.getDimensionPixelSize(resourceId);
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
        // Asks the WindowManager's default display instead of resources, unlike the no-argument
        // getScreenWidth.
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
        // The loop starts at index 0 again, which has already failed the top-task check, so a
        // match here is a later task.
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
                        // No break follows, so the loop checks every process, but the result can
                        // only change from true to false.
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
