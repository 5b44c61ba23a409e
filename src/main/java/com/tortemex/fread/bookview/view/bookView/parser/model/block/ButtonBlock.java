/*
 * Draws an inflated pay-view layout as a bitmap inside the page and hit-tests touches against a
 * fixed button rectangle within that bitmap. Each draw inflates the layout, records the rectangle
 * in buttonRect and paints the bitmap at left and top. onTouch converts the event to coordinates
 * relative to left and top and compares them with buttonRect, so draw must run before onTouch.
 * Baseline and horizontal padding are kept in fields of this class instead of BaseBlock's.
 */
package com.tortemex.fread.bookview.view.bookView.parser.model.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import app.AppContextHolder;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.ToastUtils;
import com.tortemex.bookview.R;
import com.tortemex.fread.framework.utils.BitmapUtils;
import com.tortemex.fread.framework.utils.LogUtils;

/**
 * 按钮view的block
 * 
 */
public class ButtonBlock extends BaseBlock {
    /**
     * These shadow BaseBlock's padding and baseline. The constructor seeds them from the screen
     * width in pixels and from DEFAULT_HEIGHT passed through dipToPx.
     */
    private float paddingX3;
    /**
     * Backs getBaseline and setBaseline, so BaseBlock's own baseline field is never read for this
     * class.
     */
    private float baseline3;
    private String label;
    private int color = 0x33F64344;
    private char[] punctuation = {' ', '"', '”', ';', '；', '.', '。', '?', '？', '!', '！', '…'};

    /**
     * Read once when the class is initialized, unlike draw, which calls getScreenWidth each time.
     */
    public static final float SCREEN_WIDTH = CommonUtils.getScreenWidth();
    public static final float DEFAULT_HEIGHT = 200F;

    public char[] getPunctuation() {
        return punctuation;
    }

    public int getColor() {
        return color;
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

    /**
     * 按钮的rect区域
     */
    private RectF buttonRect;


    @Override
    public void clear() {
        setText(null);
    }

    /**
     * paddingX3 starts at the full screen width in pixels, and baseline3 starts at the pixel
     * height of DEFAULT_HEIGHT, which is the same height draw uses for the bitmap.
     */
    public ButtonBlock() {
        paddingX3 = SCREEN_WIDTH;
        baseline3 = CommonUtils.dipToPx(DEFAULT_HEIGHT);
    }

    @Override
    public BaseBlock copy() {
        // The copy keeps the id, flags, baseline, text and width. paddingX comes from the new
        // instance's constructor, and label, color, punctuation, position and buttonRect are not
        // carried over.
        ButtonBlock copied = new ButtonBlock();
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
        Paint buttonPaint = new Paint(paint);
        View buttonView = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.fy_pay_view, null);
        float btnLeft = CommonUtils.dipToPx(20f);
        float btnTop = CommonUtils.dipToPx(80f);
        float btnRight = CommonUtils.getScreenWidth() - CommonUtils.dipToPx(20f);
        float btnBottom = CommonUtils.dipToPx(120f);
        // These coordinates are relative to the bitmap's top-left corner, not the canvas: a 20 dp
        // inset on both sides, from 80 dp to 120 dp down.
        buttonRect = new RectF(btnLeft, btnTop, btnRight, btnBottom);
        LogUtils.log("rectBtnPay left:" + buttonRect.left + "  right:" + buttonRect.right);
        LogUtils.log("x:" + getLeft() + " y:" + getTop());
        // The bitmap's origin lands at left, top, which is why onTouch subtracts those values
        // before comparing with buttonRect.
        canvas.drawBitmap(BitmapUtils.viewToBitmap(buttonView, CommonUtils.getScreenWidth(), CommonUtils.dipToPx(DEFAULT_HEIGHT)), getLeft(),
                getTop(), buttonPaint);

    }

    @Override
    public float getBaseline() {
        return baseline3;
    }



    @Override
    public float getPaddingX() {
        return paddingX3;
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
        // Translates the touch into the bitmap's coordinate space. For example, with top at 500
        // and buttonRect spanning 240 to 360 vertically, a touch at y 600 gives eventy 100, which
        // falls outside the rectangle.
        float eventx = event.getX() - getLeft();
        float eventy = event.getY() - getTop();
        LogUtils.log("eventx:" + eventx + " eventy:" + eventy);
        LogUtils.log("rectBtnPay.left:" + buttonRect.left);
        LogUtils.log("rectBtnPay.right:" + buttonRect.right);
        LogUtils.log("rectBtnPay.top:" + buttonRect.top);
        LogUtils.log("rectBtnPay.bottom:" + buttonRect.bottom);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.log("ACTION_DOWN");
                // The comparisons are strict, so a touch exactly on an edge misses; a hit on the
                // down event is reported as consumed.
                if (eventx > buttonRect.left && eventx < buttonRect.right) {
                    if (eventy > buttonRect.top && eventy < buttonRect.bottom) {
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                LogUtils.log("ACTION_MOVE");
                break;

            case MotionEvent.ACTION_UP:
                // Only a release inside the rectangle counts as a click and shows the toast; a
                // release outside falls through to the final return false.
                if (eventx > buttonRect.left && eventx < buttonRect.right) {
                    if (eventy > buttonRect.top && eventy < buttonRect.bottom) {
                        LogUtils.log("这里要相应点击事件了");
                        ToastUtils.showToast("点击了button");
                        return true;
                    }
                }
                LogUtils.log("ACTION_UP");
                break;

        }

        LogUtils.trace();
        LogUtils.log("onTouchEvent x:" + event.getX() + " y:" + event.getY());
        return false;
    }

    @Override
    public void setBaseline(float baseline) {
        this.baseline3 = baseline;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }



    @Override
    public void setPaddingX(float paddingX) {
        this.paddingX3 = paddingX;
    }


    @Override
    public void release() {
    }

    @Override
    public int getType() {
        return BaseBlock.TYPE_BUTTON;
    }


    public String getLabel() {
        return label;
    }



}
