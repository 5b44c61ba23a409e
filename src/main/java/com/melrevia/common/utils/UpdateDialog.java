/*
 * Builds a two-button prompt on TwoButtonDialog and routes each user choice to one Listener
 * method. The left and right buttons dismiss the dialog before calling onLater or onConfirm, and
 * cancelling it, for example with the back key, calls onCancel.
 */
package com.melrevia.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.melrevia.common.view.dialog.TwoButtonDialog;

/**
 * WiFi 下后台下载新版本时的提示框
 */
public class UpdateDialog extends TwoButtonDialog {

    public interface Listener {
        void onLater();

        void onConfirm();

        void onCancel();
    }

    public static boolean isWifiConnected() {
        return NetworkUtils.isWifiConnected();
    }

    /**
     * listener is dereferenced inside the click and cancel handlers, so it must be non-null.
     * Dismissing through a button does not fire the cancel listener, so one interaction reaches
     * only one callback.
     */
    public UpdateDialog(Context context, final Listener listener) {
        super(context);
        setContentText("发现新版本，正在WiFi下后台下载");
        setLeftButton("稍后", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onLater();
            }
        });
        setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }
}
