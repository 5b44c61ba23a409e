/*
 * Defines the state that every laid-out block on a page shares: its position (left, top),
 * baseline, width, horizontal padding, text, id, and the highlighted and large flags. Subclasses
 * supply drawing, touch handling, copying, clearing, releasing and a type code from the TYPE_
 * constants. A block is positioned through the setters before draw or onTouch reads left and top.
 */
package com.tortemex.fread.bookview.view.bookView.parser.model.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public abstract class BaseBlock {
    /**
     * 空元素
     */
    public static final int TYPE_EMPTY = 0;
    /**
     * 文本元素
     */
    public static final int TYPE_TEXT = 1;
    /**
     * 图片元素
     */
    public static final int TYPE_LINE = 2;
    /**
     * 按钮元素
     */
    public static final int TYPE_BUTTON = 4;
    /**
     * 未知元素
     */
    public static final int TYPE_NONE = -1;
    /**
     * 是否打开
     */
    public static final int STATE_ON = 1;
    /**
     * 是否关闭
     */
    public static final int STATE_OFF = 2;
    /**
     * Protected so that subclasses can read it directly when drawing; TextBlock adds it to left
     * and paddingX to get the right edge of a highlight or underline.
     */
    protected float width = 0;
    /**
     * Stays -1 until setBlockId is called.
     */
    private int blockId = -1;
    private float baseline = 0;
    private float left;

    private float top;
    private String text = "";
    private float paddingX = 0;
    /**
     * Protected, like large, so that subclass copy and draw methods read the flags without going
     * through the getters.
     */
    protected boolean highlighted = false;
    protected boolean large = false;

    public float getWidth() {
        return width;
    }

    public int getBlockId() {
        return blockId;
    }

    public float getBaseline() {
        return baseline;
    }

    public String getText() {
        return text;
    }

    public float getPaddingX() {
        return paddingX;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    /**
     * Returns true when the block consumes the event.
     */
    public abstract boolean onTouch(MotionEvent event);

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isLarge() {
        return large;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * 清理实例变量
     */
    public abstract void clear();

    /**
     * May return null, as EmptyBlock does.
     */
    public abstract BaseBlock copy();

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract boolean hasText();

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public void setBaseline(float baseline) {
        this.baseline = baseline;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setLarge(boolean large) {
        this.large = large;
    }

    public void setText(String word) {
        this.text = word;
    }

    public void setPaddingX(float paddingX) {
        this.paddingX = paddingX;
    }

    /**
     * 释放内存
     */
    public abstract void release();

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    /**
     * 取类型
     *
     * @return
     */
    public abstract int getType();
}
