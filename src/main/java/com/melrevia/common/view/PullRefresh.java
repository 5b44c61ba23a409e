/*
 * Declares a refresh callback and an abstract vertical container whose first child is a hidden
 * header TextView and whose second is the subclass's content view. The container intercepts a
 * downward drag once the content reports it can be pulled down. It then shows the header while the
 * finger stays below the touch-down point and hides it when the gesture ends.
 */
package com.melrevia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新：刷新回调与可下拉的容器
 */
public class PullRefresh {

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 竖直排列的头部提示与内容视图。内容在顶部可下拉时，向下拖动显示头部提示，松手收起。
     */
    public static abstract class PullToRefreshBase<T extends View> extends LinearLayout {
        private final TextView headerView;
        private float downY;

        public PullToRefreshBase(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(VERTICAL);
            headerView = new TextView(context);
            headerView.setGravity(android.view.Gravity.CENTER);
            headerView.setVisibility(GONE);
            addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // createRefreshableView runs inside this superclass constructor, so the subclass's own
            // field initializers have not run yet. Height 0 with weight 1 makes the content fill
            // the space below the header.
            addView(createRefreshableView(context, attrs), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }

        protected abstract T createRefreshableView(Context context, AttributeSet attrs);

        protected abstract boolean isReadyForPullDown();

        protected abstract boolean isReadyForPullUp();

        public void setRefreshingLabel(String label) {
            headerView.setText(label);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - downY > 20 && isReadyForPullDown()) {
                return true;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            headerView.setVisibility(action == MotionEvent.ACTION_MOVE && event.getY() > downY ? VISIBLE : GONE);
            // Returning true keeps the rest of the gesture coming here. UP and CANCEL end it, and
            // because they are not MOVE the header is hidden.
            return action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        }
    }
}
