/*
 * Publishes the application context through a static field when the process starts, and logs that
 * startup ran.
 */
package com.tortemex.fread.usercenter;

import android.app.Application;
import android.util.Log;

import component.ComponentApplication;

/**
 * 用户中心的application
 */
@ComponentApplication
public class FYUCenterApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    public static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = (Application) getApplicationContext();
        Log.e("FYUCenterServiceImpl", "FYUCenterApplication...执行了");
    }
}
