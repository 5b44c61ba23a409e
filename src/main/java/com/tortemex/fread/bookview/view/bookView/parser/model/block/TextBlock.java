/*
 * Holds one run of text and its style and paints it onto a canvas at the position set through
 * BaseBlock. draw works on a copy of the caller's paint, so size, typeface and color changes never
 * leak back. It applies size and weight first, then the highlight box and underline, then the text
 * itself, so the text is painted over the box. content is what gets drawn, while the inherited
 * text only decides, through hasText, whether the block's own text color is used.
 */
package com.tortemex.fread.bookview.view.bookView.parser.model.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.melrevia.common.utils.CommonUtils;
import display.DisplayState;

/**
 * 文本块内容提供者
 * 
 * 
 */
public class TextBlock extends BaseBlock {

    /**
     * 正文
     */
    private String content = "";
    /**
     * 高亮颜色
     */
    private int highlightColor = 0x33F64344;
    /**
     * 字体颜色
     */
    private int textColor = 0xFF9E9898;

    /**
     * 文本块大小 相对
     */
    private float textSizeDelta;

    /**
     * 加粗
     */
    private boolean bold = false;

    /**
     * 下划线
     */
    private boolean underline = false;

    /**
     * 倾斜
     */
    private boolean italic = false;

    /**
     * 删除线
     */
    private boolean strikeThrough = false;

    /**
     * 间隔高度
     */
    private float lineHeight;

    /**
     * 分隔字间隔
     */
    private float letterSpacing;

    /**
     * 适应标点
     */
    private char[] punctuationChars = {' ', '"', '”', ';', '；', '.', '。', '?', '？', '!', '！', '…'};

    public TextBlock() {
    }

    public float getTextSizeDelta() {
        return textSizeDelta;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isUnderline() {
        return underline;
    }

    public String getContent() {
        return content;
    }

    public boolean isStrikeThrough() {
        return strikeThrough;
    }

    /**
     * Scans punctuationChars in order and stops at the first entry equal to ch; it returns true
     * only if the first character of content equals an entry seen before that point. For example,
     * with ch '.' the scan stops at index 5, so content starting with '"' (index 1) gives true,
     * but content starting with '。' (index 6) gives false. A ch that is not in the list lets every
     * entry be checked. content must be non-empty, as getFirstChar requires.
     */
    public boolean isBreakPunctuation(char ch) {
        for (int index = 0; index < punctuationChars.length; index++) {
            if (ch == punctuationChars[index]) {
                break;
            }
            if (this.getFirstChar() == punctuationChars[index]) {
                return true;
            }
        }
        return false;
    }

    public void setChar(char ch) {
        this.content = String.valueOf(ch);
    }

    public void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
    }

    public void setTextSizeDelta(float textSizeDelta) {
        this.textSizeDelta = textSizeDelta;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 释放
     */
    @Override
    public void release() {
    }

    @Override
    public int getType() {
        return BaseBlock.TYPE_TEXT;
    }

    /**
     * 清理实例变量
     */
    @Override
    public void clear() {
        // After this, draw skips the text and getFirstChar throws until setContent or setChar is
        // called again.
        this.content = null;
        setText(null);
    }

    @Override
    public boolean onTouch(MotionEvent event) {

        return false;
    }

    /**
     * strikeThrough, the colors, lineHeight, letterSpacing and the position are not carried over
     * to the copy.
     */
    @Override
    public BaseBlock copy() {
        TextBlock copied = new TextBlock();
        copied.setContent(this.content);
        copied.setTextSizeDelta(textSizeDelta);
        copied.setBlockId(getBlockId());
        copied.setBold(bold);
        copied.setUnderline(underline);
        copied.setHighlighted(highlighted);
        copied.setItalic(italic);
        copied.setLarge(large);
        copied.setBaseline(getBaseline());
        copied.setText(getText());
        copied.setWidth(getWidth());

        return copied;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        Paint tempPaint = new Paint(paint);
        if (0.0f != this.textSizeDelta) {
            // The size adjustments stack: a 40 px paint with a delta of 2 on a large block ends at
            // 46.
            tempPaint.setTextSize(tempPaint.getTextSize() + this.textSizeDelta);
        }
        if (isLarge()) {
            float textSize = tempPaint.getTextSize();
            tempPaint.setTextSize(textSize + 4);
        }
        if (this.bold) {
            Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            tempPaint.setTypeface(tf);
        }
        if (isHighlighted()) {
            int textColor = tempPaint.getColor();
            tempPaint.setColor(highlightColor);
            // The box spans from left to left plus paddingX plus width, and from top down to a
            // fifth of the text size below the baseline. The original color is restored afterwards
            // so that the underline and text don't inherit the highlight color.
            canvas.drawRect(getLeft(), getTop(),
                    getLeft() + getPaddingX() + width, getTop()
                    + getBaseline() + (tempPaint.getTextSize()) / 5, tempPaint);
            tempPaint.setColor(textColor);
        }
        if (this.underline) {
            // The underline sits at the same depth as the highlight's bottom edge and is drawn in
            // the paint's own color, since textColor is applied only after it.
            float startY = getTop() + getBaseline()
                    + tempPaint.getTextSize() / 5;
            tempPaint.setStrokeWidth(CommonUtils.dipToPx(1.5f));
            canvas.drawLine(getLeft(), startY, getLeft()
                    + getPaddingX() + width, startY, tempPaint);
        }
        // Without inherited text, the content is drawn in the caller's paint color rather than
        // textColor.
        if (hasText()) {
            tempPaint.setColor(textColor);
        }
        if (content != null && content.length() > 0) {
            canvas.drawText(DisplayState.convert(content), getLeft(), getTop()
                    + getBaseline(), tempPaint);
        }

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
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * 获取当前block的的首字符
     *
     * @return
     */
    public char getFirstChar() {
        // Throws when content is empty or null, and content is null after clear.
        char[] title = content.toCharArray();
        return title[0];
    }
}
