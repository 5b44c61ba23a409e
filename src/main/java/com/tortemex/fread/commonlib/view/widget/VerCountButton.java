/*
 * Runs a 60-second countdown for a verification-code button and reports start, each remaining
 * second and the end to a listener. The view does not change its own text; all display is left to
 * the listener. A non-null timer means a countdown is running.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 获取验证码按钮:倒计时 60 秒,每秒回调剩余秒数
 */
public class VerCountButton extends AppCompatTextView {

    private static final long TOTAL_SECONDS = 60;
    /**
     * Null whenever no countdown runs; cleared on finish, on stop and on detach.
     */
    private CountDownTimer timer;
    private CountDownListener listener;

    public VerCountButton(Context context) {
        super(context);
    }

    public VerCountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public boolean isCounting() {
        return timer != null;
    }

    public void startCount() {
        // Cancelling first means a running countdown reports onFinish before the new one reports
        // onStart.
        stopCount();
        if (listener != null) {
            listener.onStart(TOTAL_SECONDS);
        }
        timer = new CountDownTimer(TOTAL_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    // Seconds are truncated, so 59 999 ms reports 59.
                    listener.onTick(millisUntilFinished / 1000);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the callback, so isCounting already returns false inside
                // onFinish.
                timer = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    /** 停止倒计时并恢复按钮 */
    public void stopCount() {
        // Does nothing when idle, so onFinish is not reported twice.
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels without onFinish, so no callback reaches a listener after the view leaves the
        // window.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface CountDownListener {
        void onStart(long secondsLeft);

        void onTick(long secondsLeft);

        void onFinish();
    }
}
