/*
 * Shows a paged list of VIP audio books, one page per presenter request. The page field is the
 * shared state: refresh and retry set it to 1, load more increments it, and loadData always sends
 * its current value. Results arrive in showValue, where page 1 replaces the adapter contents and
 * later pages are appended. Failures arrive in showCodedMessage, which steps page back so the same
 * page is requested again. Every response path ends in updateLoadState to stop the refresh and
 * load-more spinners.
 */
package com.tortemex.fread.bookstore.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.presenter.VipAudioPresenter;
import com.tortemex.fread.bookstore.view.apadter.SquareBookAdapter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.contract.AudioPlayerView;

import mvp.Presenter;

import java.util.List;

/**
 * VIP音频书籍列表页
 */
public class VipAudioBookActivity extends FYBaseFragmentActivity implements AudioPlayerView {

    private VipAudioPresenter presenter = new VipAudioPresenter(this);

    private FrameLayout flowParent;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private SquareBookAdapter adapter;

    /**
     * 1-based page number of the most recent request; showValue reads it to choose between
     * replacing and appending, so it must still match the response being handled.
     */
    private int page = 1;

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{presenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_vip_audio_book_layout;
    }

    @Override
    protected void initViews() {
        TextView tvTitle = findViewById(R.id.nva_title);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setText(getResources().getString(R.string.fy_vip_audio_book_title));
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    finish();
                }
            }
        });

        flowParent = findViewById(R.id.fl_flow_parent);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SquareBookAdapter(this);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh starts over from the first page, so its result replaces the whole list.
                page = 1;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Moves to the next page before the request; showCodedMessage undoes this if the
                // request fails.
                page++;
                loadData();
            }
        });

        emptyLayout = findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                // Retry is reached from the empty or error view, so it also restarts at page 1.
                page = 1;
                loadData();
            }
        });
        emptyLayout.showLoading();
        loadData();
    }

    private void loadData() {
        presenter.loadVipAudioBooks(page);
    }

    /**
     * Called after every response; an empty or null page sets the no-more-data state so the
     * load-more footer stops asking for further pages.
     */
    public void updateLoadState(boolean hasMoreData) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        refreshLayout.setNoMoreData(!hasMoreData);
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showToggleMessage(String msg, boolean isFail) {

    }

    @Override
    public void showValue(String action, Object object) {
        switch (action) {
            case "ACTION_GET_VIP_AUDIO_BOOK_LIST": {
                List list = (List) object;
                if (list != null && !list.isEmpty()) {
                    // Example: pull-to-refresh sets page to 1 and its result replaces the list;
                    // two load-mores then request pages 2 and 3, and each result is appended.
                    if (page == 1) {
                        adapter.setBooks(list);
                    } else {
                        adapter.appendBooks(list);
                    }
                    emptyLayout.reset();
                } else if (page == 1) {
                    // 第一页为空时显示空页面
                    emptyLayout.showEmpty();
                }
                // An empty page beyond the first leaves the shown books and the empty view as they
                // are; here it only turns on the no-more-data footer.
                updateLoadState(list != null && !list.isEmpty());
                break;
            }
        }
    }

    @Override
    public void showCodedMessage(String messageAction, int code, String msg) {
        // Rolls back the increment made by load more so the next attempt asks for the failed page
        // again; e.g. page 3 fails, page becomes 2, and the next load more requests 3 again. Page
        // 1 is never reduced.
        if (page > 1) {
            page--;
        }
        // Books already shown stay visible and the error view appears only when nothing has
        // loaded; true keeps load more available after a failure.
        if (adapter.getItemCount() <= 0) {
            emptyLayout.showError();
        } else {
            emptyLayout.reset();
        }
        updateLoadState(true);
    }
}
