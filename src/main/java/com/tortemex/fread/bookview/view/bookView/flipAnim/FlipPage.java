/*
 * Base for page-turn effects that keeps the state shared by a subclass's touch handlers, its
 * animation and its drawing, so all three read and write the same fields. Subclasses implement the
 * touch steps, the animation and drawing on a Canvas or through OpenGL ES, and report progress
 * through the listener set here.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.tortemex.fread.bookview.view.bookView.pageView.BitmapPageView;

import javax.microedition.khronos.opengles.GL10;

public abstract class FlipPage {

    public enum FlipPageMode {
        SimulationFlipPage, HorizontalFlipPage
    }

    public abstract void setPages(Bitmap prevBitmap, Bitmap currBitmap, Bitmap nextBitmap);

    /** 设置尺寸 */
    public abstract void setSize(int surfaceWidth, int surfaceHeight);

    /** 用于绘制屏幕的方法 */
    public abstract void draw(Canvas canvas, Bitmap prevBitmap, Bitmap currentBitmap, Bitmap nextBitmap);

    /** 用于GLSurfaceView绘制 */
    public abstract void drawGL(GL10 gl);

    /** 手指按下 */
    public abstract void onTouchDown(float x, float y);

    public abstract void onTouchMove(float x, float y);

    public abstract void onTouchUp(float x, float y);

    public abstract void onUpdate();

    public abstract void startAnimation();

    public abstract void stopAnimation();

    /** 翻向 ,是否next */
    public abstract void setDirection(boolean isForward);

    /** 是否正在执行动画 */
    protected boolean isAnimating = false;

    /** 是否正在移动 */
    protected boolean isMoving = false;

    protected boolean isTouchDown = false;

    /** 当前页面大小 */
    protected int viewWidth, viewHeight;

    /** 上 */
    protected BitmapPageView prevPage;
    /** 中 */
    protected BitmapPageView currentPage;
    /** 下 */
    protected BitmapPageView nextPage;

    /**
     * True turns toward the next page, false toward the previous one.
     */
    protected boolean isForward = true;
    protected FlipListener listener;

    /**
     * True when a release springs back and leaves the page unchanged.
     */
    protected boolean isCancelled = false;
    protected boolean isInitialized = false;
    
    protected RectF pageRect = new RectF();
    protected RectF shadowRect = new RectF();

    protected float progress = 0;
    /**
     * One scroller per effect, shared by every animation it starts.
     */
    protected FlipScroller animator = new FlipScroller();
    
    public void setListener(FlipListener listener) {
        this.listener = listener;
    }
}
