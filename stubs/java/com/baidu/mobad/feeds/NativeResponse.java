// Stand-in for Baidu Mobads' NativeResponse; the stand-in BaiduNative never delivers one.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getImageUrl();

    List<String> getMultiPicUrls();

    int getMainPicWidth();

    int getMainPicHeight();

    boolean isAdAvailable(Context context);

    void recordImpression(View view);

    void handleClick(View view);
}
