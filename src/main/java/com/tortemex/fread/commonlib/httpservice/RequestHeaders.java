/*
 * Builds the session cookie, client description string and common parameters that requests send.
 * getHeaders and getUserAgent are the forms of buildHeaders and buildUserAgent without the device
 * id. The session id comes from the stored "sessionKey" preference, and version and username come
 * from AppConstants and VisitorStore. All values are read again on every call, so a changed
 * session or user shows up in the next request.
 */
package com.tortemex.fread.commonlib.httpservice;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.VisitorStore;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import display.DisplayState;

public class RequestHeaders {

    /**
     * 通用请求头
     */
    public static Map<String, Object> getHeaders() {
        return buildHeaders(false);
    }

    /**
     * @param isRead 是否附带 androidId
     */
    public static Map<String, Object> buildHeaders(boolean isRead) {
        // A new map is made each call, so callers can add entries without touching other requests.
        Map<String, Object> headers = new HashMap<>();
        // This is the same session id that getCommonParams sends as a parameter.
        headers.put("COOKIE", "sessionid=" + PreferenceUtils.getString("sessionKey"));
        headers.put("X-Client", buildUserAgent(isRead));
        return headers;
    }

    /**
     * 通用请求参数
     */
    public static Map<String, Object> getCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionid", PreferenceUtils.getString("sessionKey"));
        params.put("version", AppConstants.getAppVersionTag());
        params.put("username", VisitorStore.getUsername());
        return params;
    }

    public static String getUserAgent() {
        return buildUserAgent(false);
    }

    /**
     * Produces semicolon-terminated key=value pairs in a fixed order, e.g.
     * sv=11;pm=Model%20X;ss=1080*1920;androidId=;version=...;sysLanguage=...;username=...; where
     * androidId is empty unless isRead is true.
     */
    public static String buildUserAgent(boolean isRead) {
        String sv = "";
        try {
            // System version and phone model are URL-encoded so that spaces or ';' cannot break
            // the pair format; if encoding throws, the field stays an empty string.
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

        String ss = CommonUtils.getScreenWidth() + "*" + CommonUtils.getScreenHeight();
        // The androidId key is always written, but it carries a value only when isRead is true.
        String androidId = isRead ? CommonUtils.getAndroidId() : "";
        String version = AppConstants.getAppVersionTag();
        // Version, username and language are appended without encoding.
        String username = VisitorStore.getUsername();
        String sysLanguage = DisplayState.getSysLanguage();

        StringBuilder builder = new StringBuilder();
        builder.append("sv=");
        builder.append(sv);
        builder.append(";");

        builder.append("pm=");
        builder.append(pm);
        builder.append(";");

        builder.append("ss=");
        builder.append(ss);
        builder.append(";");

        builder.append("androidId=");
        builder.append(androidId);
        builder.append(";");

        builder.append("version=");
        builder.append(version);
        builder.append(";");

        builder.append("sysLanguage=");
        builder.append(sysLanguage);
        builder.append(";");

        builder.append("username=");
        builder.append(username);
        builder.append(";");

        return builder.toString();
    }

}
