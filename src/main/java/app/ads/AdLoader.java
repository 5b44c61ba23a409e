/*
 * Declares how ads are loaded or preloaded from a required DownloadModel, with optional context,
 * controller and event config. Only loadAd also takes a page id, which may be null.
 */
package app.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

/**
 * 描述： 广告
 */
public interface AdLoader {
    void loadAd(@Nullable Context context, @NonNull DownloadModel adRequest, @Nullable DownloadController adListener, @Nullable DownloadEventConfig adNetParams, String adPageId);

    void preloadAd(@Nullable Context context, @NonNull DownloadModel adRequest, @Nullable DownloadController adListener, @Nullable DownloadEventConfig adNetParams);
}
