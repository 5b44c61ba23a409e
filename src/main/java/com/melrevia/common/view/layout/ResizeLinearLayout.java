package com.melrevia.common.view.layout;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLinearLayout extends LinearLayout {

    /**
     * 定义一个布局变换监听接口
     */
    public static interface OnLayoutListener {
        void onKeyboardShown(int diff);

        void onKeyboardHidden();
    }

    private boolean keyboardShown = false;
    private int maxHeight;
    private OnLayoutListener layoutListener;

    /**
     * 构造方法
     */
    public ResizeLinearLayout(Context context) {
        super(context);
        setSaveEnabled(false);
        /**
         * 让此布局可以点击
         */
        setClickable(true);
    }

    /**
     * 重写的构造方法
     */
    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSaveEnabled(false);
    }

    /**
     * 重写的构造方法
     */
    public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSaveEnabled(false);
    }

    /**
     * 布局时调用此方法
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 测量视图的尺寸
     *
     * @param widthMeasureSpec  This is a packed integer made from the {@link MeasureSpec} values
     *                          for the horizontal axis.
     * @param heightMeasureSpec This is a packed integer made from the {@link MeasureSpec} values
     *                          for the vertical axis.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 恢复视图保存的状态
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * 当尺寸改变时调用这个方法，用来判断软键盘的显示与隐藏
     *
     * @param w    Current width of this view.  表示当前的宽度
     * @param h    Current height of this view.  表示当前的高度
     * @param oldw Old width of this view.       表示旧的宽度
     * @param oldh Old height of this view.      表示旧的高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        keyboardShown = false;
        if (h < oldh && oldh > 0) {
            if (maxHeight == 0) {
                maxHeight = h;
            }
        }
        if (h < oldh) {
            keyboardShown = true;

        } else if (h > maxHeight || maxHeight == 0) {
            /**
             * 如果是平常初始化的时候的话，会进入此条件语句 keyboardShown=false
             * 同时，如果同时小键盘关闭的时候也会进入此条件语句
             */
            keyboardShown = false;
        } else {
            keyboardShown = true;
        }
        if (!keyboardShown && oldh != 0) {
            layoutListener.onKeyboardHidden();
        }
        if (h < oldh) {
            layoutListener.onKeyboardShown(oldh - h);
        }
    }

    public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.layoutListener = onLayoutListener;
    }
}
