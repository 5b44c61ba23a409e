/*
 * Combines a SmartRefreshLayout and a NestedScrollView, inflated from one layout, into a view that
 * offers pull-to-refresh and load-more around scrollable content. Listeners passed to the setters
 * are stored and attached to the refresh layout straight away. finishRefreshing ends whichever of
 * the two gestures is running.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.tortemex.fread.usercenter.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SmartNestedScrollView extends RelativeLayout {

    private SmartRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loader;
    private boolean centerContent;

    public SmartNestedScrollView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.common_refresh_scrollview_layout,this);
        // centerContent is read during inflation, so only the two-argument constructor, which sets
        // it first, can center the content vertically.
        if(centerContent){
            RelativeLayout content = (RelativeLayout) v.findViewById(R.id.layout_content);
            content.setGravity(Gravity.CENTER_VERTICAL);
        }
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.smart_refresh_layout);
        scrollView = (NestedScrollView) v.findViewById(R.id.scrollview);
        if(refreshListener != null){
            refreshLayout.setOnRefreshListener(refreshListener);
        }
        if(loader != null){
            refreshLayout.setOnLoadMoreListener(loader);
        }
    }

    public void finishRefreshing(){
        // Both finish calls run, so one method ends either a refresh or a load-more without the
        // caller tracking which one started.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public NestedScrollView getRefreshableView() {
        return scrollView;
    }

    public void setLoader(OnLoadMoreListener loader) {
        this.loader = loader;
        // initView sets refreshLayout in every constructor, so this setter can attach the listener
        // immediately.
        refreshLayout.setOnLoadMoreListener(loader);
    }

    public void setPullToRefreshListener(OnRefreshListener listener){
        this.refreshListener = listener;
        refreshLayout.setOnRefreshListener(listener);
    }

    public SmartNestedScrollView(Context context, boolean centerContent) {
        super(context);
        this.centerContent = centerContent;
        initView(context);
    }



}
