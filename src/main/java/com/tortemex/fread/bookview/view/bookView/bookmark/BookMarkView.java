/*
 * Tracks a downward pull on a page that adds a bookmark, or removes one when the page is already
 * bookmarked. The constructor decodes the icons and reads the screen size. show then fixes the
 * mode and resets the hint, offsets and positions, so it must come before the gesture's touch
 * events. handleTouch damps finger travel to a third, clamps the offsets and picks the pull or
 * release hint by comparing the drag with the icon height; on UP it records the outcome, arrow
 * rotation and icon opacity. notifyResult reports to the listener, and recycleBitmaps frees the
 * bitmaps.
 */
package com.tortemex.fread.bookview.view.bookView.bookmark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.bookview.R;

public class BookMarkView extends View {

    /** 提醒默认文本 */
    private static final String TEXT_ADD_MARK_HIDE = "下拉添加书签";
    /**
     * The HIDE prompts ask the user to pull and show while the drag is at or below dragThreshold;
     * the SHOW prompts ask the user to let go and replace them once the drag passes it.
     */
    private static final String TEXT_ADD_MARK_SHOW = "松开添加书签";
    private static final String TEXT_DEL_MARK_HIDE = "下拉删除书签";
    private static final String TEXT_DEL_MARK_SHOW = "松开删除书签";
    /** 背景色 */
    private final int backgroundColor = Color.WHITE;
    /**
     * Current prompt. prepare measures its width to place textX, so textX fits the pull prompt and
     * is not recomputed when handleTouch swaps in the release prompt.
     */
    private String hint = "";

    /** 文本色/文本大小 */
    private final int textColor = 0xFF999999;
    private final float textSize = CommonUtils.dpToPx(15.0F);

    /** 未激活图标 */
    private Bitmap iconBitmap = null;
    /** 激活图标 */
    private Bitmap iconPressedBitmap = null;
    private Bitmap arrowBitmap = null;
    /** 阴影图 */
    private Bitmap shadowBitmap = null;

    /** 图画笔 */
    private Paint bitmapPaint = null;
    /** （翻页）图 */
    private Bitmap pageBitmap;
    /*** 动画透明刻度 */
    private int alpha = 0;
    /** 动画方向 0:闲置 1:显示 -1:隐藏 */
    private int direction = 0;
    /** （页面）透明Matrix */
    private Matrix matrix = null;
    /** （箭头）旋转Matrix */
    private Matrix arrowMatrix = null;
    /** 箭头旋转角 */
    private float rotation = 0.0F;
    /** 文本偏移方向 */
    private int offsetDirection = 0;

    /** 判断是否删除书签 */
    private boolean isDeleteMode = false;

    /** 画笔 */
    private Paint textPaint = null;
    /** 当前Y轴偏移量 */
    private float currentOffset = 0.0F;
    /** 上一次Y轴偏移量 */
    private float lastOffset = 0.0F;
    /** 初始Y轴偏移量 */
    private float initialOffset = 0.0F;
    /** 最大Y轴偏移量 */
    private float maxOffset = 0.0F;
    /** 图标Y轴偏移量 */
    private float arrowY = 0.0F;
    /** 图标X轴 */
    private float iconX = 0.0F;
    /** 初始图标Y轴偏移量 */
    private float arrowStartY = 0.0F;
    /** 最大图标Y轴偏移量 */
    private float maxArrowY = 0.0F;
    /** 文本Y轴偏移量 */
    private float textY = 0.0F;
    /** 文本X轴 */
    private float textX = 0.0F;
    /**
     * The text slides down from startTextY to maxTextY, one icon height lower; e.g. iconHeight 60
     * and textSize 45 give maxTextY 7.5 and startTextY -52.5.
     */
    private float startTextY = 0.0F;
    private float maxTextY = 0.0F;
    /** 触摸起始位置 */
    private float touchStartY = -1.0F;

    /**
     * Read once when the bitmaps load; prepare caps currentOffset at a third of it using integer
     * division, so 1920 gives 640 and 1000 gives 333.
     */
    private int screenHeight = 0;
    private float iconHeight = 0.0F;
    /**
     * The damped drag must exceed this, the pressed icon's height, to commit; with a 60px icon the
     * finger must travel more than 180px, because handleTouch divides travel by three.
     */
    private float dragThreshold = 0.0F;
    private int screenWidth;
    private boolean isReleased = false;

    /**
     * Outcome recorded on release: stateNone means an add goes ahead (it is also the start value),
     * stateAddBack an add is dropped, stateDeleteDone a delete goes ahead, and stateAddDone a
     * delete is dropped so the bookmark stays.
     */
    private final int stateNone = 0;
    private final int stateAddBack = 1;
    private final int stateDeleteDone = 2;
    private final int stateAddDone = 3;
    private int animState = stateNone;

    /**
     * Step size in pixels. A release can only raise it to a fifth of the damped drag and nothing
     * here lowers it again, so a larger value carries over to later gestures.
     */
    private float flingSpeed = CommonUtils.dpToPx(20.0F);

    private BookMarkListener listener;

    public BookMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Clearing the will-not-draw flag makes the framework call this view's drawing; the bitmaps
     * and paints are built here, before any show call needs them.
     */
    public BookMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        loadBitmaps();
    }

    private void stepAnimation() {
        if (currentOffset <= 0) {
            switch (animState) {
                case stateNone:
                    if (null != listener) listener.onAdd();
                    break;
                case stateDeleteDone:
                    if (null != listener) listener.onDelete();
                    break;
            }
            hideDelayed();
        } else {
            switch (animState) {
                case stateAddBack:
                case stateDeleteDone:
                    arrowY -= flingSpeed;
                    textY -= flingSpeed;
                    currentOffset -= flingSpeed;
                    if (currentOffset < 0) currentOffset = 0;
                    break;
                case stateNone:
                case stateAddDone:
                    textY -= flingSpeed;
                    currentOffset -= flingSpeed;
                    if (currentOffset < 0) currentOffset = 0;
                    break;
            }
            refresh();
        }
    }

    private void hideDelayed() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are printed and swallowed, so fields set before the failing step keep their
     * values. If the pressed icon decodes to null, bitmapPaint and matrix already exist but
     * iconHeight and dragThreshold stay 0.
     */
    private void loadBitmaps() {
        try {
            Resources resources = getResources();
            iconBitmap = BitmapFactory.decodeResource(resources, R.mipmap.fy_book_mark_icon);
            iconPressedBitmap = BitmapFactory.decodeResource(resources, R.mipmap.fy_book_mark_icon_h);
            arrowBitmap = BitmapFactory.decodeResource(resources, R.mipmap.fy_book_mark_down_arrow);
            shadowBitmap = BitmapFactory.decodeResource(resources, R.mipmap.fy_book_mark_shadow);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(textSize);
            screenWidth = CommonUtils.getScreenWidth();
            screenHeight = CommonUtils.getScreenHeight();
            bitmapPaint = new Paint();
            matrix = new Matrix();
            float iconHeight = iconPressedBitmap.getHeight();
            this.iconHeight = iconHeight;
            dragThreshold = iconHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * postInvalidate only schedules a redraw and may be called from any thread.
     */
    private void refresh() {
        postInvalidate();
    }

    /**
     * Resets all gesture state for a new pull. bookMarked selects delete mode, where the icon
     * starts fully opaque and the arrow sits at 0; otherwise the icon starts transparent and the
     * arrow starts one icon height up, at -iconHeight, sliding down to maxArrowY 0. It
     * dereferences iconPressedBitmap, so it must not run after recycleBitmaps.
     */
    private void prepare(Bitmap pageBitmap, boolean bookMarked, float touchY) {
        this.pageBitmap = pageBitmap;
        isDeleteMode = bookMarked;
        isReleased = false;

        // A real start y is stored. While the start is still -1, handleTouch takes the first
        // MOVE's y as the start.
        if (-1.0F != touchY) {
            touchStartY = touchY;
        }
        rotation = 0.0F;

        if (bookMarked) {
            alpha = 255;
            bitmapPaint.setAlpha(alpha);
            hint = TEXT_DEL_MARK_HIDE;
        } else {
            alpha = 0;
            bitmapPaint.setAlpha(0);
            hint = TEXT_ADD_MARK_HIDE;
        }

        currentOffset = 0;
        maxOffset = screenHeight / 3;
        initialOffset = 0.0F;

        maxArrowY = 0.0F;
        // The icon sits 20dp in from the right edge; e.g. screen 1080, icon width 90 and 20dp of
        // 60px give iconX 930.
        iconX = screenWidth - iconPressedBitmap.getWidth() - CommonUtils.dpToPx(20.0F);
        maxTextY = (iconHeight - textSize) / 2.0F;
        startTextY = textY = maxTextY - iconHeight;
        // The text ends 20dp left of the icon: iconX minus the hint's width minus 20dp.
        textX = iconX - textPaint.measureText(hint, 0, hint.length()) - CommonUtils.dpToPx(20.0F);

        if (bookMarked) {
            arrowY = 0.0F;
        } else {
            arrowStartY = arrowY = -iconHeight;
        }
    }

    /**
     * Also recycles the page bitmap handed to show, so the caller must not draw it afterwards.
     * Each field is nulled, so a repeated call does nothing.
     */
    public void recycleBitmaps() {
        if (null != iconPressedBitmap && !iconPressedBitmap.isRecycled()) {
            iconPressedBitmap.recycle();
            iconPressedBitmap = null;
        }

        if (null != iconBitmap && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }

        if (null != arrowBitmap && !arrowBitmap.isRecycled()) {
            arrowBitmap.recycle();
            arrowBitmap = null;
        }

        if (null != shadowBitmap && !shadowBitmap.isRecycled()) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }

        if (null != pageBitmap && !pageBitmap.isRecycled()) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
    }

    /**
     * Always returns true and requests a redraw, even for other actions or after a swallowed
     * exception. A 240px pull gives a drag of 80; with a 60px icon that passes dragThreshold and
     * the release prompt shows.
     */
    public boolean handleTouch(MotionEvent event) {
        try {
            float deltaY;
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // When show got -1, the first MOVE only records the start and moves nothing.
                    if (-1.0F == touchStartY) {
                        touchStartY = event.getY();
                    } else {
                        deltaY = (event.getY() - touchStartY) / 3.0F;
                        if (deltaY > 0) {
                            if (isDeleteMode) {
                                if (deltaY > dragThreshold) {
                                    direction = -1;
                                    offsetDirection = 1;
                                    hint = TEXT_DEL_MARK_SHOW;
                                } else {
                                    direction = 1;
                                    offsetDirection = -1;
                                    hint = TEXT_DEL_MARK_HIDE;
                                }
                                // In delete mode only the text and the page offset follow the
                                // drag; the arrow stays where prepare put it.
                                textY = startTextY + deltaY;
                                if (textY > maxTextY) {
                                    textY = maxTextY;
                                }
                                currentOffset = initialOffset + deltaY;
                                if (currentOffset > maxOffset) {
                                    currentOffset = maxOffset;
                                }
                            } else {
                                if (deltaY > dragThreshold) {
                                    direction = 1;
                                    offsetDirection = 1;
                                    hint = TEXT_ADD_MARK_SHOW;
                                } else {
                                    direction = -1;
                                    offsetDirection = -1;
                                    hint = TEXT_ADD_MARK_HIDE;
                                }

                                arrowY = arrowStartY + deltaY;
                                if (arrowY > maxArrowY) {
                                    arrowY = maxArrowY;
                                }
                                textY = startTextY + deltaY;
                                if (textY > maxTextY) {
                                    textY = maxTextY;
                                }
                                currentOffset = initialOffset + deltaY;
                                if (currentOffset > maxOffset) {
                                    currentOffset = maxOffset;
                                }
                            }
                        } else {
                            // An upward or zero drag snaps everything back to its start rather
                            // than going negative.
                            arrowY = arrowStartY;
                            textY = startTextY;
                            currentOffset = initialOffset;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The outcome depends on the UP position, not on the hint the last MOVE
                    // showed.
                    deltaY = (event.getY() - touchStartY) / 3.0F;
                    isReleased = true;

                    float flingValue = deltaY / 5.0F;
                    if (flingValue > flingSpeed) {
                        // 回弹步长不小于拖动距离的五分之一
                        flingSpeed = flingValue;
                    }

                    // Icon opacity ends at 255 when a bookmark will exist afterwards (add goes
                    // ahead or delete is dropped) and at 0 otherwise; rotation 180 marks a
                    // committed action.
                    if (isDeleteMode) {
                        if (deltaY > dragThreshold) {
                            animState = stateDeleteDone;
                            offsetDirection = 0;
                            rotation = 180.0F;
                            direction = 0;
                            alpha = 0;
                            bitmapPaint.setAlpha(0);
                        } else {
                            animState = stateAddDone;
                            offsetDirection = 0;
                            rotation = 0.0F;
                            direction = 0;
                            alpha = 255;
                            bitmapPaint.setAlpha(255);
                        }
                    } else {
                        if (deltaY > dragThreshold) {
                            animState = stateNone;
                            offsetDirection = 0;
                            rotation = 180.0F;
                            direction = 0;
                            alpha = 255;
                            bitmapPaint.setAlpha(255);
                        } else {
                            animState = stateAddBack;
                            offsetDirection = 0;
                            rotation = 0.0F;
                            direction = 0;
                            alpha = 0;
                            bitmapPaint.setAlpha(0);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refresh();
        return true;
    }

    /**
     * Pass -1 as touchY when the down position is unknown; the first MOVE then sets the start.
     */
    public void show(Bitmap higherBitmap, boolean deleteMode, float touchY) {
        prepare(higherBitmap, deleteMode, touchY);
    }

    public boolean isLocked() {
        return false;
    }

    /**
     * Reports by the mode set in show alone, without looking at the release outcome; with no
     * listener it does nothing.
     */
    public void notifyResult() {
        if (isDeleteMode) {
            if (null != listener) listener.onDelete();
        } else {
            if (null != listener) listener.onAdd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setListener(BookMarkListener listener) {
        this.listener = listener;
    }
}
