/*
 * A seek bar that draws evenly spaced tick marks after its normal drawing, and can draw the thumb
 * again on top of them. Each setter stores its value and calls invalidate, so the next onDraw uses
 * it.
 */
package com.tortemex.fread.bookview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 带刻度的拖动条：在进度条上等分画 rulerCount 个刻度（不含两端）
 */
public class RulerSeekBar extends SeekBar {
    private int rulerCount = 0;
    private int rulerWidth = 2;
    private boolean showTopOfThumb = false;
    private final Paint rulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RulerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRulerCount(int rulerCount) {
        this.rulerCount = rulerCount;
        invalidate();
    }

    public void setRulerWidth(int rulerWidth) {
        this.rulerWidth = rulerWidth;
        invalidate();
    }

    public void setRulerColor(int rulerColor) {
        rulerPaint.setColor(rulerColor);
        invalidate();
    }

    // 刻度画在滑块下面还是上面
    public void setShowTopOfThumb(boolean showTopOfThumb) {
        this.showTopOfThumb = showTopOfThumb;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Ticks cover the middle half of the content height: with a height of 40 they run from 10
        // to 30 below the top padding.
        int top = getPaddingTop() + height / 4;
        int bottom = top + height / 2;
        for (int i = 1; i <= rulerCount; i++) {
            // Dividing by rulerCount + 1 leaves a gap at each end: a width of 300 with 2 ticks
            // puts them at left + 100 and left + 200.
            float x = left + width * i / (float) (rulerCount + 1);
            canvas.drawRect(x - rulerWidth / 2f, top, x + rulerWidth / 2f, bottom, rulerPaint);
        }
        if (showTopOfThumb && getThumb() != null) {
            canvas.save();
            // Drawing the thumb again after the ticks puts it above them; the translate lines it
            // up with the padding and the thumb offset.
            canvas.translate(left - getThumbOffset(), getPaddingTop());
            getThumb().draw(canvas);
            canvas.restore();
        }
    }
}
