/*
 * Runs the launch screen. It closes a duplicate launcher start, records the cold-start time, then
 * either asks for consent or goes straight to initSdks. initSdks starts services, analytics, and
 * switch and ad requests, and posts jumpRunnable with a 2-second delay, after which HomeActivity
 * opens. The video ad path removes that pending jump directly, while the SDK and image ad views do
 * so through onAdDisplayed. Presenters answer through the callbacks keyed by "ACTION_GET_AD" and
 * "ACTION_USER_ACTIVE". Lifecycle methods forward to the SDK ad view, and onDestroy cancels the
 * jump and any download.
 */
package com.tortemex.android.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.FileUtils;
import com.melrevia.common.utils.PermissionUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.dordevel.ffadsdk.FFAdSdk;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.analytics.FyAnalyticsManager;
import com.tortemex.analytics.FyEventManager;
import com.tortemex.android.FYApplication;
import com.tortemex.android.R;
import com.tortemex.android.model.AdInfo;
import com.tortemex.android.presenter.ActivePresenter;
import com.tortemex.android.presenter.AdPresenter;
import com.tortemex.android.presenter.SwitchControlPresenter;
import com.tortemex.android.presenter.UserActivePresenter;
import com.tortemex.android.request.ConvertReporter;
import com.tortemex.android.utils.PermissionTipPopup;
import com.tortemex.android.view.adView.AdViewManager;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.model.SwitchItemBean;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import com.tortemex.fread.framework.utils.DuoCaiDataReporter;
import com.tortemex.fread.framework.utils.LaunchTimer;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.usercenter.request.update.UpdateDownloader;

import app.AppContextHolder;
import api.ApiListener;
import callback.RequestView;
import mvp.Presenter;
import callback.DownloadCallback;
import statistics.EventStatistics;
import app.ui.DisplayUtils;

import java.util.HashMap;

public class WelcomeActivity extends BaseFragmentActivity implements RequestView, ApiListener,
        AdViewManager.AdDisplayListener {
    //跳转主页
    private Runnable jumpRunnable;

    /**
     * The most recent ad media download, cancelled in onDestroy.
     */
    private UpdateDownloader adDownloadTask;
    /**
     * 广告数据请求接口
     */
    private AdPresenter adPresenter;
    /**
     * 活跃用户量接口
     */
    private UserActivePresenter userActivePresenter;

    private SwitchControlPresenter switchPresenter;

    /**
     * Set only for the SDK ad in showAd. The cached-media views built in showAdMedia are not
     * stored, so the forwarding in onPause, onResume and onStop reaches the SDK ad alone.
     */
    private AdViewManager adView;

    private PermissionTipPopup permissionHelper;

    private GuideController guideController;

    private Handler handler;

    /**
     * The presenters, the handler and jumpRunnable are built in the constructor so they exist
     * before onCreate. new Handler() binds to the looper of the thread that constructs the
     * activity.
     */
    public WelcomeActivity() {
        adPresenter = new AdPresenter(this);
        userActivePresenter = new UserActivePresenter(this);
        switchPresenter = new SwitchControlPresenter(this);
        permissionHelper = new PermissionTipPopup();
        handler = new Handler();
        jumpRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs when the 2-second timer fires. The null check is needed because adView is
                // set only on the SDK path.
                if (adView != null) {
                    adView.hideNativeContainer();
                }
                navigateToHome();
            }
        };
    }
    /**
     * 激活用户量
     */
    private void initNetData() {
        String searchKey = PrefUtils.getString("home_search_key");
        String freeKey = PrefUtils.getString("home_free_key");
        // Activation is sent while either stored key is empty; once both are present this does
        // nothing. The method also reruns from onRequestPermissionsResult.
        if (TextUtils.isEmpty(searchKey) || TextUtils.isEmpty(freeKey)) {
            if (userActivePresenter != null) {
                userActivePresenter.activateUser(0);
            }
        }
    }

    private void initColdStartTime() {
        long coldTime = LaunchTimer.elapsedSince("cold_start");
        // A negative elapsed value is clamped, so -5 becomes 0 and launchDuration is never
        // negative.
        if (coldTime <= 0) {
            coldTime = 0;
        }
        LaunchTimer.launchDuration = coldTime;
    }


    /**
     * The dordevel SDK ad wins when its switch is open and READ_PHONE_STATE is granted. Otherwise a
     * cached image or video ad is used, but only inside its validity window.
     */
    private void showAd() {
        String imgUrl = PrefUtils.getString("ad_imgurl");
        String videoUrl = PrefUtils.getString("ad_videourl");
        // The switch is stored as JSON, and a null parse result counts as a closed switch.
        SwitchItemBean dordevelSwitchData = FastJsonUtils.parseObject(PrefUtils.getString("key_dordevelSwitchData"), SwitchItemBean.class);
        boolean dordevelSwitchShow = dordevelSwitchData != null && dordevelSwitchData.getOpenStatus();
        if (dordevelSwitchShow && PermissionUtils.hasReadPhoneStatePermission(this)) {
            //风飞广告
            AdInfo info = new AdInfo();
            info.setAdType("1");
            adView = new AdViewManager(this, info);
            adView.setListener(this);
        } else if (!TextUtils.isEmpty(imgUrl) || !TextUtils.isEmpty(videoUrl)) {
            // Both bounds default to 1. With both at 1 the window test fails and now > end holds,
            // so cached URLs without stored dates are cleared below.
            long stratData = PrefUtils.getLong("ad_validStartData", 1);
            long endData = PrefUtils.getLong("ad_validEndData", 1);
            int showTime = PrefUtils.getInt("ad_showTime", 3);
            String linkUrl = PrefUtils.getString("ad_linkUrl");
            String nativelinkUrl = PrefUtils.getString("ad_nativelinkUrl");
            String widexturl = PrefUtils.getString("ad_extlinkurl");
            long time = System.currentTimeMillis();
            // The window is strict on both ends. An ad whose start is still in the future is
            // neither shown nor cleared.
            if (stratData < time && endData > time) {
                AdInfo info = new AdInfo();
                if (!TextUtils.isEmpty(imgUrl)) {
                    info.setImgUrl(imgUrl);
                }
                if (!TextUtils.isEmpty(videoUrl)) {
                    info.setVideoUrl(videoUrl);
                }
                if (!TextUtils.isEmpty(linkUrl)) {
                    info.setLinkUrl(linkUrl);
                }
                if (!TextUtils.isEmpty(widexturl)) {
                    info.setExtLinkUrl(widexturl);
                }
                if (!TextUtils.isEmpty(nativelinkUrl)) {
                    info.setNativeUrl(nativelinkUrl);
                }
                info.setValidStartData(stratData);
                info.setValidEndData(endData);
                info.setShowTime(showTime);
                showAdMedia(this, info);
            } else if (time > endData) {
                // The ad has expired. Every cached ad key goes back to its default, so later
                // launches skip this branch until new ad data is stored.
                PrefUtils.putString("ad_imgurl", "");
                PrefUtils.putInt("ad_showTime", 3);
                PrefUtils.putLong("ad_validEndData", 1);
                PrefUtils.putLong("ad_validStartData", 1);
                PrefUtils.putString("ad_videourl", "");
                PrefUtils.putString("ad_linkUrl", "");
                PrefUtils.putString("ad_nativelinkUrl", "");
                PrefUtils.putString("ad_extlinkurl", "");

            }
        }
    }

    @Override
    protected View createLayoutView() {
        return null;
    }


    private void finishDuplicateLaunch() {
        // 非任务栈根部且由桌面图标启动时直接关闭
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }
    }


    private void requestAdData() {
        if (adPresenter != null) {
            // Fetches fresh ad data through the presenter, while showAd works only from values
            // already in preferences.
            adPresenter.requestAd();
        }
    }

    private void requestSwitches() {
        if (switchPresenter != null) {
            switchPresenter.requestSwitches();
        }
    }


    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{adPresenter, userActivePresenter, switchPresenter};
    }


    @Override
    protected int getLayoutId() {
        // Clears the window background as a side effect each time the base asks for the layout id.
        getWindow().setBackgroundDrawable(null);
        return R.layout.activity_welcome_layout;
    }


    @Override
    public void onAdDisplayed() {
        // Removing the 2-second jump keeps the splash open while the ad is on screen.
        handler.removeCallbacks(jumpRunnable);
        EventStatistics.onEvent(this, "IF_ADVERTISE_SHOW_SUCCESS_NUM_EXPOSE", new HashMap<>());
    }

    @Override
    protected void initViews() {
        boolean permissionDialogShown = PrefUtils.getBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", false);
        // The SDKs start here only when consent was recorded before; otherwise onPermissionAgreed
        // starts them.
        if (!showPermissionDialog(permissionDialogShown)) {
            initSdks();
        }
    }

    @Override
    public void onCancel(String action) {
        switch (action) {
            case "ACTION_USER_ACTIVE"://流量统计返回
            {
                // A cancelled activation request closes the base's dialog; other actions are
                // ignored.
                dismissDialog();
                break;
            }
        }
    }

    @Override
    public void showLoading(String action, boolean isNetwork) {
        LogUtils.log("action：" + action);
        switch (action) {
            case "ACTION_GET_AD"://广告
                // Both known actions just flush the log; other actions are only logged above.
                LogUtils.flush();
                break;
            case "ACTION_USER_ACTIVE"://流量统计返回
                LogUtils.flush();
                break;
        }
    }

    @Override
    public void onSuccess(String action, Object result) {
        switch (action) {
            case "ACTION_GET_AD":
                EventStatistics.onEvent(this, "IF_ADVERTISE_SHOW_NUM_EXPOSE", new HashMap<>());
                break;
            case "ACTION_USER_ACTIVE":
                // Uses a new Handler rather than the field, so the removeCallbacks in onDestroy
                // does not cancel this 500 ms task.
                new Handler().postDelayed(() -> runUserActiveTask(), 500L);
                break;
        }
    }

    @Override
    public void onFailure(String action, int code, String message) {
        switch (action) {
            case "ACTION_GET_AD":
                LogUtils.flush();
                break;
            case "ACTION_USER_ACTIVE":
                LogUtils.flush();
                // On failure the dialog is still closed after 500 ms, with any exception caught.
                new Handler().postDelayed(() -> dismissDialogSafely(), 500L);
                break;
        }
    }


    //去主页
    public void navigateToHome() {
        Intent intent = getIntent();
        // Reuses the launching intent, keeping its action, data and extras, and only retargets it
        // to HomeActivity.
        intent.setClass(this, HomeActivity.class);
        launchIntent(intent, true, AnimType.ANIM_LEFT_TO_RIGHT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        //快速按下的时候
        if (!shouldExit()) {
            CommonUtils.showToast(AppContextHolder.context.getString(R.string.one_more_exit_program), false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The duplicate check runs right after super.onCreate. The cold-start time is recorded
        // even when the activity is finishing.
        finishDuplicateLaunch();
        initColdStartTime();
    }

    private void initSdks() {
        // 初始化第三方服务
        FYApplication.instance.initAsyncServices();

        // 统计初始化
        FyAnalyticsManager.getInstance().init(FYApplication.instance, () -> {
            initAnalytics();
        });

        requestSwitches();
        initNetData();

        // 初始化广告 sdk：开屏广告在计时开始时请求，须在此之前
        FFAdSdk.init(FYApplication.instance, AppConstants.getAdAppId());

        // 渠道激活统计
        new ActivePresenter(this).activate();

        // 开始计时
        startSplashTimer();

        // 初始化引导图
        if (guideController != null) {
            guideController.setupViews();
        }

        // 初始化分享
        ApplicationInfo appInfo = null;
        // Share setup sits inside the try, so a NameNotFoundException from the package lookup
        // skips both share initialisations.
        try {
            appInfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            String UMENG = appInfo.metaData.getString("UMENG_APPKEY");
            ShareHelper.initWeixin(FYApplication.instance);
            ShareHelper.initQq(FYApplication.instance);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 初始化反馈
        FYApplication.instance.initFeedback();
    }

    private void startSplashTimer() {
        if (guideController == null) {
            // The jump is posted before any ad is shown, so that onAdDisplayed and showAdMedia
            // have a pending callback to remove. Nothing here runs while guideController is set.
            handler.postDelayed(jumpRunnable, 2000L);
            requestAdData();
            showAd();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing the jump stops navigation from a destroyed activity. The download is also
            // cancelled and the guide released.
            handler.removeCallbacks(jumpRunnable);
        }
        if (adDownloadTask != null) {
            adDownloadTask.cancel();
        }

        if (guideController != null) {
            guideController.release();
        }
    }

    private static void initAnalytics() {
        // Runs as the callback given to FyAnalyticsManager.init.
        EventStatistics.init(FYApplication.instance);
    }


    private void runUserActiveTask() {
        try {
            // Reports data, then registration, then dismisses the dialog. If a report throws, the
            // exception is printed and dismissDialog is skipped.
            DuoCaiDataReporter reporter = new DuoCaiDataReporter();
            reporter.reportData();
            ConvertReporter.reportRegister();
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissDialogSafely() {
        try {
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // resetInitialized on pause, onResumeAd on resume and allowForceGo on stop pass lifecycle
        // changes to the SDK ad view.
        if (adView != null) {
            adView.resetInitialized();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the requested permission names are checked, not grantResults, so initNetData reruns
        // whether READ_PHONE_STATE was granted or denied.
        for (String permission : permissions) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                initNetData();
                break;
            }
        }

        if (permissionHelper != null) {
            permissionHelper.dismissPopup();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.onResumeAd();
        }
        // Makes the status bar transparent with light icons, and the content is not padded for
        // system windows.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adView != null) {
            adView.allowForceGo();
        }
    }

    /**
     * The consent flag is written only after initSdks returns (it activates the visitor too). If
     * it throws, the dialog shows again on the next launch.
     */
    private void onPermissionAgreed(View v) {
        initSdks();
        PrefUtils.putBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        FyEventManager.setIsAgree(true);
    }

    private static void onPermissionRefused(View v) {
        // 不同意，直接退出App
        System.exit(0);
    }

    /**
     * 展示广告视屏
     */
    private void showAdMedia(Activity context, AdInfo info) {
        // Video takes precedence over image when both URLs are set.
        if (!TextUtils.isEmpty(info.getVideoUrl())) {
            boolean adVideoKey = PrefUtils.getBoolean("lastDownloadVideoKey", false);
            // lastDownloadVideoKey records that the last download finished. If the file is on
            // disk, the ad is shown and the jump removed. If the file is gone, the flag is cleared
            // so the next launch downloads it again.
            if (adVideoKey) {
                boolean exit = FileUtils.exists(DisplayUtils.getFreadDirectory(), DisplayUtils.fileNameFromPath(info.getVideoUrl()));
                if (exit) {
                    new AdViewManager(context, info);
                    handler.removeCallbacks(jumpRunnable);
                } else {
                    PrefUtils.putBoolean("lastDownloadVideoKey", false);
                }
            } else {
                // The file name is the part after the last slash, so .../ads/a.mp4 gives a.mp4.
                // With no slash, index is -1 and the whole URL is used.
                int index = info.getVideoUrl().lastIndexOf("/");
                String fileName = info.getVideoUrl().substring(index + 1, info.getVideoUrl().length());
                // A fresh download only prepares a later launch, so this launch keeps the 2-second
                // jump. Success sets the flag and failure clears it.
                adDownloadTask = new UpdateDownloader(info.getVideoUrl(), fileName, new DownloadCallback() {
                    @Override
                    public void onProgress(long totalSize, long currentSize) {
                        CommonUtils.logDebug("totalSize=" + totalSize + ",currentSize=" + currentSize);
                        LogUtils.log("totalSize=" + totalSize + ",currentSize=" + currentSize);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        CommonUtils.logDebug("success");
                        LogUtils.log("success");
                        PrefUtils.putBoolean("lastDownloadVideoKey", true);
                    }

                    @Override
                    public void onFail(String errorCode) {
                        CommonUtils.logDebug("fail");
                        LogUtils.log("fail");
                        PrefUtils.putBoolean("lastDownloadVideoKey", false);
                    }
                });
                adDownloadTask.startDownload();
            }
        } else if (!TextUtils.isEmpty(info.getImgUrl())) {
            // The image path reads and writes the same lastDownloadVideoKey flag as the video
            // path. It leaves removing the jump to onAdDisplayed through the listener.
            boolean adImageKey = PrefUtils.getBoolean("lastDownloadVideoKey", false);
            if (adImageKey) {
                boolean exit = FileUtils.exists(DisplayUtils.getFreadDirectory(), DisplayUtils.fileNameFromPath(info.getImgUrl()));
                if (exit) {
                    new AdViewManager(context, info).setListener(this);
                } else {
                    PrefUtils.putBoolean("lastDownloadVideoKey", false);
                }
            } else {
                String filename = DisplayUtils.fileNameFromPath(info.getImgUrl());
                LogUtils.log("img not exist,fileName :" + filename);
                adDownloadTask = new UpdateDownloader(info.getImgUrl(), filename, new DownloadCallback() {
                    @Override
                    public void onProgress(long totalSize, long currentSize) {
                        CommonUtils.logDebug("totalSize=" + totalSize + ",currentSize=" + currentSize);
                        LogUtils.log("totalSize=" + totalSize + ",currentSize=" + currentSize);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        PrefUtils.putBoolean("lastDownloadVideoKey", true);
                        LogUtils.log("success");
                    }

                    @Override
                    public void onFail(String errorCode) {
                        LogUtils.log("fail");
                        PrefUtils.putBoolean("lastDownloadVideoKey", false);
                    }
                });
                adDownloadTask.startDownload();
            }
        }
    }

    private boolean showPermissionDialog(boolean permissionDialogShown) {
        // Returns false when consent was already recorded. Otherwise it builds
        // PermissionDescDialog with agree, refuse and back handlers and returns true.
        if (permissionDialogShown) {
            return false;
        }

        PermissionDescDialog dialog = new PermissionDescDialog(this, (v) -> {
            onPermissionAgreed(v);
        }, (v) -> {
            onPermissionRefused(v);
        }, ()->{
            // The back handler routes to onBackPressed, which applies the double-press exit rule.
            onBackPressed();
        });

        return true;
    }

}
