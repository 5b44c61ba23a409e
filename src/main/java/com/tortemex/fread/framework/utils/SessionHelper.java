/*
 * Keeps the login session id in a static field backed by the "ifeng_sid" preference, and shows a
 * close-notice dialog that can open a web page. getSid loads the field lazily from preferences,
 * and setSid, saveSid and clearSid update field and preference together so both stay equal.
 * showCloseDialog also stores the close URL that getCloseUrl returns later.
 */
package com.tortemex.fread.framework.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.melrevia.common.R;
import com.melrevia.common.view.dialog.TwoButtonDialog;
import com.tortemex.fread.commonlib.external.AppConstants;

import org.json.JSONObject;

/**
 * 登录后 sessionId处理
 *
 */
public class SessionHelper {

    public static final String SID_KEY = "sid";
    public static final String URL_KEY = "url";
    /**
     * 关闭弹窗跳转的地址
     */
    public static final String CLOSE_URL_KEY = "closeUrl";
    private static final String PREF_CLOSE_URL_KEY = "pref_close_url";

    /**
     * 关闭弹框：网页形式
     */
    public static final int CLOSE_URL_CODE = 172;

    /**
     * In-memory copy of the stored id; empty or null means it has not been loaded yet or was
     * cleared.
     */
    private static String sid;

    private SessionHelper() {
    }

    /**
     * Session id变化
     */
    public static void clearSid() {
        PrefUtils.putString("ifeng_sid", "");
        sid = "";
    }

    public static String getCloseUrl() {
        return PrefUtils.getString(PREF_CLOSE_URL_KEY);
    }

    public static String getSid() {
        // After clearSid the field is empty, so each later call reads the preference again until a
        // non-empty id is stored.
        if (TextUtils.isEmpty(sid)) {
            sid = PrefUtils.getString("ifeng_sid");
        }
        return sid;
    }

    public static boolean showCloseDialog(final Activity activity, int code, String title, Object obj) {
        // Only code 172 with a non-null payload and activity is handled; anything else returns
        // false so the caller can deal with it.
        if (code != CLOSE_URL_CODE || obj == null || activity == null) {
            return false;
        }
        // The payload must be a JSONObject, otherwise this cast throws ClassCastException.
        JSONObject jsonObject = (JSONObject) obj;
        final String url = jsonObject.optString(URL_KEY);
        // The close URL is saved before the url check, so it is stored even when the method then
        // returns false for an empty url.
        PrefUtils.putString(PREF_CLOSE_URL_KEY, jsonObject.optString(CLOSE_URL_KEY));
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final TwoButtonDialog dialog = new TwoButtonDialog(activity);
        dialog.setTitle(R.string.connect_message);
        dialog.setContentText(title);
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.setRightButton(R.string.certain, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // The page opens after the dialog is cancelled, tagged with the close-URL source.
                AppConstants.openUrl(activity, url, AppConstants.CLOSE_URL_SOURCE, true);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key event, so the back key cannot dismiss the
                // dialog; only the two buttons close it.
                return true;
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Session id变化
     */
    public static void setSid(String s) {
        sid = s;
        PrefUtils.putString("ifeng_sid", sid);
    }

    /**
     * Session id变化
     */
    public static void saveSid(JSONObject jsonObject) {
        // A missing "sid" key gives an empty string from optString, which clears the stored id.
        sid = jsonObject.optString(SID_KEY);
        PrefUtils.putString("ifeng_sid", sid);
    }
}
