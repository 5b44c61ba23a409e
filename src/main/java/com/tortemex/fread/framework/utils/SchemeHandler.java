/*
 * Holds one shared instance that checks whether an incoming Uri is an in-app deep link and, if so,
 * hands it with the current Activity to DeepLinkRouter. Only a Uri whose scheme is "fread" and
 * whose authority is "fyreader" is treated as valid.
 */
package com.tortemex.fread.framework.utils;

import android.app.Activity;
import android.net.Uri;

import deeplink.DeepLinkRouter;

/**
 * Scheme处理器
 *
 */
public class SchemeHandler {

    private static SchemeHandler instance;

    private static final String SCHEME_FREAD = "fread";
    private static final String SCHEME_FYREADER = "fyreader";

    private SchemeHandler() {
    }

    /**
     * 单例
     */
    public static SchemeHandler getInstance() {
        // Creation happens while holding the class lock, so concurrent first calls get the same
        // instance.
        synchronized (SchemeHandler.class) {
            if (instance == null) {
                synchronized (SchemeHandler.class) {
                    if (instance == null) {
                        instance = new SchemeHandler();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 处理Uri
     *
     * @return true: 有效uri false:无效uri
     */
    public boolean handleUri(Activity activity, Uri uri) {
        if (uri != null && SCHEME_FREAD.equals(uri.getScheme())) {
            String authority = uri.getAuthority();
            if (SCHEME_FYREADER.equals(authority)) {
                DeepLinkRouter.getInstance().route(activity, uri);
                return true;
            }
        }
        return false;
    }
}
