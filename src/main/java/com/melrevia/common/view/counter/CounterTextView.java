/*
 * Counts down once per second on a TextView through the same Timer-to-main-Handler path, so
 * callbacks run on the UI thread. totalTime is both the starting value and the live count, and
 * stop leaves it where it ended instead of restoring it.
 */
package com.melrevia.common.view.counter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CounterTextView extends TextView {

    private final int tickWhat = 1000;
    private Handler handler = null;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private final long tickIntervalMillis = 1000L;
    private int totalTime = 60;
    private TickListener onTickListener = null;
    private boolean canStart = true;
    private boolean stopped = true;

    public CounterTextView(Context context) {
        super(context);
    }

    public CounterTextView(Context context, AttributeSet attrs) {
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
                // Ticks from a cleared or replaced Handler fail handler == this and are ignored.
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
        // With the default 60, onStart(60) is followed almost at once by onTick(59).
        timer.schedule(timerTask, 0, tickIntervalMillis);
    }

    /**
     * After a full run totalTime is 0. A later start then reports onStart(0), and the first tick
     * drops the count to -1, skips onTick and stops at once, so setTotalTime must be called first.
     */
    private void tick() {
        totalTime--;
        if (onTickListener != null && totalTime >= 0) {
            onTickListener.onTick(totalTime);
        }
        if (totalTime <= 0) {
            stop();
        }
    }

    public void start() {
        if (canStart && stopped) {
            startTimer();
            canStart = false;
            stopped = false;
            setEnabled(false);
            if (onTickListener != null) {
                onTickListener.onStart(totalTime);
            }
        }
    }

    /**
     * Stopped midway at 42 seconds, the next start resumes from 42.
     */
    public void stop() {
        if (!stopped) {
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
        // Detaching stops the timer and reports onFinish if counting.
        stop();
    }

    public void setOnTickListener(TickListener onTickListener) {
        this.onTickListener = onTickListener;
    }

    /**
     * Writes the live count directly, so a call during a run changes the seconds left at once.
     */
    public void setTotalTime(int totalTime) {
        if (totalTime <= 0) {
            throw new IllegalStateException("Time can not be less than or equal to 0");
        }
        this.totalTime = totalTime;
    }
}
