/*
 * Chained builder for a custom dialog: each setter returns the builder, taking text or a resource
 * id, buttons with click listeners and a cancel listener; getCallback yields its ConfirmCallback.
 */
package app.download.ui;

import android.content.DialogInterface;

/**
 * 自定义 Dialog Builder 接口。
 */
public interface DialogBuilder {

    DialogBuilder setMessage(String msg);

    DialogBuilder setMessageRes(int strId);

    DialogBuilder setPositiveButton(int strId, DialogInterface.OnClickListener onClickListener);

    DialogBuilder setNegativeButton(int strId, DialogInterface.OnClickListener onClickListener);

    DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

    ConfirmCallback getCallback();
}
