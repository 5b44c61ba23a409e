package app.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.android.download.api.model.DownloadAlertDialogInfo;

/**
 * 描述： 弹窗实现
 */
public interface DialogFactory {
    /**
     * 创建弹窗
     */
    Dialog createDialog(@NonNull DownloadAlertDialogInfo params);

    /**
     * 显示通知
     */
    void showNotification(@Nullable Context context, String title,
                          Drawable icon, int notifyId);
}
