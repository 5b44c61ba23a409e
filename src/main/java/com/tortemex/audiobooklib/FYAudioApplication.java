/*
 * Application subclass that, on creation, stores its application context in the static instance
 * field for global access and logs a line.
 */
package com.tortemex.audiobooklib;

import android.app.Application;
import android.util.Log;

import component.ComponentApplication;

@ComponentApplication
public class FYAudioApplication extends Application {
    public static Application instance;



    @Override
    public void onCreate() {
        super.onCreate();
        instance = (Application) getApplicationContext();

        Log.e("FYAudioServiceImpl", "FYAudioApplication...执行了");

    }


}
