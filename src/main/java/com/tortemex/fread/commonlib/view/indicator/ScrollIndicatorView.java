/*
 * Lays tabs out in a LinearLayout inside a horizontal scroller and keeps the state that drawing
 * needs. onPageScrolled stores the current page and fraction, gives each tab a selection percent
 * through the listener, centres the current tab and invalidates. dispatchDraw then paints the bar
 * between the current tab and the next one from those same stored values.
 */
package com.tortemex.fread.commonlib.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.tortemex.fread.commonlib.view.indicator.slidebar.ColorBar;

/**
 * 可横向滚动的标签栏:选中标签下方画色条,标签样式随页面滑动渐变
 */
public class ScrollIndicatorView extends HorizontalScrollView {

    private final LinearLayout tabContainer;
    private final Paint barPaint = new Paint();
    private Indicator.OnTransitionListener styler;
    private ColorBar scrollBar;
    private boolean splitAuto;
    private int currentItem;
    private float offset;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the tab row to at least the scroller's width, which lets split
        // mode divide the full width.
        setFillViewport(true);
        tabContainer = new LinearLayout(context);
        addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** 为 true 时标签平分宽度 */
    public void setSplitAuto(boolean splitAuto) {
        // Read each time a tab is added, so set it before setAdapter builds the tabs; tabs that
        // already exist keep their old layout.
        this.splitAuto = splitAuto;
    }

    public void setOnTransitionListener(Indicator.OnTransitionListener styler) {
        this.styler = styler;
    }

    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    void addTab(View tab, OnClickListener clickListener) {
        tab.setOnClickListener(clickListener);
        // Zero width with weight 1 shares the row equally; otherwise each tab takes its own
        // content width.
        tabContainer.addView(tab, splitAuto ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    void removeAllTabs() {
        tabContainer.removeAllViews();
    }

    void onPageScrolled(int position, float positionOffset) {
        currentItem = position;
        offset = positionOffset;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // Example: position 2 and offset 0.3 give tab 2 a percent of 0.7, tab 3 a percent of
            // 0.3, and every other tab 0.
            float percent = i == position ? 1 - positionOffset : i == position + 1 ? positionOffset : 0;
            if (styler != null) {
                styler.onTransition(tabContainer.getChildAt(i), i, percent);
            }
        }
        View tab = tabContainer.getChildAt(position);
        if (tab != null) {
            // Centres the current tab: a tab left of 400, a tab width of 100 and a view width of
            // 600 scroll to 150. The scroller clamps targets outside its range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View tab = tabContainer.getChildAt(currentItem);
        if (scrollBar != null && tab != null) {
            View next = tabContainer.getChildAt(currentItem + 1);
            // Interpolates between the current tab and the next: left 0 and width 100, with the
            // next tab at left 100 and width 150, and offset 0.4 give left 40 and width 120. On
            // the last tab the bar simply matches that tab.
            float left = tab.getLeft() + (next == null ? 0 : (next.getLeft() - tab.getLeft()) * offset);
            float width = tab.getWidth() + (next == null ? 0 : (next.getWidth() - tab.getWidth()) * offset);
            barPaint.setColor(scrollBar.getColor());
            // The bar height is capped at the view height, and drawing it before super puts the
            // bar underneath the tabs.
            canvas.drawRect(left, getHeight() - Math.min(scrollBar.getBarHeight(), getHeight()), left + width, getHeight(), barPaint);
        }
        super.dispatchDraw(canvas);
    }
}
