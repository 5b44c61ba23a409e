/*
 * A button that counts down whole seconds and can animate its width between two sizes.
 * startCountdown starts a java.util.Timer whose background task posts one message per second to a
 * main-thread Handler. tick decrements remainingTime, reports it to the TickListener and resets
 * when it reaches 0. resetCountdown restores the full time, fires onFinish and tears the timer
 * down; it also runs when a width animation starts and when the view leaves its window.
 * animateWidth reports the direction of each width change to a PageStateListener and blocks
 * overlapping animations.
 */
package com.tortemex.android.view.adView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import app.lifecycle.PageStateListener;
import com.melrevia.common.view.counter.TickListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 这个计数器，如果在计数中,退出页面关闭定时器
 *
 */
public class AdCounterButton extends AppCompatButton {
    /**
     * Message code that links timer posts to tick handling.
     */
    private final int tickMessage = 1000;
    private Handler tickHandler = null;
    private Timer tickTimer = null;
    private TimerTask tickTask = null;
    private final int defaultSeconds = 4;
    private final long tickPeriod = 1000; // ms
    private int totalTime = defaultSeconds;
    private int remainingTime = totalTime;
    private TickListener onTickListener = null;
    /**
     * ready and notRunning always change together: both are false while counting and both are true
     * otherwise. isReady checks both.
     */
    private boolean ready = true;
    private boolean notRunning = true;

    /**
     * True when the last animation started from a measured width of endWidth, which selects
     * onDisable/onHide instead of onShow/onEnable.
     */
    private boolean widthExpanded = false;
    /**
     * Blocks animateWidth from restarting until the target callback or the final frame clears it.
     */
    private boolean animating = false;

    private void cancelTimer() {
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        // Removing queued messages and dropping the handler reference together stop the ticks. A
        // post the timer thread sends during teardown fails the tickHandler == this check in
        // handleMessage and is ignored.
        if (tickHandler != null) {
            tickHandler.removeMessages(tickMessage);
            tickHandler = null;
        }
    }

    private void startTimer() {
        tickTimer = new Timer();
        final Handler handler = tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == tickMessage && tickHandler == this) {
                    tick();
                }
                super.handleMessage(msg);
            }
        };

        tickTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(tickMessage);
            }
        };

        // There is no initial delay, so the first tick comes at once. With the default 4 seconds:
        // onStart(4), then onTick(3), (2), (1) and (0) about one second apart; the tick that
        // reaches 0 resets and calls onFinish roughly 3 seconds after the start.
        tickTimer.schedule(tickTask, 0, tickPeriod);
    }

    private void tick() {
        remainingTime--;
        // The >= 0 check keeps negative counts from being reported.
        if (onTickListener != null && remainingTime >= 0) {
            onTickListener.onTick(remainingTime);
        }

        if (remainingTime <= 0) {
            resetCountdown();
        }
    }

    public void setWidthIfChanged(int startWidth, int endWidth, PageStateListener stateListener) {
        // Animates only when the layout width is not already startWidth, and animateWidth then
        // runs from endWidth back to startWidth. Example: with start 100, end 300 and a current
        // width of 300, the width animates from 300 to 100.
        if (getLayoutParams().width != startWidth) {
            animateWidth(startWidth, endWidth, stateListener);
        }
    }

    public boolean isReady() {
        return ready && notRunning;
    }

    public void animateWidth(final int startWidth, final int endWidth, PageStateListener stateListener) {
        if (animating) {
            return;
        }

        animating = true;
        // A running countdown is stopped, with onFinish, before the width changes.
        resetCountdown();
        ValueAnimator animator;
        // The direction follows the layout width: at startWidth it grows toward endWidth,
        // otherwise it runs back from endWidth.
        if (getLayoutParams().width == startWidth) {
            animator = ValueAnimator.ofInt(startWidth, endWidth);
        } else {
            animator = ValueAnimator.ofInt(endWidth, startWidth);
        }
        animator.setInterpolator(new DecelerateInterpolator());
        int currentWidth = getWidth();
        // The measured width selects the listener calls. At endWidth, onDisable fires now and
        // onHide fires on reaching startWidth; otherwise onShow fires now and onEnable fires on
        // reaching endWidth.
        if (stateListener != null) {
            if (currentWidth == endWidth) {
                widthExpanded = true;
                stateListener.onDisable();
            } else {
                widthExpanded = false;
                stateListener.onShow();
            }
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = value;
                setLayoutParams(params);

                if (stateListener != null) {
                    if (!widthExpanded && value == endWidth) {
                        stateListener.onEnable();
                        animating = false;

                    } else if (widthExpanded && value == startWidth) {
                        stateListener.onHide();
                        animating = false;
                    }
                } else if (animation.getAnimatedFraction() >= 1f) {
                    animating = false;
                }
            }
        });
        animator.setDuration(300);
        animator.start();

    }

    public void startCountdown() {
        // Ignored while a countdown is already running.
        if (ready && notRunning) {
            startTimer();
            ready = false;
            notRunning = false;
            if (onTickListener != null) {
                onTickListener.onStart(remainingTime);
            }
        }
    }

    public void resetCountdown() {
        // Returns at once when no countdown is running, so onFinish fires only once per countdown.
        if (notRunning) {
            return;
        }
        remainingTime = totalTime;
        setEnabled(true);
        ready = true;
        if (onTickListener != null) {
            onTickListener.onFinish();
        }

        notRunning = true;
        cancelTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer when the page goes away, so no ticks reach a detached view.
        resetCountdown();
    }

    public AdCounterButton(Context context) {
        super(context);
    }

    public AdCounterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTickListener(TickListener onTickListener) {
        this.onTickListener = onTickListener;
    }

    public void setTotalTime(int totalTime) {
        // Zero or negative values throw. A valid value also replaces the remaining count, even
        // during a running countdown.
        if (totalTime <= 0) {
            throw new IllegalStateException("Time can not be less than or equal to 0");
        }
        this.totalTime = totalTime;
        this.remainingTime = totalTime;
    }

}
