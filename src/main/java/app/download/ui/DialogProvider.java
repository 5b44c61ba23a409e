package app.download.ui;

import android.content.Context;

/**
 * 对话框能力提供者。
 */
public interface DialogProvider {

    /**
     * 当前是否可用
     */
    boolean isAvailable();

    /**
     * 创建一个 Builder
     */
    DialogBuilder createDialog(Context context);
}
