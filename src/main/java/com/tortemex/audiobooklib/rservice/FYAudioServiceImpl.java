/*
 * Registered through @AutoService, it implements FYAudioService by handing openAudioPlayer's
 * context to AudioActivityLauncher.startPlayDetail.
 */
package com.tortemex.audiobooklib.rservice;

import android.content.Context;

import com.tortemex.android.routerlib.fyusercenter.FYAudioService;

import app.deeplink.AudioActivityLauncher;

import annotation.AutoService;

@AutoService
public class FYAudioServiceImpl implements FYAudioService {
    @Override
    public void openAudioPlayer(Context context) {
        AudioActivityLauncher.startPlayDetail(context);
    }
}
