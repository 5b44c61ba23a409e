/*
 * Sends one REGISTER conversion event to a remote conversion endpoint, and only when the app's
 * channel equals a fixed value. reportRegister is the only entry point. It creates an instance
 * whose private constructor first serializes the JSON payload into payloadJson and then starts a
 * background thread that runs uploadTask to post that string. The order matters because both the
 * request signature and the body read payloadJson. Every failure is printed and dropped, so the
 * caller never learns the outcome.
 */
package com.tortemex.android.request;

import android.os.Build;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.AppConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a REGISTER conversion event for the 360 channel.
 */

public class ConvertReporter {
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    private String payloadJson;

    /**
     * Runs on the thread that startUpload creates. The App-Sign header is the lowercase MD5 of the
     * secret followed by the exact payload text, so the signed string and the bytes written must
     * stay identical.
     */
    private Runnable uploadTask = new Runnable() {
        public void run() {
            HttpURLConnection conn = null;
            OutputStream os = null;
            try {
                URL url = new URL("http://convert.dop.360.cn/uploadConvert");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                conn.setRequestProperty("App-Key", "YOUR_APP_KEY");
                conn.setRequestProperty("App-Sign", CommonUtils.md5(SIGN_SECRET + payloadJson).toLowerCase());
                conn.setDoOutput(true);
                os = conn.getOutputStream();
                os.write(payloadJson.getBytes());
                os.flush();
                // Reading the response code completes the exchange; the code itself is discarded.
                conn.getResponseCode();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private ConvertReporter() {
        buildPayload();
        startUpload();
    }

    private void startUpload() {
        new Thread(uploadTask).start();
    }

    private void buildPayload() {
        JSONObject requestJson = new JSONObject();
        try {
            JSONObject detail = new JSONObject();
            JSONObject deviceInfo = new JSONObject();
            JSONObject data = new JSONObject();
            deviceInfo.put("platform", "android");
            deviceInfo.put("version", String.valueOf(Build.VERSION.SDK_INT));
            deviceInfo.put("model", String.valueOf(Build.MODEL));
            detail.put("device_info", deviceInfo);
            detail.put("event", "REGISTER");
            // Both timestamps are whole Unix seconds cast to int. For example, 12345678 ms becomes
            // 12345.
            detail.put("event_time",
                    (int) (System.currentTimeMillis() / 1000));
            // pid is the IMEI lowercased, then MD5-hashed, then the hex digest lowercased again,
            // which matches the pid_type value imei set below.
            detail.put("pid", CommonUtils.md5(CommonUtils.getImei().toLowerCase()).toLowerCase());
            data.put("data_detail", detail);
            data.put("data_industry", "ocpc_convert");
            data.put("pid_type", "imei");
            data.put("request_time",
                    (int) (System.currentTimeMillis() / 1000));
            requestJson.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        payloadJson = requestJson.toString();
    }

    /**
     * The new instance is not kept because its constructor already builds the payload and starts
     * the upload thread.
     */
    public static void reportRegister() {
        if ("50021_360".equals(AppConstants.getChannel())) {
            new ConvertReporter();
        }
    }
}
