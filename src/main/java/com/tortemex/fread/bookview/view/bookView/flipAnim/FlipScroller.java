/*
 * Time-based scroller that eases a value from a start to an end over a fixed duration and is read
 * by polling. A start method records the endpoints and the clock. Each computeScroll call then
 * maps elapsed time through easeCurve onto currX/currY, until the time runs out or the end is
 * reached, when snapToEnd pins both axes to their end values.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

public class FlipScroller {
    private double startX;
    private double startY;
    private double currX;
    private double currY;
    private double endX;
    private double endY;
    private boolean finished = true;
    private long startTime;

    private int duration;
    private double distX;
    private double distY;
    private float timeScale;
    private final float easeScale = 16.0f;

    private boolean movingX = false;
    private boolean movingY = false;

    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * x is elapsed time as a fraction of the duration, scaled by 16. Below 1 it returns s - 1 +
     * e^-s, which starts flat. From 1 on it approaches 1 exponentially, and k = e^-1 joins both
     * pieces at the same value. That gives 0.368 at 1/16 of the duration and about 0.9994 at half.
     */
    private float easeCurve(float x) {
        if (x * easeScale < 1.0f) {
            return x * easeScale - (1.0f - (float) Math.exp(-x * easeScale));
        }
        float k = 0.36787945f;

        return k + (1.0f - k) * (1.0f - (float) Math.exp(1.0f - (x * easeScale)));
    }

    public void snapToEnd() {
        currX = endX;
        currY = endY;
        finished = true;
    }

    /**
     * Returns false only once the scroller is already finished, so the frame that snaps to the end
     * still reports true.
     */
    public boolean computeScroll() {
        if (finished) {
            return false;
        }
        int timePassed = (int) (now() - startTime);
        // stop when time is up or a moving axis has already reached its end
        if ((timePassed >= duration) || (movingX && Math.abs(currX - endX) <= 0)
                || (movingY && Math.abs(currY - endY) <= 0)) {
            snapToEnd();
        } else {
            float curve = easeCurve(timePassed * timeScale);
            if (movingX) {
                // Rounding keeps positions whole, so the exact-equality test above can detect that
                // the axis has arrived.
                currX = this.startX + Math.round(curve * distX);
            }
            if (movingY) {
                currY = this.startY + Math.round(curve * distY);
            }
        }
        return true;
    }

    public double getCurrX() {
        return currX;
    }

    public double getCurrY() {
        return currY;
    }

    public double getEndX() {
        return endX;
    }

    public double getStartX() {
        return startX;
    }

    public void startScroll(double sx, double sy, double dx, double dy,
            int aDuration) {
        finished = false;
        currX = sx;
        startX = sx;
        endX = dx;
        distX = endX - startX;
        currY = sy;
        startY = sy;
        endY = dy;
        distY = endY - startY;
        duration = aDuration;
        startTime = now();
        // Converts milliseconds to the 0..1 time fraction that easeCurve expects; 600 ms makes
        // each millisecond 1/600.
        timeScale = 1.0f / duration;
        movingX = true;
        if (0 == distY) {
            movingY = false;
            this.currY = sy;
            this.startY = sy;
            this.endY = sy;
            this.distY = endY - startY;
        } else {
            movingY = true;
        }
    }

    public void startHorizontal(double sx, double dx, int aDuration) {
        finished = false;
        // currX starts at 0, not sx, until the first computeScroll sets it; the y axis is left
        // untouched because movingY is false.
        currX = 0;
        startX = sx;
        endX = dx;
        distX = endX - startX;
        currY = 0;
        startY = 0;
        endY = 1;
        distY = endY - startY;
        duration = aDuration;
        startTime = now();
        timeScale = 1.0f / duration;
        movingX = true;
        movingY = false;
    }

    public void startVertical(double sy, double dy, int aDuration) {
        finished = false;
        currX = 0;
        startX = 0;
        endX = 1;
        distX = endX - startX;
        currY = 0;
        startY = sy;
        endY = dy;
        distY = endY - startY;
        duration = aDuration;
        startTime = now();
        timeScale = 1.0f / duration;
        movingX = false;
        movingY = true;
    }
}
