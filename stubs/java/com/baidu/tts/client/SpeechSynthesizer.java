// Stand-in for the Baidu TTS engine: no sound; reports each text's start, progress (per character, at the set speed) and finish.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.auth.AuthInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Unlike the engine, this never calls onSynthesizeStart, onSynthesizeDataArrived,
 * onSynthesizeFinish or onError; only the three speech callbacks come, on the main thread.
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";

    private static SpeechSynthesizer instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<SpeechSynthesizeBag> queue = new LinkedList<>();
    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private SpeechSynthesizeBag current;
    private int spoken;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            String id = current.getUtteranceId();
            spoken++;
            if (spoken < current.getText().length()) {
                listener.onSpeechProgressChanged(id, spoken);
                handler.postDelayed(this, charMillis());
                return;
            }
            current = null;
            listener.onSpeechFinish(id);
            // the listener may have queued and started the next text itself
            if (current == null) {
                next();
            }
        }
    };

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * The context, app id, keys and model files are not checked or kept: these calls and initTts
     * always answer 0, where the engine returns an error code on bad input.
     */
    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo();
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public int loadEnglishModel(String textModelFile, String speechModelFile) {
        return 0;
    }

    public int speak(String text, String utteranceId) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bag.setUtteranceId(utteranceId);
        return batchSpeak(Collections.singletonList(bag));
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        queue.addAll(bags);
        if (current == null) {
            next();
        }
        return 0;
    }

    public int pause() {
        paused = true;
        handler.removeCallbacks(tick);
        return 0;
    }

    public int resume() {
        if (paused && current != null) {
            handler.postDelayed(tick, charMillis());
        }
        paused = false;
        return 0;
    }

    public int stop() {
        handler.removeCallbacks(tick);
        queue.clear();
        current = null;
        paused = false;
        return 0;
    }

    public void release() {
        stop();
        listener = null;
        instance = null;
    }

    private void next() {
        current = queue.poll();
        if (current == null) {
            return;
        }
        spoken = 0;
        listener.onSpeechStart(current.getUtteranceId());
        if (!paused) {
            handler.postDelayed(tick, charMillis());
        }
    }

    // speed 0..9 as the engine takes it; 5 reads about six characters a second
    private long charMillis() {
        String speed = params.get(PARAM_SPEED);
        return 1000 / (1 + (speed == null ? 5 : Integer.parseInt(speed)));
    }
}
