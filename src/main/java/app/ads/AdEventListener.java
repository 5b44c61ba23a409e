package app.ads;

import androidx.annotation.NonNull;

import com.ss.android.download.api.model.DownloadEventModel;

/**
 * 描述： 广告监听事件
 */
public interface AdEventListener {

    // 广告展示回调
    void onAdShow(@NonNull DownloadEventModel ad);

    // 广告点击回调
    void onAdClick(@NonNull DownloadEventModel ad);
}
