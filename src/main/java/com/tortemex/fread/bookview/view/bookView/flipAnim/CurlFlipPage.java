/*
 * Drives a page turn over three BitmapPageView quads drawn with OpenGL ES, with two modes: a
 * finger drag slides two pages sideways together, and a tap without movement crossfades them. The
 * touch handlers set up state and start the inherited animator. drawGL calls startAnimation on
 * every frame, which advances the animator and moves or re-alphas the pages. When the animator
 * ends it reorders the currentPage, nextPage and prevPage references and rebuilds their rects.
 * Geometry uses GL units in which the view height spans 2, so pixel offsets are scaled by
 * 2/viewHeight.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.tortemex.fread.bookview.view.bookView.pageView.BitmapPageView;
import com.tortemex.fread.framework.utils.LogUtils;

import javax.microedition.khronos.opengles.GL10;

public class CurlFlipPage extends FlipPage {
    /**
     * Drag distance in pixels, kept as a non-negative size in the turn direction whatever way the
     * finger moves.
     */
    private int dragOffset = 0;
    private float touchStartX = 0;
    /**
     * Smallest drag in pixels that still finishes the turn on release; shorter drags spring back
     * and count as cancelled.
     */
    private float flipThreshold = 0;

    /**
     * Holds currentPage at y 2..4, outside the -1..1 span that pageRect covers, while the other
     * two pages are arranged.
     */
    private RectF turnRect = new RectF();
    private RectF leftRect = new RectF();
    private RectF rightRect = new RectF();

    /**
     * One duration, used both for the slide after a drag and for the tap crossfade.
     */
    protected long durationMs = 600;

    /**
     * Crossfade progress from 0 to 100, read from the animator's x while in tap mode.
     */
    private int progress2 = 0;

    /**
     * True only in tap (crossfade) mode; it picks which branch startAnimation and drawGL take,
     * separate from the inherited isAnimating.
     */
    private boolean animating = false;

    public CurlFlipPage(int w, int h, BitmapPageView cpage, BitmapPageView npage, BitmapPageView ppage) {
        super();
        LogUtils.trace();
        viewWidth = w;
        viewHeight = h;
        // Integer division, so for a width of 1080 the threshold is 108 pixels.
        flipThreshold = w / 10;

        currentPage = cpage; // cpage： 当前页
        nextPage = npage; // npage: 前翻页
        prevPage = ppage; // ppage: 后翻页
        initRects();
    }

    private void initRects() {
        // The page is 2 units tall and 2*ratio wide, so it keeps the view's aspect ratio; for
        // 1080x1920 it spans x from -0.5625 to 0.5625.
        float ratio = (float) viewWidth / viewHeight;
        pageRect.top = 1f;
        pageRect.bottom = -1f;
        pageRect.left = -ratio;
        pageRect.right = ratio;

        turnRect.set(pageRect);
        turnRect.top = 4f;
        turnRect.bottom = 2f;

        leftRect.set(pageRect);
        rightRect.set(pageRect);

        // Each page needs setRect, then prepare, then updateBuffers in this order so that its
        // vertex data follows the new rect.
        currentPage.setRect(turnRect);
        currentPage.prepare();
        currentPage.updateBuffers();

        prevPage.setRect(pageRect);
        prevPage.prepare();
        prevPage.updateBuffers();

        nextPage.setRect(pageRect);
        nextPage.prepare();
        nextPage.updateBuffers();
    }

    private void updateDragRects() {
        // Converts pixels to GL units through the 2-unit height: with viewHeight 1000, dragOffset
        // 300 and no shadow this gives 0.6.
        float offsetX = (dragOffset + shadowRect.right) * 2.0f
                / ((float) viewHeight);
        // Forward: nextPage moves left by offsetX, and prevPage sits right against its right edge,
        // one page width wide, so both slide as a strip.
        if (isForward) {
            leftRect.left = pageRect.left - offsetX;
            leftRect.right = pageRect.right - offsetX;
            nextPage.setRect(leftRect);
            nextPage.prepare();
            nextPage.updateBuffers();

            rightRect.left = leftRect.right;
            rightRect.right = pageRect.right * 3.0f - offsetX;
            prevPage.setRect(rightRect);
            prevPage.prepare();
            prevPage.updateBuffers();
        } else {
            // Backward: nextPage is placed one page width to the left of the view and prevPage is
            // shifted right, so both move right by offsetX.
            leftRect.left = pageRect.left * 3.0f + offsetX;
            leftRect.right = pageRect.left + offsetX;
            nextPage.setRect(leftRect);
            nextPage.prepare();
            nextPage.updateBuffers();

            rightRect.left = pageRect.left + offsetX;
            rightRect.right = pageRect.right + offsetX;
            prevPage.setRect(rightRect);
            prevPage.prepare();
            prevPage.updateBuffers();
        }
        listener.onUpdate();
    }

    @Override
    public void startAnimation() {
        // Runs only after onTouchUp has started an animation; otherwise each drawGL frame comes
        // straight back here.
        if (!isTouchDown)
            return;
        // Tap mode: fades nextPage out and prevPage in as progress2 goes from 0 to 100.
        if (animating) {
            if (isAnimating) {
                isInitialized = false;
                // computeScroll returns true once more on the frame where it snaps to the end, so
                // the final alpha of 0/100 is applied before the next call ends the animation.
                if (animator.computeScroll()) {
                    progress2 = (int) animator.getCurrX();
                    nextPage.alpha = 100 - progress2;
                    prevPage.alpha = progress2;
                    nextPage.updateBuffers();
                    prevPage.updateBuffers();
                    listener.onUpdate();
                } else {
                    isAnimating = false;
                }
            }
            // Fade finished: reset alpha and blending, lay the pages out again, and set
            // isInitialized so the next drawGL frame sends onComplete.
            if (!isAnimating) {
                progress2 = 100;
                animator.snapToEnd();
                isMoving = false;
                isTouchDown = false;
                animating = false;
                BitmapPageView temp;
                // Forward rotates the three roles, so the old nextPage becomes current; backward
                // only swaps back the next/prev swap made by setDirection.
                if (isForward) {
                    temp = currentPage;
                    currentPage = nextPage;
                    nextPage = prevPage;
                    prevPage = temp;
                } else {
                    temp = nextPage;
                    nextPage = prevPage;
                    prevPage = temp;
                }
                nextPage.alpha = 100;
                prevPage.alpha = 100;
                currentPage.alpha = 100;
                nextPage.blend = false;
                prevPage.blend = false;
                currentPage.blend = false;
                initRects();
                listener.onUpdate();
                listener.finish(true);
                isInitialized = true;
            }
        } else {
            // Drag mode: the animator carries dragOffset to the full width or back to 0 and slides
            // the pages each frame.
            if (isAnimating) {
                isInitialized = false;
                if (animator.computeScroll()) {
                    dragOffset = (int) animator.getCurrX();

                    updateDragRects();
                } else {
                    isAnimating = false;
                }
            }
            if (!isAnimating) {
                animator.snapToEnd();
                isMoving = false;
                isTouchDown = false;
                BitmapPageView temp;
                // A cancelled backward drag applies the same rotation, which restores the order
                // from before setDirection's backward swap; a cancelled forward drag changes
                // nothing.
                if (isCancelled) {
                    if (!isForward) {
                        temp = currentPage;
                        currentPage = nextPage;
                        nextPage = prevPage;
                        prevPage = temp;
                    }
                } else {
                    // A completed forward drag makes the old nextPage current; a completed
                    // backward drag keeps the order set by setDirection.
                    if (isForward) {
                        temp = currentPage;
                        currentPage = nextPage;
                        nextPage = prevPage;
                        prevPage = temp;
                    }
                }
                initRects();
                listener.finish(!isCancelled);
                listener.onComplete();
                isInitialized = false;
            }
        }
    }

    @Override
    public synchronized void onUpdate() {
        leftRect = null;
        rightRect = null;
    }

    @Override
    public void onTouchDown(float x, float y) {
        isMoving = false;
        isAnimating = false;
        dragOffset = 0;
        touchStartX = x;
        animating = false;
        progress2 = 0;
        isTouchDown = false;
        nextPage.alpha = 100;
        prevPage.alpha = 100;
        currentPage.alpha = 100;
        nextPage.blend = false;
        prevPage.blend = false;
        currentPage.blend = false;
    }

    @Override
    public void draw(Canvas canvas, Bitmap cbmp, Bitmap nbmp, Bitmap pbmp) {
        LogUtils.trace();
    }

    @Override
    public void drawGL(GL10 gl) {
        LogUtils.trace();
        if (gl == null)
            return;
        startAnimation();
        // In crossfade mode only the two fading pages are drawn, with blending and the color array
        // enabled so their alpha values take effect.
        if (animating) {
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

            if (prevPage != null) {
                prevPage.draw(gl);
            }
            if (nextPage != null) {
                nextPage.draw(gl);
            }

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisable(GL10.GL_BLEND);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        } else {
            if (currentPage != null) {
                currentPage.draw(gl);
            }
            if (prevPage != null) {
                prevPage.draw(gl);
            }
            if (nextPage != null) {
                nextPage.draw(gl);
            }
        }

        // Set only at the end of a crossfade, so onComplete is sent once, on the first frame drawn
        // after the final layout.
        if (isInitialized) {
            isInitialized = false;
            listener.onComplete();
        }
    }

    @Override
    public void onTouchMove(float xp, float yp) {
        isMoving = true;
        // Forward counts only leftward movement, with the sign flipped: start 800 and x 500 give
        // 300. Backward counts only rightward movement; the other direction is clamped to 0.
        dragOffset = (int) (xp - touchStartX);
        if (isForward) {
            if (dragOffset > 0) {
                dragOffset = 0;
            }
            dragOffset = -dragOffset;
        } else {
            if (dragOffset < 0) {
                dragOffset = 0;
            }
        }

        // Caps the drag at the view width minus the shadow insets, which is also the end value of
        // a completed slide.
        if (dragOffset > (viewWidth - shadowRect.left - shadowRect.right)) {
            dragOffset = (int) (viewWidth - shadowRect.left - shadowRect.right);
        }
        updateDragRects();
    }

    @Override
    public void onTouchUp(float x, float y) {
        // A drag of 0 (wrong direction or no movement) ends at once without animating, and a
        // backward turn's page order is restored.
        if (isMoving) {
            if (dragOffset > 0) {
                isMoving = false;
                isAnimating = true;
                isTouchDown = true;

                animator.snapToEnd();
                // With a threshold of 108, a 300-pixel drag slides on to the full width, while a
                // 50-pixel drag slides back to 0 and is marked cancelled.
                if (dragOffset >= flipThreshold) {
                    animator.startHorizontal(dragOffset, viewWidth - (int)(shadowRect.left+shadowRect.right), (int) durationMs);
                    isCancelled = false;
                } else {
                    animator.startHorizontal(dragOffset, 0, (int) durationMs);
                    isCancelled = true;
                }
            } else {
                isMoving = false;
                isTouchDown = false;
                isAnimating = false;
                progress2 = 100;
                animator.snapToEnd();
                animating = false;
                isInitialized = false;
                BitmapPageView temp;
                if (!isForward) {
                    temp = currentPage;
                    currentPage = nextPage;
                    nextPage = prevPage;
                    prevPage = temp;
                }
                nextPage.alpha = 100;
                prevPage.alpha = 100;
                currentPage.alpha = 100;
                nextPage.blend = false;
                prevPage.blend = false;
                currentPage.blend = false;
                initRects();
                listener.onComplete();
            }
        } else {
            // A release without movement starts the crossfade; setDirection runs after animating
            // is set, so a backward turn only swaps nextPage and prevPage.
            isAnimating = true;
            isTouchDown = true;
            animating = true;
            setDirection(isForward);
            nextPage.alpha = 100;
            prevPage.alpha = 0;
            currentPage.alpha = 100;
            nextPage.blend = true;
            prevPage.blend = true;
            currentPage.blend = true;
            animator.snapToEnd();
            animator.startHorizontal(0, 100, (int) durationMs);
        }
        listener.onUpdate();
    }

    @Override
    public void setPages(Bitmap next, Bitmap cur, Bitmap prev) {
        LogUtils.trace();
        if (nextPage != null && next != null) {
            nextPage.setBitmap(next);
            nextPage.setTexture(null);
        }
        if (currentPage != null && cur != null) {
            currentPage.setBitmap(cur);
            currentPage.setTexture(null);
        }
        if (prevPage != null && prev != null) {
            prevPage.setBitmap(prev);
            prevPage.setTexture(null);
        }
    }

    @Override
    public void setDirection(boolean forward) {
        isForward = forward;
        if (isForward) {
            currentPage.setRect(turnRect);
            currentPage.prepare();
            currentPage.updateBuffers();

            prevPage.setRect(rightRect);
            prevPage.prepare();
            prevPage.updateBuffers();

            nextPage.setRect(leftRect);
            nextPage.prepare();
            nextPage.updateBuffers();
        } else {
            BitmapPageView temp;
            if (animating) {
                temp = nextPage;
                nextPage = prevPage;
                prevPage = temp;
            } else {
                temp = currentPage;
                currentPage = prevPage;
                prevPage = nextPage;
                nextPage = temp;
            }

            prevPage.setRect(rightRect);
            prevPage.prepare();
            prevPage.updateBuffers();

            nextPage.setRect(leftRect);
            nextPage.prepare();
            nextPage.updateBuffers();

            currentPage.setRect(turnRect);
            currentPage.prepare();
            currentPage.updateBuffers();
        }
    }

    @Override
    public void setSize(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;
        this.flipThreshold = w / 10;
        nextPage.alpha = 100;
        prevPage.alpha = 100;
        currentPage.alpha = 100;
        nextPage.blend = false;
        prevPage.blend = false;
        currentPage.blend = false;
        initRects();
        if (currentPage != null) {
            currentPage.reload();
        }
        if (nextPage != null) {
            nextPage.reload();
        }
        if (prevPage != null) {
            prevPage.reload();
        }
    }

    @Override
    public void stopAnimation() {
        isAnimating = false;
    }
}
