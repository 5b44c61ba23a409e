/*
 * Turns a push message's extra fields into at most one navigation callback. dispatch collects four
 * known keys from the extras and acts only for the push kinds "topic" and "bookdetail". When no
 * scheme is given, it builds one from the web URL plus the app version tag. It then calls the
 * listener method chosen by the level type.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.umeng.message.entity.UMessage;

import java.util.Iterator;
import java.util.Map;

public class PushMessageHandler {

    public static final String BOOKSHELF_KIND = "bookshelf";
    public static final String BOOKSTORE_KIND = "bookstore";

    /**
     * Implemented by the caller; dispatch invokes at most one of these methods per message.
     */
    public interface PushActionListener {

        void onOpenBookshelf(Context context);

        void onOpenBookstore(Context context);

        void onOpenUrl(Context context, String url);
    }

    /**
     * 读取推送附加字段（pushkind、weburl、scheme、leveltype）并分发给监听器
     * @param msg
     */
    public void dispatch(UMessage msg, Context context, PushActionListener listener) {
        try {
            Map<String, String> map = msg.extra;
            String pushKind = null;
            String webUrl = null;
            String scheme = null;
            String levelType = null;

            // Unknown keys are ignored; a null extras map leaves all four values null, so nothing
            // is dispatched.
            if(map != null && map.entrySet() != null) {
                for (Iterator<Map.Entry<String, String>> it = msg.extra.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key != null && key.equals("pushkind")) {
                        pushKind = value;
                    } else if (key != null && key.equals("weburl")) {
                        webUrl = value;
                    } else if (key != null && key.equals("scheme")) {
                        scheme = value;
                    } else if (key != null && key.equals("leveltype")) {
                        levelType = value;
                    }
                }
            }
            if (pushKind != null && (pushKind.equals("topic") || pushKind.equals("bookdetail"))) {
                // A non-blank scheme takes precedence over weburl. The version tag is joined with
                // "&" when the URL already has a query: "page?id=3" becomes "page?id=3&v=" plus
                // the tag, while "page" becomes "page?v=" plus the tag.
                if(TextSpanUtils.isBlankString(scheme) && webUrl != null) {
                    if(webUrl.indexOf("?") != -1) {
                        scheme = webUrl + "&v=" + AppConstants.getAppVersionTag();
                    } else {
                        scheme = webUrl + "?v=" + AppConstants.getAppVersionTag();
                    }
                }
                if(levelType != null && levelType.equals(BOOKSHELF_KIND)) {
                    if(listener != null) {
                        listener.onOpenBookshelf(context);
                    }
                } else if(levelType != null && levelType.equals(BOOKSTORE_KIND)) {
                    if(listener != null) {
                        listener.onOpenBookstore(context);
                    }
                } else {
                    // Any level type other than bookshelf or bookstore opens the scheme, which is
                    // null when both scheme and weburl were missing.
                    if(listener != null) {
                        listener.onOpenUrl(context, scheme);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are printed here and not rethrown.
            e.printStackTrace();
        }
    }
}
