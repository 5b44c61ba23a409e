// Stand-in for Baidu TTS's AuthInfo: the stand-in engine needs no licence, so auth succeeds.
package com.baidu.tts.auth;

import com.baidu.tts.client.SpeechError;

public class AuthInfo {
    public boolean isSuccess() {
        return true;
    }

    public SpeechError getTtsError() {
        return null;
    }
}
