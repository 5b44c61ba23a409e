/*
 * A ScrollView that does its own vertical dragging and flinging around a header offset of 250 dp.
 * When released inside the header, it snaps to that offset or to zero. Moves become deltas in
 * scrollByDrag, and the release velocity goes to handleFling. Both end in the overridden scrollTo,
 * which keeps the position at or above the offset while needLock is set. expand and collapse
 * animate through the same OverScroller that computeScroll steps frame by frame. The intercept and
 * touch handlers share the active pointer and the last coordinates.
 */
package com.tortemex.fread.bookshelf.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.OverScroller;
import android.widget.ScrollView;

import app.ui.DisplayUtils;

import com.tortemex.fread.framework.utils.LogUtils;

public class FYScrollLayout extends ScrollView {
    public FYScrollLayout(Context context) {
        super(context);
        initScroller(context);
    }

    public FYScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    public FYScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller(context);
    }

    public FYScrollLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initScroller(context);
    }


    /**
     * Header offset in pixels, from 250 dp; it is the snap point, the fling's lower bound and the
     * floor while locked.
     */
    private int topViewHeight = 0;
    private float lastY;
    private float lastX;

    private VelocityTracker velocityTracker;
    private int activePointerId;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private OverScroller scroller;
    private int touchSlop;
    protected Boolean isDragging = false;
    protected float downX = 0;
    protected float downY = 0;

    private int viewHeight;
    /**
     * When true, the scroll position is kept at or above topViewHeight, so the child's first
     * topViewHeight pixels stay scrolled out of view.
     */
    private boolean needLock = false;

    /**
     * Settles the position after release. At or past the bottom limit, it snaps to the limit.
     * Inside the header without the lock, it snaps to the nearer end: with a 500 px offset, 300 is
     * past the 250 midpoint and animates to 500, while 200 returns to 0. Between the offset and
     * the limit, a fast enough fling continues at 1.2 times the velocity, bounded by both. Locked
     * and at or under the offset, nothing starts.
     */
    private void handleFling(float vX, float vY) {
        int scY = getScrollY();
        int h = getHeight();
        int childS = getChildAt(0).getHeight();
        int max = Math.max(0, childS - h);
        int min = topViewHeight;
        if (scY >= max) {
            scroller.startScroll(0, scY, 0, max - scY);
            invalidate();
        } else if (scY <= min && !needLock) {
            int half = min / 2;
            if (scY > half) {
                scroller.startScroll(0, scY, 0, min - scY);
                invalidate();
            } else if (scY <= half && scY > 0) {
                scroller.startScroll(0, scY, 0, -scY);
                invalidate();
            }
        } else if ((scY > min && needLock) || !(needLock)) {
            if ((Math.abs(vY) >= minFlingVelocity) && max > 0) {
                scroller.fling(0, scY, 0, (int) (vY * 1.2f),
                        0, 0, topViewHeight, max);
                invalidate();
            }
        }
    }

    private void initScroller(Context context) {
        scroller = new OverScroller(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        touchSlop = viewConfiguration.getScaledTouchSlop();
        viewHeight = getHeight();
        topViewHeight = DisplayUtils.dipIntToPx(context, 250);
    }

    private void onPointerUp(MotionEvent ev) {
        // When the tracked finger lifts, tracking moves to the other finger (index 1 if the lifted
        // one was 0, else 0). The last position is reset to it so the next move does not jump, and
        // old velocity samples are cleared.
        final int actionIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(actionIndex);
        if (activePointerId == pointerId) {
            final int newPointerIndex = actionIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            lastX = ev.getX(newPointerIndex);
            lastY = ev.getY(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Animates down to the header offset only when scrolled less than it; positions at or past it
     * are left alone.
     */
    public void expand() {
        LogUtils.printTrace();
        if (getScrollY() < topViewHeight) {
            LogUtils.debug("getScrollY() < topViewHeight");
            scroller.startScroll(0, getScrollY(), 0, topViewHeight - getScrollY());
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves through the overridden scrollTo, so the lock also applies to
        // animations, and requests another frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();

        }
    }

    /**
     * Applies a drag delta, positive when the finger moves up. Negative positions are pulled back
     * to 0, and with the lock, positions under the offset are raised to it instead of applying the
     * delta. A zero delta still performs that correction when locked.
     */
    public void scrollByDrag(int dX, int dY) {
        if (Math.abs(dY) > 0) {
            int sY = getScrollY();
            if (needLock) {
                if (sY < 0) {
                    scrollTo(0, 0);
                } else if (sY < topViewHeight) {
                    scrollTo(0, topViewHeight);
                } else {
                    scrollBy(0, dY);
                }
            } else {
                if (sY < 0) {
                    scrollTo(0, 0);
                } else {
                    scrollBy(0, dY);
                }
            }
        } else {
            int sY = getScrollY();
            if (needLock) {
                if (sY < 0) {
                    scrollTo(0, 0);
                } else if (sY < topViewHeight) {
                    scrollTo(0, topViewHeight);
                } else {
                    scrollBy(0, dY);
                }
            }
        }
    }

    public void collapse() {
        LogUtils.printTrace();
        // Animates back to 0; with needLock set, scrollTo clamps each frame, so it stops at the
        // offset.
        scroller.startScroll(0, getScrollY(), 0, -getScrollY());
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            final int action = ev.getActionMasked();
            final float x;
            final float y;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Touches flagged as starting at a screen edge are never intercepted. A down
                    // event is taken only while an animation is still running, so the finger can
                    // catch it.
                    if (ev.getEdgeFlags() != 0) {
                        return false;
                    }
                    final boolean intercepted = !scroller.isFinished();
                    activePointerId = ev.getPointerId(0);
                    lastX = ev.getX();
                    lastY = ev.getY();
                    downX = lastX;
                    downY = lastY;
                    return intercepted;
                case MotionEvent.ACTION_MOVE:
                    final int activePointerIndex = ev.findPointerIndex(activePointerId);
                    x = ev.getX(activePointerIndex);
                    y = ev.getY(activePointerIndex);
                    // Measured from the last stored y, which only updates once interception
                    // happens, so the distance accumulates from the down event until it reaches
                    // the slop.
                    final int yDiff = (int) Math.abs(lastY - y);
                    // remove horizontal slide interceptor
                    boolean result = ((yDiff >= touchSlop));
                    // With the lock, any move while scrolled under the offset is intercepted at
                    // once, whatever the distance.
                    if (needLock) {
                        if (getScrollY() >= topViewHeight) {
                            result = ((yDiff >= touchSlop));
                        } else {
                            result = true;
                        }
                    }
                    if (result) {
                        lastX = x;
                        lastY = y;
                    }
                    return result;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The gesture ends here, so any velocity tracker left from onTouchEvent is
                    // released.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(ev);
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception while reading the event means the gesture is not intercepted.
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            final int action = event.getActionMasked();
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            final int pointerIndex;
            final float x;
            final float y;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isDragging = false;
                    activePointerId = event.getPointerId(0);
                    lastX = event.getX();
                    lastY = event.getY();
                    // A down event stops any running animation so the finger takes over at the
                    // current position.
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Handle normal drag
                    isDragging = true;
                    pointerIndex = event.findPointerIndex(activePointerId);
                    x = event.getX(pointerIndex);
                    y = event.getY(pointerIndex);
                    // Moving the finger up from 400 to 370 gives dy 30 and scrolls the content 30
                    // px further.
                    int dx = (int) (lastX - x);
                    int dy = (int) (lastY - y);
                    scrollByDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    isDragging = false;
                    // Check if our previous detected pointer has gone
                    pointerIndex = event.getActionIndex();
                    int pointerId = event.getPointerId(pointerIndex);
                    if (activePointerId == pointerId) {
                        // Select a new active pointer id and reset the motion state
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = event.getPointerId(newPointerIndex);
                        lastX = event.getX(newPointerIndex);
                        lastY = event.getY(newPointerIndex);
                        if (velocityTracker != null) {
                            velocityTracker.clear();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isDragging = false;
                    // Velocity in pixels per second for the tracked finger, capped at the system
                    // maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float vX = velocityTracker.getXVelocity(activePointerId);
                    float vY = velocityTracker.getYVelocity(activePointerId);
                    // Finger velocity is opposite to the scroll direction.
                    handleFling(-vX, -vY);
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isDragging = false;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every event is reported as handled, so the view keeps receiving the gesture even after
        // handling threw.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // With the lock, targets under the offset are raised to it; drags, flings and animations
        // all pass through here.
        if (needLock) {
            if (y < topViewHeight) {
                y = topViewHeight;
            }
        }
        // A target equal to the current y skips the call, even if x differs.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    /**
     * Only sets the flag; the position is corrected on the next drag, animation step or scroll.
     */
    public void setNeedLock(boolean needLock) {
        this.needLock = needLock;
    }
}
