/*
 * Shows a horizontally scrolling row of text labels from a LabelAdapter, with at most one
 * highlighted. setAdapter rebuilds every label as a TextView in a horizontal LinearLayout. A tap
 * notifies the listener, scrolls the label into view and moves the highlight. After each rebuild,
 * a one-shot pre-draw hook scrolls to the highlighted label once the labels have a width.
 */
package com.tortemex.fread.commonlib.view.widget.labelselectView;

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
import com.tortemex.android.common.R;

/**
 * use：可选择的label
 */

public class LabelSelectView extends HorizontalScrollView {

    private LinearLayout container;

    private int screenWidth;

    private int textColor = Color.parseColor("#333333");

    private int selectedTextColor = Color.parseColor("#FF3D3D");

    private int unselectedBg = 0;

    private int selectedBg = R.drawable.label_selected_bg;

    private TextView selectedView;

    private LabelAdapter adapter;

    private OnLabelSelectListener listener;

    public LabelSelectView(Context context) {
        super(context);
        initView();
    }

    public LabelSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LabelSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        setHorizontalScrollBarEnabled(false);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);

        // The adapter is still null here, so this only empties the container until setAdapter
        // runs.
        buildLabels();
    }

    private void scrollToView(View target) {
        // A label that has not been laid out has zero width and no real position, so nothing
        // scrolls.
        if (target == null || target.getWidth() <= 0) {
            return;
        }
        int[] array = new int[2];
        target.getLocationOnScreen(array);
        // With a 1080 px screen, a label at x 1200 and 200 wide scrolls by 1200 - 1080 + 200 =
        // 320. At x 1000 it overflows the right edge and scrolls by its width, 200. At x 100 it
        // stays put.
        int needMoveX = 0;
        if (array[0] > screenWidth) {
            needMoveX = array[0] - screenWidth + target.getWidth();
        } else if (target.getWidth() + array[0] > screenWidth) {
            needMoveX = target.getWidth();
        } else if (array[0] >= 0) {
            needMoveX = 0;
        } else {
            // the label lies left of the screen: scroll back by its offset
            needMoveX = array[0];
        }
        smoothScrollBy(needMoveX, 0);
    }

    private void buildLabels() {
        // Cleared first so that setSelectedStatus never restyles a label from the old set.
        selectedView = null;
        container.removeAllViews();
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final TextView label = new TextView(getContext());
            label.setPadding(CommonUtils.dipToPx(15.0F), CommonUtils.dipToPx(8.0F), CommonUtils.dipToPx(15.0F), CommonUtils.dipToPx(8.0F));
            label.setBackgroundResource(unselectedBg);
            label.setTextColor(textColor);
            // Label 0 is highlighted first, and each later label the adapter marks takes over. So
            // the last marked position wins, or position 0 if none is marked.
            if (i == 0 || adapter.isSelected(i)) {
                setSelectedStatus(label);
            }
            label.setText(adapter.getLabel(i));
            label.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no listener, or on the already highlighted label, nothing is notified
                    // or scrolled; the highlight update below still runs.
                    if (listener != null && selectedView != label) {
                        listener.onLabelSelect(position);
                        scrollToView(label);
                    }
                    setSelectedStatus(label);
                }
            });
            container.addView(label);
        }

        // Scrolling waits for the next pre-draw pass, after layout has given the labels a width.
        // The listener removes itself, so it runs once per rebuild.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                scrollToView(selectedView);
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Restores the previous label's plain colour and background, then styles the new one;
     * re-selecting the current label does nothing.
     */
    private void setSelectedStatus(TextView selectedLabel) {
        if (selectedView == selectedLabel) {
            return;
        }
        if (selectedView != null) {
            selectedView.setBackgroundResource(unselectedBg);
            selectedView.setTextColor(textColor);
        }
        selectedView = selectedLabel;
        selectedView.setTextColor(selectedTextColor);
        selectedView.setBackgroundResource(selectedBg);
    }

    public void setAdapter(LabelAdapter adapter) {
        this.adapter = adapter;
        buildLabels();
    }

    /**
     * May be set before or after setAdapter, because each click handler reads this field at tap
     * time.
     */
    public void setOnLabelSelectListener(OnLabelSelectListener listener) {
        this.listener = listener;
    }
}
