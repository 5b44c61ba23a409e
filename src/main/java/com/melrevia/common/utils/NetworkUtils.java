/*
 * Reads the active network from the system connectivity service through the app-wide context in
 * AppContextHolder, which must be set before any call. Both checks return false when there is no
 * active network or it is not connected.
 */
package com.melrevia.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.AppContextHolder;

/**
 * 网络类型判断
 */
public class NetworkUtils {

    /**
     * 流量提示框的选择
     */
    public interface NetworkCallback {
        void onNoNotify();

        void onContinue();

        void onCancel();
    }

    /**
     * 当前连接不是移动数据网络（如 WiFi）时可直接下载，无需流量提示
     */
    public static boolean isMobileNetworkAllowed() {
        // True for a connected WiFi, ethernet or other non-mobile network. False on mobile data or
        // with no connection.
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
