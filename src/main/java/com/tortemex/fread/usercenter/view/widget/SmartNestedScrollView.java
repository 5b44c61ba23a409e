package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import c6.b_2;
import c6.d_2;

import com.tortemex.fread.usercenter.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SmartNestedScrollView extends RelativeLayout {

    private SmartRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private d_2 refreshListener;
    private b_2 loader;
    private boolean centerContent;

    public SmartNestedScrollView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.common_refresh_scrollview_layout,this);
        // centerContent must be set before initView runs; the two-argument constructor assigns it
        // first, and the one-argument constructor leaves it false.
        if(centerContent){
            RelativeLayout content = (RelativeLayout) v.findViewById(R.id.layout_content);
            content.setGravity(Gravity.CENTER_VERTICAL);
        }
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.smart_refresh_layout);
        scrollView = (NestedScrollView) v.findViewById(R.id.scrollview);
        if(refreshListener != null){
            refreshLayout.D(refreshListener);
        }
        if(loader != null){
            refreshLayout.P(loader);
        }
    }

    /**
     * Calls both methods on the refresh layout, in this order.
     */
    public void finishRefreshing(){
        refreshLayout.t();
        refreshLayout.O();
    }

    public NestedScrollView getRefreshableView() {
        return scrollView;
    }

    /**
     * Stores the loader and registers it right away, because initView has already run by the time
     * this can be called.
     */
    public void setLoader(b_2 loader) {
        this.loader = loader;
        refreshLayout.P(loader);
    }

    public void setPullToRefreshListener(d_2 listener){
        this.refreshListener = listener;
        refreshLayout.D(listener);
    }

    public SmartNestedScrollView(Context context, boolean centerContent) {
        super(context);
        this.centerContent = centerContent;
        initView(context);
    }



}
