/*
 * Counts down once per second in a text field, disabling the field while counting. A
 * java.util.Timer thread posts messages to a main-looper Handler, so tick, stop and TickListener
 * callbacks run on the UI thread. stop resets the count to totalTime, which starts at 5.
 */
package com.melrevia.common.view.counter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class CounterEditText extends EditText {

    private final int tickWhat = 1000;
    private Handler handler = null;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private final int defaultTotalTime = 5;
    private final long tickIntervalMillis = 1000L;
    private int totalTime = defaultTotalTime;
    /**
     * Seconds left in the current run; only stop sets it back to totalTime.
     */
    private int remainingTime = defaultTotalTime;
    private TickListener onTickListener = null;
    private boolean canStart = true;
    private boolean stopped = true;

    public CounterEditText(Context context) {
        super(context);
    }

    public CounterEditText(Context context, AttributeSet attrs) {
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
                // Messages from a Handler that cancelTimer cleared or a later run replaced fail
                // handler == this and are dropped.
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
        // The first tick comes at once, so a 5-second run reports onStart(5), then onTick 4, 3, 2,
        // 1 and 0 at one-second spacing, then onFinish.
        timer.schedule(timerTask, 0, tickIntervalMillis);
    }

    private void tick() {
        remainingTime--;
        if (onTickListener != null && remainingTime >= 0) {
            onTickListener.onTick(remainingTime);
        }
        if (remainingTime <= 0) {
            stop();
        }
    }

    public boolean isIdle() {
        return canStart && stopped;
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

    public void stop() {
        if (!stopped) {
            remainingTime = totalTime;
            setEnabled(true);
            canStart = true;
            // stopped is set before onFinish, so isIdle() already returns true inside that
            // callback.
            stopped = true;
            if (onTickListener != null) {
                onTickListener.onFinish();
            }
            cancelTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the timer when the field leaves its window, firing onFinish if a count was running.
        stop();
    }

    public void setOnTickListener(TickListener onTickListener) {
        this.onTickListener = onTickListener;
    }

    /**
     * remainingTime is not changed here; the new total applies after the next stop resets the
     * count.
     */
    public void setTotalTime(int totalTime) {
        if (totalTime <= 0) {
            throw new IllegalStateException("Time can not be less than or equal to 0");
        }
        this.totalTime = totalTime;
    }
}
