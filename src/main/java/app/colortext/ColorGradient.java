/*
 * Blends two ARGB colors over a fixed number of steps: the constructor splits both ends into
 * alpha, red, green and blue once, and interpolate mixes each channel linearly for a given step,
 * then packs the channels back into one color.
 */
package app.colortext;

import android.graphics.Color;

/**
 * 颜色渐变JavaBean
 */

public class ColorGradient {
    private int startColor; // 渐变起始颜色
    private int endColor; // 渐变终止颜色
    private int steps; // 渐变步数
    private int[] startChannels;
    private int[] endChannels;

    public ColorGradient(int startColor, int endColor, int steps) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.steps = steps;
        this.startChannels = splitChannels(startColor);
        this.endChannels = splitChannels(endColor);
    }

    private int[] splitChannels(int color) {
        return new int[]{Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
    }

    public int interpolate(int step) {
        int[] channels = new int[4];
        for (int i = 0; i < endChannels.length; i++) {
            // Each channel moves (end - start) / steps per step and is truncated toward zero, e.g.
            // red 0 to 255 over 100 steps at step 50 gives 127; step is not clamped to 0..steps.
            channels[i] = (int) (startChannels[i] + (endChannels[i] - startChannels[i]) * 1.0 / steps * step);
        }
        return Color.argb(channels[0], channels[1], channels[2], channels[3]);
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public int getSteps() {
        return steps;
    }
}
