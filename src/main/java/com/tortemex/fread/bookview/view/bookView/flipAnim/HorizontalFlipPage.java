/*
 * Turns a page by sliding it with the finger, or by cross-fading when the page is tapped without a
 * drag. Touch methods set offsetX and the mode flags. onTouchUp starts a background thread that
 * steps the shared scroller, writes offsetX or alpha each frame, calls onUpdate and finally finish
 * with whether the page changed. draw reads the same fields to paint the current page and its
 * neighbour, while animationId and isAnimating let a newer start or stopAnimation end an older
 * loop.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.tortemex.fread.framework.utils.LogUtils;

import javax.microedition.khronos.opengles.GL10;

public class HorizontalFlipPage extends FlipPage {
    private float offsetX = 0;
    private float touchStartX = 0;
    /**
     * One tenth of the width with integer division: 1080 gives 108, and any shorter drag springs
     * back.
     */
    private float flipThreshold = 0;
    private int duration = 600;
    private int alpha = 0;
    private Paint paint = new Paint();
    private boolean isAutoFlipping = false;
    /**
     * Bumped by each startAnimation. A thread loops, snaps the scroller and calls finish only
     * while its captured id is still the latest, so an older thread goes quiet once a newer one
     * starts.
     */
    private volatile int animationId = 0;

    public HorizontalFlipPage(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        flipThreshold = width / 10;
    }

    @Override
    public void setPages(Bitmap prevBitmap, Bitmap currBitmap, Bitmap nextBitmap) {

    }

    @Override
    public void startAnimation() {
        final int id = ++animationId;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A tap: alpha runs from 0 to 255 and the page always changes.
                    if (isAutoFlipping) { // 自动翻页
                        animator.snapToEnd();
                        animator.startHorizontal(0, 255, duration);
                        while (isAnimating && id == animationId && animator.computeScroll()) {
                            alpha = (int) animator.getCurrX();
                            listener.onUpdate();
                            // onUpdate is called from this background thread, so the listener must
                            // accept calls off the UI thread.
                            Thread.sleep(1);
                        }
                        // The scroller is shared, so only the latest thread may snap it to its
                        // end.
                        if (id == animationId) animator.snapToEnd();
                        if (isAnimating && id == animationId) {
                            isAnimating = false;
                            listener.finish(true);
                        }
                    } else {
                        // 取消（弹回原来位置）
                        if (isCancelled) {
                            animator.snapToEnd();
                            animator.startHorizontal((int) offsetX, 0, duration);
                            while (isAnimating && id == animationId && animator.computeScroll()) {
                                animator.computeScroll();
                                offsetX = (float) animator.getCurrX();
                                listener.onUpdate();
                                Thread.sleep(1);
                            }
                            if (id == animationId) animator.snapToEnd();
                            if (isAnimating && id == animationId) {
                                isAnimating = false;
                                listener.finish(false);
                            }
                        } else {
                            int distance;
                            if (isForward) {
                                distance = -viewWidth;
                            } else {
                                distance = viewWidth;
                            }
                            animator.snapToEnd();
                            animator.startHorizontal((int) offsetX, distance, duration);
                            while (isAnimating && id == animationId && animator.computeScroll()) {
                                offsetX = (float) animator.getCurrX();
                                listener.onUpdate();
                                Thread.sleep(1);
                            }
                            if (id == animationId) animator.snapToEnd();
                            if (isAnimating && id == animationId) {
                                isAnimating = false;
                                listener.finish(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Clearing isAnimating ends any running loop without a finish call. The listener is used
     * without a null check, so setListener must come before touch events.
     */
    @Override
    public void onTouchDown(float x, float y) {
        isAnimating = false;
        isMoving = false;
        isAutoFlipping = false;
        offsetX = 0;
        touchStartX = x;
        listener.onUpdate();
    }

    @Override
    public void onTouchMove(float x, float y) {
        if (!isMoving) {
            isMoving = true;
        }

        // Keeps the drag to one side: forward allows only leftward, backward only rightward.
        // Forward from x 500 to 620 gives 120, clamped to 0.
        offsetX = x - touchStartX;
        if (isForward) {
            if (offsetX > 0) {
                offsetX = 0;
            }
        } else {
            if (offsetX < 0) {
                offsetX = 0;
            }
        }
    
        listener.onUpdate();
    }

    @Override
    public void onTouchUp(float x, float y) {
        // Set before the thread starts, because its loop runs only while this is true.
        isAnimating = true;
        if (isMoving) {
            isAutoFlipping = false;
            // Width 1080 gives threshold 108: a release at offset -80 springs back, one at -200
            // completes.
            if (Math.abs(offsetX) < this.flipThreshold) {
                isCancelled = true;
            } else {
                isCancelled = false;
            }
            isMoving = false;
            startAnimation();
        } else {
            // No MOVE since the down, so this is a tap that cross-fades; paint starts fully opaque
            // for the current page.
            isCancelled = false;
            isAutoFlipping = true;
            alpha = 0;
            paint.setAlpha(255 - alpha);
            startAnimation();
        }
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void setSize(int surfaceWidth, int surfaceHeight) {
        viewWidth = surfaceWidth;
        viewHeight = surfaceHeight;
        flipThreshold = surfaceWidth / 10;
    }

    @Override
    public void setDirection(boolean isForward) {
        this.isForward = isForward;
    }

    /**
     * The loop exits on its next check, and finish is not called.
     */
    @Override
    public void stopAnimation() {
        isAnimating = false;
    }

    @Override
    public void drawGL(GL10 gl) {
        LogUtils.log();
    }

    /**
     * Idle shows only the current page. The cross-fade draws the current page at 255 - alpha, then
     * the neighbour at alpha. A drag or slide draws the current page at offsetX with the neighbour
     * beside it: forward, offset -300 and width 1080 put the next page at 780. The neighbour
     * bitmap must be non-null whenever moving or animating.
     */
    @Override
    public void draw(Canvas canvas, Bitmap prevBitmap, Bitmap currentBitmap, Bitmap nextBitmap) {
        if (!isAnimating && !isMoving) {
            canvas.drawBitmap(currentBitmap, 0, 0, null);
        } else if (isAutoFlipping){// 自动翻页
            if (isForward) {
                paint.setAlpha(255 - alpha);
                canvas.drawBitmap(currentBitmap, 0, 0, paint);

                paint.setAlpha(alpha);
                canvas.drawBitmap(nextBitmap, 0, 0, paint);
            } else {
                paint.setAlpha(255 - alpha);
                canvas.drawBitmap(currentBitmap, 0, 0, paint);

                paint.setAlpha(alpha);
                canvas.drawBitmap(prevBitmap, 0, 0, paint);
            }
        } else {
            float x = offsetX;
            if (isForward) {
                canvas.drawBitmap(currentBitmap, x , 0, null);
                canvas.drawBitmap(nextBitmap, x+viewWidth, 0, null);
            } else {
                canvas.drawBitmap(currentBitmap, x, 0, null);
                canvas.drawBitmap(prevBitmap, x-viewWidth, 0, null);
            }
        }
    }
}
