/*
 * Static shortcut that passes the activity and URL unchanged to UrlOpener.open.
 */
package app.ui;

import android.app.Activity;

import com.tortemex.fread.commonlib.external.UrlOpener;

public class LinkOpener {
    public static void openLink(Activity activity, String url){
        UrlOpener.open(activity, url);
    }
}
