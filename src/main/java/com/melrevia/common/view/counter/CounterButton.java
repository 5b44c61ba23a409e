/*
 * Runs a once-per-second countdown on a button and can slide the button's width. A java.util.Timer
 * thread only posts a message to a main-looper Handler, so tick, stop and every TickListener
 * callback run on the UI thread. start disables the button and counts down remainingTime. stop
 * re-enables the button, resets the count to totalTime and cancels the timer; it runs at zero, on
 * detach and before a width animation. animateWidth drives the layout width with a ValueAnimator
 * and reports to a PageStateListener.
 */
package com.melrevia.common.view.counter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;

import app.lifecycle.PageStateListener;

import java.util.Timer;
import java.util.TimerTask;

public class CounterButton extends Button {

    private final int tickWhat = 1000;
    private Handler handler = null;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private final int defaultTotalTime = 180;
    private final long tickIntervalMillis = 1000L;
    private int totalTime = defaultTotalTime;
    private int remainingTime = defaultTotalTime;
    private TickListener onTickListener = null;
    private boolean canStart = true;
    private boolean stopped = true;

    private boolean expanded = false;
    private boolean animating = false;

    public CounterButton(Context context) {
        super(context);
    }

    public CounterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeMessages(tickWhat);
            handler = null;
        }
    }

    private void startTimer() {
        timer = new Timer();
        final Handler tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The handler == this test drops messages from a Handler that cancelTimer cleared
                // or a later startTimer replaced, so a stale tick never counts down a new run.
                if (msg.what == tickWhat && handler == this) {
                    tick();
                }
                super.handleMessage(msg);
            }
        };
        handler = tickHandler;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                tickHandler.sendEmptyMessage(tickWhat);
            }
        };
        // Zero delay makes the first tick arrive right after start: with 180 seconds, onStart(180)
        // is followed almost at once by onTick(179).
        timer.schedule(timerTask, 0, tickIntervalMillis);
    }

    private void tick() {
        remainingTime--;
        if (onTickListener != null && remainingTime >= 0) {
            onTickListener.onTick(remainingTime);
        }
        // At one second left, the tick reports onTick(0), and then stop resets the count and calls
        // onFinish.
        if (remainingTime <= 0) {
            stop();
        }
    }

    /**
     * Animates only when the layout width differs from curWidth, so animateWidth runs from
     * newWidth back to curWidth.
     */
    public void animateWidthIfChanged(int curWidth, int newWidth, PageStateListener pageStateListener) {
        if (getLayoutParams().width != curWidth) {
            animateWidth(curWidth, newWidth, pageStateListener);
        }
    }

    public boolean isIdle() {
        return canStart && stopped;
    }

    public void animateWidth(int curWidth, int newWidth,
                             PageStateListener pageStateListener) {
        // Calls during a slide are ignored; animating is cleared only when a frame reaches the end
        // value that matches expanded.
        if (animating) {
            return;
        }
        animating = true;
        // Ending any running countdown first also fires onFinish.
        stop();
        ValueAnimator slideAnimator;

        if (getLayoutParams().width == curWidth) {
            slideAnimator = ValueAnimator.ofInt(curWidth, newWidth);
        } else {
            slideAnimator = ValueAnimator.ofInt(newWidth, curWidth);
        }

        slideAnimator.setInterpolator(new DecelerateInterpolator());

        // expanded comes from the drawn width. With curWidth 100 and newWidth 300, a view drawn at
        // 100 gets onShow now and onEnable at 300, while one drawn at 300 gets onDisable now and
        // onHide at 100.
        int curViewWidth = getWidth();
        if (curViewWidth == newWidth) {
            expanded = true;
            if (pageStateListener != null) {
                pageStateListener.onDisable();
            }
        } else {
            expanded = false;
            if (pageStateListener != null) {
                pageStateListener.onShow();
            }
        }

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                int curValue = (int) value.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = curValue;
                setLayoutParams(layoutParams);
                if (!expanded && curValue == newWidth) {
                    if (pageStateListener != null) {
                        pageStateListener.onEnable();
                    }
                    animating = false;
                } else if (expanded && curValue == curWidth) {
                    if (pageStateListener != null) {
                        pageStateListener.onHide();
                    }
                    animating = false;
                }
            }
        });
        slideAnimator.setDuration(300);
        slideAnimator.start();
    }

    public void start() {
        if (canStart && stopped) {
            startTimer();
            canStart = false;
            stopped = false;
            setEnabled(false);
            if (onTickListener != null) {
                onTickListener.onStart(remainingTime);
            }
        }
    }

    /**
     * stopped turns true only after onFinish, so inside that callback isIdle() is false and
     * start() is ignored.
     */
    public void stop() {
        if (!stopped) {
            remainingTime = totalTime;
            setEnabled(true);
            canStart = true;
            if (onTickListener != null) {
                onTickListener.onFinish();
            }
            stopped = true;
            cancelTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public void setOnTickListener(TickListener onTickListener) {
        this.onTickListener = onTickListener;
    }

    /**
     * Rejects zero or negative values; remainingTime keeps its value and takes the new total at
     * the next stop.
     */
    public void setTotalTime(int totalTime) {
        if (totalTime <= 0) {
            throw new IllegalStateException("Time can not be less than or equal to 0");
        }
        this.totalTime = totalTime;
    }
}
