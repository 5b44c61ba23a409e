/*
 * Declares a single call that opens the audio player from a context.
 */
package com.tortemex.android.routerlib.fyusercenter;

import android.content.Context;

import service.FYService;

public interface FYAudioService extends FYService {
    public void openAudioPlayer(Context context);
}
