/*
 * Decides whether a download may start on the current network, and asks first with a three-button
 * dialog when the user still wants a warning about mobile data use. checkAndStartDownload reads
 * the network state and the stored reminder flag, then reports the outcome through
 * DownloadConfirmListener. showDownloadConfirmDialog maps its buttons to
 * NetworkUtils.NetworkCallback methods. The reminder flag is a boolean preference that the
 * no-notify button turns off.
 */
package com.tortemex.fread.bookview.view.download.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import app.AppContextHolder;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.NetworkUtils;
import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.dialog.ThreeTextDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.framework.utils.PreferenceUtils;

public class DownloadConfirmManager {

    private DownloadConfirmManager() {
    }

    private static volatile DownloadConfirmManager instance;

    public static DownloadConfirmManager getInstance() {
        synchronized (DownloadConfirmManager.class) {
            if (instance == null) {
                synchronized (DownloadConfirmManager.class) {
                    instance = new DownloadConfirmManager();
                }
            }
            return instance;
        }
    }


    /**
     * Without a connection only a toast is shown and no listener method runs. onProceed is called
     * on every path that allows the download. From the dialog it comes first, followed by
     * onNotifyOff or onContinueDownload, while the cancel button calls only onCancel.
     */
    public void checkAndStartDownload(Activity activity, final DownloadConfirmListener listener){
        if (CommonUtils.isNetworkConnected()) {
            if(!getInstance().isMobileNetworkAllowed()){
                if (!getInstance().isTrafficRemindOn()) {
                    listener.onProceed();
                } else {
                    getInstance().showDownloadConfirmDialog(activity, new NetworkUtils.NetworkCallback() {
                        @Override
                        public void onNoNotify() {
                            // The preference is written before the listener runs, so later checks
                            // skip the dialog.
                            getInstance().setTrafficRemind(false);
                            listener.onProceed();
                            listener.onNotifyOff();
                        }

                        @Override
                        public void onContinue() {
                            listener.onProceed();
                            listener.onContinueDownload();
                        }

                        @Override
                        public void onCancel() {
                            listener.onCancel();
                        }
                    });
                }
            }else{
                listener.onProceed();
            }
        } else {
            ToastUtils.showToast(AppContextHolder.context.getString(R.string.fy_no_net_work));
        }
    }
    public boolean isMobileNetworkAllowed() {
        if (NetworkUtils.isMobileNetworkAllowed()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isTrafficRemindOn() {
        // The flag defaults to true, so the dialog keeps appearing until the user picks the
        // no-notify button.
        boolean isTrafficRemindOn = PreferenceUtils.getBoolean("KeyTrafficRemind", true);
        return isTrafficRemindOn;
    }

    public void setTrafficRemind(boolean remind) {
        PreferenceUtils.putBoolean("KeyTrafficRemind", remind);
    }

    //配置流量提示框
    public void showDownloadConfirmDialog(Context context, final NetworkUtils.NetworkCallback callback) {
        // Each button cancels the dialog before its callback runs; with a null callback the button
        // only closes the dialog.
        final ThreeTextDialog trafficRemindNotify = new ThreeTextDialog(context);
        //批量下载
        trafficRemindNotify.setTitleText(AppContextHolder.context.getString(com.tortemex.fread.bookview.R.string.fy_batch_download));
        trafficRemindNotify.setContentText(AppContextHolder.context.getString(com.tortemex.fread.bookview.R.string.fy_batch_download_title));

        //继续下载
        trafficRemindNotify.setLeftButtonText(AppContextHolder.context.getString(com.tortemex.fread.bookview.R.string.fy_contine_download), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trafficRemindNotify.cancel();
                if (callback != null) {
                    callback.onContinue();
                }
            }
        });

        //不再提醒
        trafficRemindNotify.setCenterRightButtonText(AppContextHolder.context.getString(com.tortemex.fread.bookview.R.string.fy_download_no_notify), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trafficRemindNotify.cancel();
                if (callback != null) {
                    callback.onNoNotify();
                }

            }
        });

        //取消
        trafficRemindNotify.setRightButtonText(AppContextHolder.context.getString(com.tortemex.fread.bookview.R.string.fy_download_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trafficRemindNotify.cancel();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        // Back cancels the dialog and consumes the key without calling any callback method, so the
        // listener receives neither onProceed nor onCancel.
        trafficRemindNotify.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });
        trafficRemindNotify.show();
    }

    public interface DownloadConfirmListener{
        void onProceed();
        void onNotifyOff();
        void onContinueDownload();
        void onCancel();
    }

}
