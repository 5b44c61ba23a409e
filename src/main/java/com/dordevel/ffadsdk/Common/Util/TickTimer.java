/*
 * Countdown timer driven by Handler messages that reschedule themselves, calling onTick about once
 * per interval and onFinish at the end. start sets an absolute finish time on the elapsed-realtime
 * clock. Each message recomputes the time left from that finish time, so late messages do not
 * stretch the total. cancel removes pending messages and sets a flag that stops a running tick
 * from rescheduling.
 */
package com.dordevel.ffadsdk.Common.Util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class TickTimer {
    private final long millisInFuture;
    private final long countdownInterval;
    private long finishTime;
    private boolean cancelled = false;
    private static final int MSG_TICK = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the timer. That thread
     * must have a Looper, and it runs onTick and onFinish.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (TickTimer.this) {
                final long millisLeft = finishTime - SystemClock.elapsedRealtime();

                // With less than one interval left, for example 400 ms of 1000, no tick is sent.
                // The next branch waits out the 400 ms, and the following message finishes the
                // timer.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // Take an interval of 1000 where onTick took 2300 ms. The delay starts at
                    // -1300, and the loop adds 1000 twice to reach 700, so missed ticks are
                    // skipped rather than fired back to back.
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();
                    // take into account user's onTick taking time to execute
                    while (delay < 0)
                        delay += countdownInterval;
                    if(!cancelled)
                        sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };

    public TickTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final void cancel() {
        handler.removeMessages(MSG_TICK);
        cancelled = true;
    }

    public synchronized final TickTimer start() {
        // A zero or negative duration calls onFinish at once, on the calling thread, with no tick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        finishTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        // Clearing the flag lets a timer that was cancelled be started again.
        cancelled = false;
        return this;
    }
}
