/*
 * Drives app self-update from an UpdateInfo: deciding whether to prompt, downloading the APK into
 * the fread folder on external storage, showing progress, and starting installation. checkUpdate
 * shows a dialog whose confirm button calls startDownload, which reports progress in a status-bar
 * notification and installs on success. autoCheckUpdate downloads first; once the download is
 * done, it shows the dialog with autoUpdate set, so confirming installs the saved file. A second
 * chain, startUpgrade, startUpgradeDownload and showRetryDialog, uses a blocking progress dialog,
 * offers retry on failure and exits after launching install. The static updating flag permits one
 * download at a time, and a stored timestamp limits non-forced prompts to one per day.
 */
package com.tortemex.fread.usercenter.common;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.UpdateInfo;
import com.tortemex.fread.usercenter.request.update.UpdateDownloader;
import com.tortemex.fread.usercenter.view.update.UpdateDialog;

import callback.DownloadCallback;
import app.AppContextHolder;

import java.io.File;

public class UpdateManager {

    private Activity activity;
    private String downloadUrl;
    private String exitText = "退出";
    private String cancelText = "取消";
    private boolean autoUpdate;
    private UpdateDialog progressDialog; // 升级对话框
    private Notification.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Fixed id, so every download reuses and replaces the same notification.
     */
    private static final int NOTIFICATION_ID = 1;
    private String notificationTitle = "示例阅读最新版下载中";

    private UpdateDownloader downloadRequest;
    private String fileName = "";
    /**
     * Shared by both download callbacks to allow at most one progress update per second.
     */
    private long lastProgressTime = 0;
    /**
     * Static, so the guard spans every instance; set when either download starts and cleared by
     * the callbacks or the retry button.
     */
    private static boolean updating;

    public UpdateManager() {
    }

    public static boolean isApkFileValid(String downloadUrl) {
        try {
            // The file is looked up by the URL's last segment. It counts as valid only if it is
            // non-empty and PackageManager parses it as an archive with a package name. Any
            // exception, including one from a null URL, yields false.
            String fileName = CommonUtils.getSdcardPath() + "/fread/" + fileNameFromUrl(downloadUrl);
            File file = new File(fileName);
            if (file.exists() && file.length() > 0) {
                PackageInfo packageInfo = AppContextHolder.context.getPackageManager().getPackageArchiveInfo(fileName, PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    return !TextUtils.isEmpty(packageInfo.applicationInfo.packageName);
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private void startDownload(final Activity activity, final UpdateInfo entity, final boolean upgrade) {
        // A call while any download runs is ignored. The activity must be stored before
        // initNotification, which gets the notification service from it.
        if (updating) {
            return;
        }
        this.activity = activity;
        updating = true;
        downloadUrl = entity.getUrl();
        fileName = fileNameFromUrl(downloadUrl);
        initNotification();
        // 启动下载
        downloadRequest = new UpdateDownloader(downloadUrl, fileName, new DownloadCallback() {
            //下载失败
            @Override
            public void onFailed(String msg) {
                updateNotificationText(activity, notificationManager, "失败");
                // Clearing the flag lets a later check start the download again.
                updating = false;
            }

            @Override
            public void onProgress(long fileSizeCount, long downloadSizeCount) {
                // Example of the percent shown: 3,000,000 of 12,000,000 bytes gives 0.25 × 100 =
                // 25, which sets the bar and is appended to the title.
                if (System.currentTimeMillis() - lastProgressTime < 1000) {
                    return;
                }
                lastProgressTime = System.currentTimeMillis();
                notificationBuilder.setProgress(100, (int) ((float) downloadSizeCount / (float) fileSizeCount * 100), false);
                notificationBuilder.setContentTitle(notificationTitle + ((int) ((float) downloadSizeCount / (float) fileSizeCount * 100)) + "%");
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }

            //下载完成
            @Override
            public void onSuccess(Object obj) {
                // The bar is pushed to full and then the notification is removed.
                notificationBuilder.setProgress(100, 100, false);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                notificationManager.cancel(NOTIFICATION_ID);
                updating = false;
                // With upgrade true, as on the autoCheckUpdate path, the file is only saved and
                // the dialog is shown to offer installing it; otherwise install starts at once.
                if (upgrade) {
                    autoUpdate = true;
                    showUpdateDialog(activity, entity);
                } else {
                    CommonUtils.installDownloadedApk(activity, CommonUtils.getSdcardPath() + "/fread/" + fileName);
                }
            }
        });
        downloadRequest.startDownload();
    }

    private void startUpgradeDownload() {
        int idx = downloadUrl.lastIndexOf("/");
        // Same last-segment rule as fileNameFromUrl.
        fileName = downloadUrl.substring(idx + 1, downloadUrl.length());
        //创建下载请求处理器
        downloadRequest = new UpdateDownloader(downloadUrl, fileName, new DownloadCallback() {

            //下载失败
            @Override
            public void onFailed(String msg) {
                // The progress dialog gives way to a retry dialog; updating stays set until retry
                // is pressed.
                showRetryDialog(activity, downloadUrl);
            }

            @Override
            public void onProgress(long fileSizeCount, long downloadSizeCount) {
                if (System.currentTimeMillis() - lastProgressTime < 1000) {
                    return;
                }
                lastProgressTime = System.currentTimeMillis();
                // Long arithmetic, e.g. 600 of 2,400 bytes gives 60,000 / 2,400 = 25.
                if (progressDialog != null)
                    progressDialog.getProgressBar().setProgress((int) (downloadSizeCount * 100 / fileSizeCount));
            }

            //下载完成
            @Override
            public void onSuccess(Object obj) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                // Install is launched first and then the app exits.
                CommonUtils.installDownloadedApk(activity, CommonUtils.getSdcardPath() + "/fread/" + fileName);
                updating = false;
                CommonUtils.exitApp();
            }
        });
        downloadRequest.startDownload();
    }

    private void showRetryDialog(final Activity activity, final String url) {
        Dialog current = progressDialog;
        if (current != null && current.isShowing()) {
            progressDialog.cancel();
        }
        final UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setTitleText(notificationTitle);
        dialog.setContentText("升级失败,请重试！");
        dialog.getProgressBar().setProgress(0);
        dialog.setFirstButton(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The flag is cleared first because startUpgrade returns early while it is set.
                updating = false;
                startUpgrade(activity, url);
            }
        });
        dialog.setSecondButtonListener(exitText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.exitApp();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back exits the app, and returning true for every key keeps any key from
                // dismissing the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    CommonUtils.exitApp();
                }
                return true;
            }
        });
        dialog.show();
    }

    private void showUpdateDialog(final Activity activity, final UpdateInfo info) {

        // Nothing is shown without a URL or a live activity.
        if (TextUtils.isEmpty(info.getUrl()) || activity == null || activity.isDestroyed()) {
            return;
        }
        final UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setContentText(info.getContent());
        final boolean force = info.isForce();
        final String secondButtonText = force ? exitText : cancelText;
        // autoUpdate means the file is already downloaded, so the title and confirm label change
        // and confirming installs from the fread folder instead of downloading.
        if (autoUpdate) {
            dialog.setTitleText(activity.getString(R.string.setting_auto_update_title, info.getTitle()));
        }
        dialog.setFirstButton(autoUpdate ? R.string.fy_update_now_certain_txt : R.string.fy_update_certain_txt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (autoUpdate) {
                    fileName = fileNameFromUrl(info.getUrl());
                    CommonUtils.installDownloadedApk(activity, CommonUtils.getSdcardPath() + "/fread/" + fileName);
                } else {
                    if (force) {
                        // For a forced update, the calling screen is finished once the download
                        // starts, and progress still shows in the notification.
                        startDownload(activity, info, false);
                        activity.finish();
                    } else {
                        startDownload(activity, info, false);
                    }
                }
            }
        });
        dialog.setSecondButtonListener(secondButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced update can only be declined by leaving the app. A normal decline stores
                // the current time, so both check paths wait a day before prompting again.
                if (force) {
                    // 强制升级 不退出不行
                    CommonUtils.exitApp();
                } else {
                    // 普通升级 取消，记录下时间戳以去重
                    PreferenceUtils.putString(CommonConstants.LAST_UPDATE_TIME, CommonUtils.getCurrentTimeString());
                    dialog.cancel();
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back mirrors the second button; every key is consumed.
                    if (force) {
                        CommonUtils.exitApp();
                    } else {
                        dialog.cancel();
                        PreferenceUtils.putString(CommonConstants.LAST_UPDATE_TIME, CommonUtils.getCurrentTimeString());
                    }
                }
                return true;
            }
        });
        dialog.show();
    }

    private void initNotification() {
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(activity)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationTitle)
                .setProgress(100, 0, false);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

    }

    private void updateNotificationText(Activity act, NotificationManager manager, String text) {
        notificationBuilder.setContentText(text);
        manager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    private void startUpgrade(Activity activity, String url) {
        if (updating) {
            return;
        }
        updating = true;
        downloadUrl = url;
        this.activity = activity;
        // Built once and reused across retries.
        if (progressDialog == null) {
            progressDialog = new UpdateDialog(activity);
            progressDialog.setTitleText(notificationTitle);
            progressDialog.setContentText("正在升级...");
            progressDialog.setProgressVisible(true);
            progressDialog.setFirstButtonVisible(false);
            progressDialog.setSecondButtonListener(exitText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.exitApp();
                }
            });

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        CommonUtils.exitApp();
                    }
                    return true;
                }
            });
        }
        // An empty URL clears the flag again, but the dialog is still shown.
        if (url != null && url.length() > 0) {
            startUpgradeDownload();
        } else {
            updating = false;
        }

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private static String fileNameFromUrl(String url) {
        // Keeps the text after the last slash, e.g. "a/b/c.apk" gives "c.apk"; with no slash,
        // lastIndexOf is -1 and the whole string is kept.
        int idx = url.lastIndexOf("/");
        return url.substring(idx + 1, url.length());
    }

    public void installApk(Activity act, String path) {
        CommonUtils.installApk(act, path);
    }

    public static boolean isDownloading() {
        return updating;
    }

    public void autoCheckUpdate(final Activity activity,
                                @Nullable UpdateInfo info) {
        if (info == null) {
            return;
        }

        String lastTime = PreferenceUtils.getString(CommonConstants.LAST_UPDATE_TIME);
        String now = CommonUtils.getCurrentTimeString();
        // 24 * 3600 * 1000 = 86,400,000 ms, one day; a missing or empty timestamp means no prompt
        // was ever declined.
        if (lastTime == null || lastTime.equals("") || CommonUtils.isOverInterval(lastTime, now, 24 * 3600 * 1000)) {
            startDownload(activity, info, true);
        }
    }

    public void checkUpdate(Activity activity, @Nullable UpdateInfo info,
                            boolean must, boolean autoUpdate) {
        // A dialog needs a live window, so a missing, finishing or destroyed activity ends the
        // check.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // 升级信息
        if (info == null) {
            // Without fresh info, the last saved force flag, content and URL are used; a missing
            // stored URL ends the check just below.
            info = new UpdateInfo();
            info.setForce(PreferenceUtils.getBoolean(CommonConstants.LAST_UPDATE_IS_FORCE, false));
            info.setContent(PreferenceUtils.getString(CommonConstants.LAST_UPDATE_INFO));
            info.setUrl(PreferenceUtils.getString(CommonConstants.LAST_UPDATE_URL));
        }

        // 无下载信息
        if (TextUtils.isEmpty(info.getUrl())) {
            return;
        }

        this.autoUpdate = autoUpdate;
        // must skips the daily throttle.
        if (must) {
            // 直接弹出
            showUpdateDialog(activity, info);
        } else {
            String lastTime = PreferenceUtils.getString(CommonConstants.LAST_UPDATE_TIME);
            String now = CommonUtils.getCurrentTimeString();
            // 超过了间隔时间
            if (lastTime == null || lastTime.equals("") || CommonUtils.isOverInterval(lastTime, now, 24 * 3600 * 1000)) {
                showUpdateDialog(activity, info);
            }
        }
    }

    public void cancelDownload() {
        // Stops the request and removes the progress notification.
        if (downloadRequest != null) {
            downloadRequest.cancel();
        }
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

}
