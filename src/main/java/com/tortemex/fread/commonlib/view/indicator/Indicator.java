/*
 * Declares the callback that styles indicator tabs while pages are being dragged.
 */
package com.tortemex.fread.commonlib.view.indicator;

import android.view.View;

/**
 * 页面指示器
 */
public interface Indicator {

    /** 标签随页面滑动变化的样式;percent 为选中程度,1 为完全选中 */
    interface OnTransitionListener {
        void onTransition(View view, int position, float percent);
    }
}
