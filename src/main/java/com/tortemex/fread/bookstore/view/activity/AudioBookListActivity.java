/*
 * Shows a single-column list of audio books for one category passed in through the launching
 * Intent, and loads it in one request with no paging. initViews reads the title and an integer id
 * from the Intent extras, wires the back button, list, pull-to-refresh and empty view, then shows
 * the loading state and asks the presenter for the books. The presenter reports back through
 * showValue with the list or through showCodedMessage on failure. Both paths end in
 * updateLoadState, which stops the refresh spinner.
 */
package com.tortemex.fread.bookstore.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.presenter.AudioBookListPresenter;
import com.tortemex.fread.bookstore.view.apadter.SquareBookAdapter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.contract.BookListView;

import mvp.Presenter;

import java.util.List;

public class AudioBookListActivity extends FYBaseFragmentActivity implements BookListView {

    /**
     * Intent extra keys callers use to pass the page title and the category id; the id extra is
     * read as a string, not an int.
     */
    public static String TITLE_KEY = "audio_book_title";
    public static String MORE_ID_KEY = "audio_book_moreid";
    private FrameLayout flowParent;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private AudioBookListPresenter presenter = new AudioBookListPresenter(this);
    private SquareBookAdapter adapter;

    /**
     * Category id sent with every request; it stays fixed for the life of the screen because only
     * initViews sets it.
     */
    private int moreId = 0;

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
        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE_KEY);
        // The extra must hold a decimal integer string; Integer.parseInt throws
        // NumberFormatException for a missing or non-numeric value, so the screen cannot finish
        // initViews without it.
        moreId = Integer.parseInt(intent.getStringExtra(MORE_ID_KEY));

        TextView tvTitle = findViewById(R.id.nva_title);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setText(title);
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
        // Refresh and load more both send the same request with the same id, since no page number
        // is kept here.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // Load more is switched off, so the load-more listener above only fires if this is enabled
        // again.
        refreshLayout.setEnableLoadMore(false);

        emptyLayout = findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the empty or error view switches back to the loading state before the
                // request, so the user sees progress.
                emptyLayout.showLoading();
                loadData();
            }
        });
        emptyLayout.showLoading();
        loadData();
    }

    private void loadData() {
        presenter.loadAudioBooks(moreId);
    }

    /**
     * Stops both spinners after any response; passing false marks the footer as having no more
     * data, which happens when the list came back empty or null.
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
            case "ACTION_AUDIO_LIST": {
                // Raw cast: for this action the presenter delivers a List that the adapter takes
                // as books; other action strings fall through the switch and are ignored.
                List list = (List) object;
                if (list != null && !list.isEmpty()) {
                    // Each result replaces the adapter contents, so a refresh never duplicates
                    // rows.
                    adapter.setBooks(list);
                    emptyLayout.reset();
                } else {
                    // 列表为空时显示空页面
                    emptyLayout.showEmpty();
                }
                updateLoadState(list != null && !list.isEmpty());
                break;
            }
        }
    }

    @Override
    public void showCodedMessage(String messageAction, int code, String msg) {
        // On failure, books already shown stay visible and the error view appears only when
        // nothing has loaded yet; true is passed so the footer is not left in the no-more-data
        // state.
        if (adapter.getItemCount() <= 0) {
            emptyLayout.showError();
        } else {
            emptyLayout.reset();
        }
        updateLoadState(true);
    }
}
