/*
 * Opens a link from an activity: http and https URLs go to the in-app web page, and anything else
 * goes to the deep-link router.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.net.Uri;

import com.tortemex.fread.framework.utils.TextFormatUtils;

import deeplink.DeepLinkRouter;

public class UrlOpener {
    /**
     * 比较智能化地打开URL
     */
    public static void open(Activity activity, String url) {
        if (activity == null || TextFormatUtils.isBlank(url)) {
            return;
        }
        String scheme;
        // A URL without a scheme gives a null scheme, which also falls through to the deep-link
        // router.
        if (Uri.parse(url) == null) {
            scheme = "";
        } else {
            scheme = Uri.parse(url).getScheme();
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            AppConstants.openWebPage(activity, url, "", AppConstants.defaultEntry);
        }else{
            DeepLinkRouter.getInstance().open(activity, Uri.parse(url));
        }
    }
}
