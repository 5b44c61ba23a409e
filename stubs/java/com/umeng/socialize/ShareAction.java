// Stand-in for Umeng's ShareAction: without the platform app, share() reports "not installed" through the callback;
// with it, the page goes to the app (an ACTION_SEND intent to its package) and the share completes.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            if (callback != null) {
                callback.onError(platform, new Throwable(UMShareAPI.NOT_INSTALLED));
            }
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(UMShareAPI.packageOf(platform)).setType("text/plain")
                .putExtra(Intent.EXTRA_TITLE, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, web.getDescription() + " " + web.toUrl()));
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}
