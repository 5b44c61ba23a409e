/*
 * Draws one of a small set of inline views chosen by viewType, which defaults to Button: either a
 * horizontal line or an inflated pay-view layout rendered to a bitmap, while PayView draws
 * nothing. Baseline and padding live in this class's own fields, which start at 0 because no
 * constructor sets them. onTouch also dispatches on viewType, but it always returns false, so it
 * never consumes an event.
 */
package com.tortemex.fread.bookview.view.bookView.parser.model.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import app.AppContextHolder;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.bookview.R;
import com.tortemex.fread.framework.utils.BitmapUtils;
import com.tortemex.fread.framework.utils.LogUtils;

/**
 * 自定义view的block
 * 
 */
public class CustomViewBlock extends BaseBlock {
    /**
     * Backs getPaddingX and setPaddingX in place of BaseBlock's field, and baseline2 does the same
     * for the baseline.
     */
    private float paddingX2;

    private float baseline2;
    private String label;
    private int color = 0x33F64344;
    private char[] punctuation = {' ', '"', '”', ';', '；', '.', '。', '?', '？', '!', '！', '…'};

    private ViewType viewType = ViewType.Button;

    enum ViewType {
        Line, Button, PayView
    }

    public char[] getPunctuation() {
        return punctuation;
    }

    public int getColor() {
        return color;
    }

    private void logTouch(MotionEvent event) {
        event.getAction();
        LogUtils.trace();
        LogUtils.log("onTouchEvent x:" + event.getX() + " y:" + event.getY());
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPunctuation(char[] punctuation) {
        this.punctuation = punctuation;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }


    @Override
    public void clear() {
        setText(null);
    }

    @Override
    public BaseBlock copy() {
        // The copy keeps the id, flags, baseline, text and width; its viewType goes back to Button
        // and its padding to 0.
        CustomViewBlock copied = new CustomViewBlock();
        copied.setBlockId(getBlockId());
        copied.setHighlighted(highlighted);
        copied.setLarge(large);
        copied.setBaseline(getBaseline());
        copied.setText(getText());
        copied.setWidth(getWidth());
        return copied;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        switch (viewType) {
            case Line:
                LogUtils.log("draw line");
                Paint linePaint = new Paint(paint);
                linePaint.setStrokeWidth(CommonUtils.dipToPx(0.5f));
                // The line runs along the block's top from left to the screen width minus left, so
                // it is inset by the same amount on both sides; with left at 30 on a 1080-wide
                // screen, it spans 30 to 1050.
                canvas.drawLine(getLeft(), getTop(), CommonUtils.getScreenWidth() - getLeft(), getTop(), linePaint);
                break;
            case Button:
                Paint buttonPaint = new Paint(paint);
                View buttonView = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.fy_pay_view, null);
                LogUtils.log("x:" + getLeft() + " y:" + getTop());
                // The bitmap is rendered at a fixed 800 by 400 regardless of screen size and
                // placed with its corner at left, top.
                canvas.drawBitmap(BitmapUtils.viewToBitmap(buttonView, 800, 400), getLeft(), getTop(),
                        buttonPaint);
                break;
            default:
                break;
        }


    }

    @Override
    public float getBaseline() {
        return baseline2;
    }



    @Override
    public float getPaddingX() {
        return paddingX2;
    }

    @Override
    public boolean hasText() {
        String text = getText();
        return (text != null && text.length() > 0);
    }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        LogUtils.log("onTouchEvent");
        // 判断view类型，然后做相应事情
        switch (viewType) {
            case Button:
                logTouch(event);
                break;
            case PayView:
                handlePayTouch(event);
        }


        return false;
    }

    @Override
    public void setBaseline(float baseline) {
        this.baseline2 = baseline;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }




    @Override
    public void setPaddingX(float paddingX) {
        this.paddingX2 = paddingX;
    }

    @Override
    public void release() {
    }

    @Override
    public int getType() {
        // Reports TYPE_BUTTON for every viewType, including Line.
        return BaseBlock.TYPE_BUTTON;
    }


    public String getLabel() {
        return label;
    }

    private void handlePayTouch(MotionEvent event) {

    }


}
