/*
 * Wraps a NestedScrollView in the shared pull-to-refresh base. Pull-down is allowed only at the
 * top, and a registered load-more listener is called whenever a scroll leaves the view unable to
 * scroll further down.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.melrevia.common.view.PullRefresh.PullToRefreshBase;

public class PullToNestedScrollView extends PullToRefreshBase<NestedScrollView> {


    NestedScrollView scrollView;
    private LoadMoreListener loader;

    public PullToNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Direction -1 checks upward scrolling, so pull-down starts only once the content is at
        // its top.
        return !scrollView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return true;
    }


    public void showRefreshComplete() {
        setRefreshingLabel("刷新完成");
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        scrollView = new NestedScrollView(context);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Direction 1 checks downward scrolling. This runs on every scroll change, so the
                // listener can be called several times while the view stays at the bottom.
                if(!scrollView.canScrollVertically(1)&&loader != null){
                    loader.onLoadMore();
                }
            }
        });
        return scrollView;
    }

    public void setLoader(LoadMoreListener loader) {
        this.loader = loader;
    }

    public interface LoadMoreListener{
        void onLoadMore();
    }
}
