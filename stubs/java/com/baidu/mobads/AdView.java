// Stand-in for Baidu Mobads' banner AdView: loads nothing and reports the failure once a listener is set.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public void setListener(AdViewListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("没有广告"));
    }

    public void destroy() {
    }
}
