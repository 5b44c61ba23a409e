package app.ads;

import annotation.NonNull;
import annotation.Nullable;

import android.content.Context;

import com.ss.android.a.a.b.a_2;
import com.ss.android.a.a.b.b_2;
import com.ss.android.a.a.b.c_2;

/**
 * 描述： 广告
 */
public interface AdLoader {
    void loadAd(@Nullable Context context, @NonNull c_2 adRequest, @Nullable a_2 adListener, @Nullable b_2 adNetParams, String adPageId);

    void preloadAd(@Nullable Context context, @NonNull c_2 adRequest, @Nullable a_2 adListener, @Nullable b_2 adNetParams);
}
