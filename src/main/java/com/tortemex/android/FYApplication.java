/*
 * Boots the process-wide application object. onCreate publishes this instance to static holders,
 * starts the cold-start timer, hooks up activity lifecycle tracking, loads the ad SDK ids from
 * manifest meta-data and sets the run mode. It then starts the user-center and audiobook module
 * applications, in that order, on this context. Crash logging and networking wait for
 * initAsyncServices, and the feedback SDK waits for initFeedback; onCreate calls neither.
 */
package com.tortemex.android;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.tortemex.audiobooklib.FYAudioApplication;
import com.tortemex.fread.commonlib.external.ActivityStack;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.SessionCookieCapture;
import com.tortemex.fread.commonlib.external.SessionCookieInterceptor;
import com.tortemex.fread.framework.utils.LaunchTimer;
import com.tortemex.fread.usercenter.FYUCenterApplication;
import com.tortemex.http.ktnet.HttpManager;

import java.lang.reflect.Method;

import app.AppContextHolder;
import app.crashlog.CrashHandler;

/**
 * 应用入口：保存全局 Application，启动各模块的 application；第三方服务在用户同意隐私协议后初始化
 */
public class FYApplication extends Application {

    /**
     * Set at the start of onCreate and never cleared, so it is null for any code that runs before
     * onCreate.
     */
    public static FYApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Both holder fields point at the application itself, so any reader gets an
        // application-scoped context that outlives every activity.
        AppContextHolder.context = this;
        AppContextHolder.appContext = this;
        LaunchTimer.markStart(LaunchTimer.COLD_START_KEY);
        // One shared callbacks object from ActivityStack; registering it on the application covers
        // every activity of the process.
        registerActivityLifecycleCallbacks(ActivityStack.getLifecycleCallbacks());
        // 广告 SDK（FF）的应用号与开屏广告位号：清单 meta-data 里配置
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            AppConstants.setAdSdkIds(appInfo.metaData.getString("FF_APP_ID"), appInfo.metaData.getString("FF_SPLASH_ID"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 运行形态（独立应用为 app）：各渠道的广告位与激活上报按它判断
        AppConstants.setAppMode(AppConstants.getAppType());
        startModule(new FYUCenterApplication());
        startModule(new FYAudioApplication());
    }

    /**
     * 模块的 application（@ComponentApplication）挂在本应用的 context 上执行 onCreate
     */
    private void startModule(Application module) {
        try {
            // attachBaseContext is protected on ContextWrapper, so it is looked up there and made
            // accessible. Attaching first gives the module a base context, because a
            // ContextWrapper without one fails on most Context calls its onCreate may make.
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(module, this);
            module.onCreate();
        } catch (Exception e) {
            // A module that fails to start is only logged; the application and the other module
            // still start.
            Log.e("FYApplication", "module " + module.getClass().getName() + " not started", e);
        }
    }

    /**
     * 同意隐私协议后执行：崩溃日志、网络
     */
    public void initAsyncServices() {
        new CrashHandler();
        HttpManager.INSTANCE.init(AppConstants.getApiHost(), new SessionCookieInterceptor(), new SessionCookieCapture());
    }

    public void initFeedback() {
        FeedbackAPI.init(this);
    }
}
