package app.ads;

import annotation.NonNull;
import annotation.Nullable;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.android.a.a.c.c_2;

/**
 * 描述： 弹窗实现
 */
public interface DialogFactory {
    /**
     * 创建弹窗
     */
    Dialog createDialog(@NonNull c_2 params);

    /**
     * 显示通知
     */
    void showNotification(@Nullable Context context, String title,
                          Drawable icon, int notifyId);
}
