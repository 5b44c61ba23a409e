/*
 * A blank FFAdView whose layout params span the parent's full width and take the parent's measured
 * height once it is known.
 */
package com.dordevel.ffadsdk.FFCore.layout;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 空白占位广告：铺满父布局，没有内容，只参与曝光检测
 */
public class FFEmptyAdView extends FFAdView {

    public FFEmptyAdView(Context context, ViewGroup parent) {
        super(context);
        // A parent that has not been laid out yet reports height 0, so the view falls back to
        // MATCH_PARENT, while a laid-out parent of 600 px gives a fixed 600. The parent is read
        // only for its size; the view is not added to it.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getHeight() > 0 ? parent.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
