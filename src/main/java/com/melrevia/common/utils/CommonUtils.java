package com.melrevia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.util.Log;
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
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import app.AppContextHolder;

/**
 * 通用工具：提示、尺寸、时间、设备信息、存储路径、网络、亮度与窗口
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";
    private static final String NIGHT_TAG = "night_mode_cover";
    private static final long DAY_MS = 24 * 3600 * 1000L;
    private static final CommonUtils instance = new CommonUtils();
    private static long lastClickTime = 0;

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
        return (int) (dp * context().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(float dp) { return dpToPx(dp); }

    public static int dip2px(float dp) { return dpToPx(dp); }

    public static int dipToPx(float dp) { return dpToPx(dp); }

    public static int dp2px(float dp) { return dpToPx(dp); }

    public static int toPx(float dp) { return dpToPx(dp); }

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

    public static String currentSignKey() { return getCurrentDate(); }

    /**
     * 本地时区下自 1970 年起的天数，同一天内的时刻得到同一个值
     */
    public static long getDayOfTime(long time) {
        return (time + TimeZone.getDefault().getOffset(time)) / DAY_MS;
    }

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(long time, String pattern) { return formatTime(time, pattern); }

    public static String getTimeStyle() {
        return "yyyy-MM-dd HH:mm";
    }

    /**
     * 两个毫秒时间戳字符串相差是否超过 interval 毫秒；无法解析时视为超过
     */
    public static boolean isOverInterval(String lastTime, String now, int interval) {
        try {
            return Long.parseLong(now) - Long.parseLong(lastTime) > interval;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    // ---------- 日志 ----------

    public static void log(String msg) {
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
        return id == null ? "" : id;
    }

    /**
     * 无权限或无法取得时为空串
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getImei() {
        try {
            String imei = ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getImsi() {
        try {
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
        return imei.length() > 0 ? imei : getAndroidId();
    }

    public static String getSystemIdentity() { return getDeviceId(); }

    public static String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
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
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 1f;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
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

    public static String getDataDir() { return getStorageRoot(); }

    public static String getInternalStoragePath() {
        return context().getFilesDir().getAbsolutePath();
    }

    /**
     * 缓存目录，以 / 结尾
     */
    public static String getCachePath() {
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
        NetworkInfo info = NetworkUtils.activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() { return isNetworkAvailable(); }

    public static boolean isNetworkUnavailable() { return !isNetworkAvailable(); }

    public boolean isConnected() { return isNetworkAvailable(); }

    // ---------- 亮度（0-255） ----------

    public static int getScreenBrightness() {
        return Settings.System.getInt(context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static int getDefaultBrightness() { return getScreenBrightness(); }

    public static String getLightValue() {
        return String.valueOf(getScreenBrightness());
    }

    public static void setBrightness(Activity activity, int value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(1, Math.min(255, value)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    public static void changeBrightness(Activity activity, int value) { setBrightness(activity, value); }

    /**
     * 跟随系统亮度
     */
    public static void setSystemBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    public static void setScreenLightness(Activity activity, String value) {
        try {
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
        if (decor.findViewWithTag(NIGHT_TAG) == null) {
            View cover = new View(activity);
            cover.setId(coverId);
            cover.setTag(NIGHT_TAG);
            cover.setBackgroundColor(0x88000000);
            decor.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public static void disableNightMode(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View cover = decor.findViewWithTag(NIGHT_TAG);
        if (cover != null) {
            decor.removeView(cover);
        }
    }

    /**
     * 底部铺满、背景透明的弹窗窗口
     */
    public static void applyWindowStyle(Window window) {
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static void setSystemBarVisible(Activity activity, boolean visible) {
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) { hideSoftInput(activity); }

    public static void openBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过 FileProvider（包名 + .fileprovider）打开安装界面
     */
    public static void installApk(Activity activity, String path) {
        Uri uri = FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void installDownloadedApk(Activity activity, String path) { installApk(activity, path); }

    public static void exitApp() {
        ActivityStack.exitApp();
    }

    // ---------- 其他 ----------

    public static String createId() {
        return UUID.randomUUID().toString();
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 两次点击间隔不足 500 毫秒时返回 false
     */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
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
        int start = url == null ? -1 : url.indexOf('?');
        if (start >= 0) {
            for (String pair : url.substring(start + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    public static String md5(String text) {
        try {
            return CommonUtils2.bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMd5(String text) { return md5(text); }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 半角字符转全角，使每个字符占一个字宽
     */
    public static String formatText(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                chars[i] = '\u3000';
            } else if (chars[i] > 32 && chars[i] < 127) {
                chars[i] = (char) (chars[i] + 65248);
            }
        }
        return new String(chars);
    }
}
