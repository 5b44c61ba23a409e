/*
 * Builds a horizontally scrolling row of text tabs from a TabAdapter, which supplies the count,
 * the titles and the initial selection, and is told when a tab is selected. init reads the screen
 * width, adds one horizontal LinearLayout as the only child and calls buildTabs.
 * setOnTabSelectListener swaps the adapter and rebuilds the row. selectedTab tracks the
 * highlighted tab that the click handlers restyle. scrollToView brings a tab's right edge onto the
 * screen, once after the first pre-draw of each build and again on every click.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;

import tab.TabAdapter;

public class SelectTabLayout extends HorizontalScrollView {

    private TextView selectedTab;
    private TabAdapter tabSelectListener;
    private LinearLayout tabContainer;
    /**
     * The screen width is read once in init and used in scrollToView as the visible right edge,
     * compared against on-screen x coordinates.
     */
    private int screenWidth;
    private TextView firstTab;
    private boolean showTopPadding;

    public SelectTabLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        setHorizontalScrollBarEnabled(false);
        // showTopPadding is true only through the three-argument constructor, which assigns it
        // before calling init; every other constructor leaves it false.
        if (showTopPadding) {
            setPadding(0, CommonUtils.dpToPx(14.0F), 0, 0);
        }
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer);
        buildTabs();
    }

    public SelectTabLayout(Context context, boolean showTopPadding, TabAdapter tabSelectListener) {
        super(context);
        this.tabSelectListener = tabSelectListener;
        this.showTopPadding = showTopPadding;
        init();
    }

    public SelectTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void scrollToView(View view) {
        // Before the first layout the width is still 0 and this returns early, which is why
        // buildTabs defers its first call to a pre-draw listener.
        if (view == null || view.getWidth() <= 0) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        // Example with screenWidth 1080 and a tab 200 wide: at x 1200 it scrolls
        // 1200-1080+200=320, putting the tab's right edge at 1080; at x 1000 it scrolls 200. A tab
        // already fully on screen, or off the left edge, gives 0.
        int scrollX = 0;
        if (x > screenWidth) {
            scrollX = x - screenWidth + view.getWidth();
        } else if (x + view.getWidth() > screenWidth) {
            scrollX = view.getWidth();
        }
        smoothScrollBy(scrollX, 0);
    }

    private void buildTabs() {
        if (tabContainer == null) {
            return;
        }
        firstTab = null;
        selectedTab = null;
        tabContainer.removeAllViews();
        // With no adapter or no tabs the row stays empty; init takes this path from every
        // constructor except the three-argument one.
        if (tabSelectListener == null || tabSelectListener.getCount() <= 0) {
            return;
        }
        for (int i = 0; i < tabSelectListener.getCount(); i++) {
            final View itemView = View.inflate(getContext(), R.layout.select_classify_title_item_layout, null);
            final TextView textView = itemView.findViewById(R.id.tv_title);
            if(i == 0){
                firstTab = textView;
            }
            final int position = i;
            // Tabs the adapter marks as selected are highlighted and confirmed with setSelected(i,
            // true); if several are marked, each is highlighted but selectedTab ends on the last
            // one.
            if (tabSelectListener != null && tabSelectListener.isSelected(i)) {
                textView.setTextColor(Color.parseColor("#FF3D3D"));
                textView.setBackgroundResource(R.drawable.shape_classify_title_item_bg);
                selectedTab = textView;
                tabSelectListener.setSelected(i, true);
            }else{
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setTextColor(Color.parseColor("#22293E"));
            }
            textView.setText(tabSelectListener.getTitle(i));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already current returns here, so neither the styling
                    // nor the adapter is touched again.
                    if (selectedTab == textView) {
                        return;
                    }
                    if(selectedTab != null) {
                        selectedTab.setBackgroundColor(Color.TRANSPARENT);
                        selectedTab.setTextColor(Color.parseColor("#22293E"));
                    }
                    selectedTab = textView;
                    selectedTab.setTextColor(Color.parseColor("#FF3D3D"));
                    selectedTab.setBackgroundResource(R.drawable.shape_classify_title_item_bg);
                    if (tabSelectListener != null) {
                        // Clicks report the position with false as the second argument, while
                        // build-time selection passes true.
                        tabSelectListener.setSelected(position, false);
                        scrollToView(itemView);
                    }
                }
            });
            tabContainer.addView(itemView);
        }
        // When the adapter marks no tab, the first tab becomes the selection and the adapter is
        // told with setSelected(0, true).
        if(selectedTab == null && firstTab != null){
            firstTab.setTextColor(Color.parseColor("#FF3D3D"));
            firstTab.setBackgroundResource(R.drawable.shape_classify_title_item_bg);
            selectedTab = firstTab;
            if(tabSelectListener != null) {
                tabSelectListener.setSelected(0,true);
            }
        }
        // By pre-draw, layout has given the tabs their widths, so scrollToView can act. Removing
        // the listener makes it run once per build, and returning true lets that frame draw.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                scrollToView(selectedTab);
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Replacing the adapter rebuilds every tab, and the selection is re-read from isSelected
     * rather than kept from the old row.
     */
    public void setOnTabSelectListener(TabAdapter tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
        buildTabs();
    }
}
