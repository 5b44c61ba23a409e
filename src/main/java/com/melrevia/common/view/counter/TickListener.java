/*
 * Receives countdown start, per-second remaining values and finish.
 */
package com.melrevia.common.view.counter;

public interface TickListener {
    void onTick(int remainingSeconds);

    void onStart(int remainingSeconds);

    void onFinish();
}
