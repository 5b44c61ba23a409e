package app.ads;

import annotation.NonNull;

import com.ss.android.a.a.c.d_2;

/**
 * 描述： 广告监听事件
 */
public interface AdEventListener {

    // 广告展示回调
    void onAdShow(@NonNull d_2 ad);

    // 广告点击回调
    void onAdClick(@NonNull d_2 ad);
}
