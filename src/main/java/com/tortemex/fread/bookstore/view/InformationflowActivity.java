/*
 * Shows a hot-spot feed in a RecyclerView, loaded from HotSpotRequest with pageCount as the page
 * argument. Pull-to-refresh and reaching the last row while idle both call loadData; isRefresh
 * decides whether results go through addMoreData with a jump to the top or are appended through
 * addItems. isLoading keeps the scroll listener from starting another request while one runs. An
 * offline failure swaps the list for an error layout whose button retries; other outcomes show a
 * short message over parentLayout. Tapping an item sends a count request, then opens a book or a
 * web page.
 */
package com.tortemex.fread.bookstore.view;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.JsonUtils;
import com.melrevia.common.view.base.BaseRecyclerAdapter;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.HotSpotInfo;
import com.tortemex.fread.bookstore.request.BiCountInfoRequest;
import com.tortemex.fread.bookstore.request.HotSpotRequest;
import com.tortemex.fread.bookstore.view.apadter.InformationFlowAdapter;
import com.tortemex.fread.bookstore.view.message.MessageManager;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.framework.utils.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class InformationflowActivity extends FYBaseFragmentActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private InformationFlowAdapter adapter;

    private FrameLayout parentLayout;
    private View loadingLayout;
    private View errorLayout;

    /**
     * Sent with each request and raised by one for each non-empty result, so it counts loads that
     * returned data, starting at 0.
     */
    private int pageCount=0;
    /**
     * Picks how onSuccess merges results: true for the first load and pull-to-refresh, false for
     * scroll loads.
     */
    private boolean isRefresh=true;

    /**
     * Set before refresh and scroll loads and cleared in onSuccess and onFailure; the scroll
     * listener starts no load while it is true.
     */
    private boolean isLoading=false;

    /**
     * Updated in onScrolled and compared with the item count to detect that the last row is on
     * screen.
     */
    private int lastVisiblePosition=0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_informationflow;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initViews() {
        parentLayout = (FrameLayout) findViewById(R.id.information_flow_parent);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Built-in load more is off; further pages come from the scroll listener set in
        // initListeners.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView) findViewById(R.id.information_flow_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        errorLayout = findViewById(R.id.errer_layout);
        adapter = new InformationFlowAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(adapter.createItemDecoration());
        errorLayout.findViewById(R.id.errer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载
                adapter.setHasMore(true);
                // loadData hides the visible error layout before sending; the request reuses the
                // current isRefresh and pageCount.
                loadData();
            }
        });
        loadingLayout = findViewById(R.id.loading_progress_layout);
        initListeners();
        loadData();
    }

    private void initListeners() {

        findViewById(R.id.information_flow_actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //刷新监听
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                isRefresh = true;
                isLoading = true;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            }
        });
        //条目点击监听
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                HotSpotInfo hotSpotInfo = (HotSpotInfo) data;
                Log.e("HotSpotInfo", JsonUtils.toJson(data));
                // A count is sent for the item's ID before navigating.
                BiCountInfoRequest.sendBiCount(InformationflowActivity.this, hotSpotInfo.getId());

                // Item type 1 opens the book by its ID; any other type opens the item's URL as a
                // web page.
                if (hotSpotInfo.getItemType() == 1) {
                    //书籍
                    BookStorage.openBook(InformationflowActivity.this, hotSpotInfo.getBookID());
                } else {
                    //H5页面
                    AppConstants.openWebPage(InformationflowActivity.this, hotSpotInfo.getUrl(), "", AppConstants.defaultEntry);
                }
            }
        });
        //recycler滑动监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads only when scrolling has stopped, the last visible row is the last adapter
                // item, no load is running and the adapter reports more; with 20 items,
                // lastVisiblePosition 19 qualifies.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisiblePosition + 1 == adapter.getItemCount() && !isLoading) {
                    //加载更多
                    if (adapter.hasMore()) {
                        isLoading = true;
                        isRefresh = false;
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stores the last visible row for the idle check in onScrollStateChanged.
                lastVisiblePosition = ((LinearLayoutManager) InformationflowActivity.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    private void loadData() {
        // On a retry the error and loading layouts are hidden before the new request; otherwise
        // visibility stays as it is.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
        new HotSpotRequest(this, new HotSpotRequest.HotSpotListener() {
            @Override
            public void onFailure(String message) {
                LogUtils.clearMark();

                isLoading = false;
                finishRefreshing();//结束刷新 失败
                adapter.setHasMoreAndRefresh(false);
                // The error layout replaces the list only when it is not already showing and the
                // network is unavailable; other failures show the message as a short notice.
                if (errorLayout.getVisibility() == View.GONE && !CommonUtils.getInstance().isNetworkAvailable()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                } else {
                    MessageManager.show(parentLayout, message, 200L);
                }
            }

            @Override
            public void onSuccess(Object hostSpotList) {

                // Whenever the refresh layout is hidden, it is made visible on success; the
                // offline error path hides it.
                if (refreshLayout.getVisibility() != View.VISIBLE) {
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                finishRefreshing();//结束刷新
                isLoading = false;

                ArrayList items = (ArrayList) hostSpotList;
                int count = items != null ? items.size() : 0;
                // A non-empty result shows a count message, so 8 items put "8" into the string,
                // and advances pageCount; an empty one shows the no-data message and turns paging
                // off.
                if (items != null && count > 0) {
                    String messages = String.format(app.AppContextHolder.context.getString(R.string
                            .fy_recommendb_book), count + "");
                    MessageManager.show(parentLayout, messages, 200L);
                    pageCount++;
                } else {
                    MessageManager.show(parentLayout, app.AppContextHolder.context.getString(R.string
                            .fy_no_data), 200L);
                    adapter.setHasMoreAndRefresh(false);
                }
                // Refresh results go through addMoreData and the list jumps to the top; scroll
                // loads go through addItems. The log mark is set for refreshes and cleared
                // otherwise.
                if (isRefresh) {
                    LogUtils.mark("isPush");
                    adapter.addMoreData(items);
                    recyclerView.scrollToPosition(0);
                } else {
                    LogUtils.clearMark();
                    adapter.addItems(items);
                }
                // The first load ends here: the loading view is hidden and the list shown.
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String message) {
                finishRefreshing();//结束刷新 失败
                // Ends the animations, stops paging and shows the message; unlike onFailure it
                // never shows the error layout.
                adapter.setHasMoreAndRefresh(false);
                MessageManager.show(parentLayout, message, 200L);
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }
        }, pageCount);
    }

    /**
     * Ends both refresh and load-more animations; each request outcome calls it.
     */
    public void finishRefreshing() {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

}
