/*
 * Sends one analytics event per installation that describes the device, and picks the event name
 * by whether an Android ID is available. reportDeviceTest checks and then sets a preference flag.
 * buildDeviceInfo then builds a semicolon-separated string of key=value pairs for system version,
 * phone model, screen size, IMEI, IMSI and Android ID. That string is sent as the device_info
 * parameter.
 */
package com.tortemex.android.utils;

import android.content.Context;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.audiobooklib.utils.StringHelper;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class DeviceTestReporter {
    private static final String TEST_NO_EVENT = "IF_DEVICE_ID_TEST_NO";
    private static final String TEST_HAS_EVENT = "IF_DEVICE_ID_TEST_HAS";

    private static String buildDeviceInfo() {
        // If encoding fails, the field stays an empty string and the rest of the string is still
        // built.
        String sv = "";
        try {
            sv = URLEncoder.encode(CommonUtils.getSystemVersion(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String pm = "";
        try {
            pm = URLEncoder.encode(CommonUtils.getPhoneModel(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Screen size is written as width*height; for example, 1080 and 1920 give 1080*1920.
        String ss = CommonUtils.getScreenWidth() + "*" + CommonUtils.getScreenHeight();
        StringBuilder builder = new StringBuilder();
        // Only sv and pm are URL-encoded; the other values are appended as returned, and every
        // pair ends with a semicolon.
        builder.append("sv=").append(sv).append(";")
                .append("pm=").append(pm).append(";")
                .append("ss=").append(ss).append(";")
                .append("imei=").append(CommonUtils.getImei()).append(";")
                .append("imsi=").append(CommonUtils.getImsi()).append(";")
                .append("androidId=").append(CommonUtils.getAndroidId()).append(";");
        return builder.toString();
    }

    public static void reportDeviceTest(Context context) {
        // report only once per installation
        if (!StringHelper.isBlank(PreferenceUtils.getString("sp_test_flag"))) {
            return;
        }
        // The flag is stored before the event is sent, so a failed send is not retried on later
        // calls.
        PreferenceUtils.putString("sp_test_flag", "sp_test_value");
        // A blank Android ID selects the NO event and anything else selects the HAS event; both
        // carry the same device_info payload.
        if (StringHelper.isBlank(CommonUtils.getAndroidId())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("device_info", buildDeviceInfo());
            StatisticsHelper.onEventWithParams(context, TEST_NO_EVENT, map);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("device_info", buildDeviceInfo());
            StatisticsHelper.onEventWithParams(context, TEST_HAS_EVENT, map);
        }
    }
}
