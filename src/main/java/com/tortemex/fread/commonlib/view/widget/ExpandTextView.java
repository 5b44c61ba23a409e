/*
 * A text view that cuts long text to a set number of lines ending in "...", with a caller-supplied
 * ImageView that toggles between the cut form and the full text. setTextStr stores and shows the
 * full text, then waits for the next pre-draw pass, when the line count is known, to decide on
 * truncation and button visibility. The button's click flips the expanded flag, swaps its icon and
 * calls setTextStr again with the stored text. setExpandButton hides the button, so it must come
 * before setTextStr for the button to appear.
 */
package com.tortemex.fread.commonlib.view.widget;

import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortemex.fread.framework.utils.TextFormatUtils;

public class ExpandTextView extends AppCompatTextView{

    /**
     * Default limit of 3 lines used by setTextStr's truncation.
     */
    private int maxLines = 3;
    private boolean expanded = false;
    private String fullText = "";
    private ImageView expandButton;

    public ExpandTextView(Context context) {
        super(context);
        init();
    }

    public ExpandTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public ExpandTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){

    }

    private void setExpandBtnVisiable(int visiable){
        if (expandButton != null)
        expandButton.setVisibility(visiable);
    }

    /**
     * Returns only this field; setMaxLines below does not pass the value to TextView, so the line
     * limit comes from the manual truncation.
     */
    @Override
    public int getMaxLines() {
        return maxLines;
    }

    public void setExpandButton(ImageView expandBtn, final int expandIcon, final int shrinkIcon) {
        this.expandButton = expandBtn;
        if (expandBtn == null) return;
        expandBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setIsExpand(!expanded);
                expandButton.setImageResource(expanded ? expandIcon : shrinkIcon);
                setTextStr(fullText);
            }
        });
        setExpandBtnVisiable(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setIsExpand(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * Shows the text; when collapsed and longer than maxLines it is cut with "..." and the button is shown.
     * @param text
     */
    public void setTextStr(String text) {
        // Blank text leaves the previous text and fullText unchanged.
        if (TextFormatUtils.isBlank(text)) return;
        fullText = text;
        setText(text);

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // Removes itself so each setTextStr call measures just once, after layout has
                // computed the line count.
                getViewTreeObserver().removeOnPreDrawListener(this);
                if (getLineCount() > maxLines) {
                    if (!expanded) {//collapse
                        setExpandBtnVisiable(VISIBLE);
                        // With maxLines 3 and the third line ending at index 120, characters 0 to
                        // 117 are kept and "..." is appended.
                        int lineEndIndex = getLayout().getLineEnd(maxLines - 1);
                        String text = getText().subSequence(0, lineEndIndex - 2) + "...";
                        setText(text);
                    }
                } else {
                    // When expanded with too many lines, neither branch changes the button, so it
                    // stays visible for collapsing.
                    setExpandBtnVisiable(GONE);
                }
                return true;
            }
        });
    }
}
