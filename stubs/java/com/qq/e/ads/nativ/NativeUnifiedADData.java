// Stand-in for GDT's NativeUnifiedADData; the stand-in NativeUnifiedAD never delivers one.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    int getAdPatternType();

    String getTitle();

    String getDesc();

    String getImgUrl();

    List<String> getImgList();

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews);

    void resume();

    void pauseVideo();

    void resumeVideo();

    void destroy();
}
