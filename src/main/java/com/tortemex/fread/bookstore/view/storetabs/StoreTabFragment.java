/*
 * Shows one bookstore channel as a RecyclerView inside a SmartRefreshLayout, with an EmptyLayout
 * for the loading, empty and error states. initViews wires pull-to-refresh and load-more to load,
 * shows cached items, then requests page 0. load is the single path for network pages: it replaces
 * or appends items and ends both spinners. pageNum holds the last page that loaded, and that value
 * decides the next load-more page.
 */
package com.tortemex.fread.bookstore.view.storetabs;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.apadter.BookStoreTabAdapter;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.http.ktnet.HttpResult;
import com.tortemex.http.ktnet.HttpResultObserver;
import com.tortemex.http.ktnet.ResponseException;

import java.util.List;

import bookstore.BookStoreRepository;

/**
 * 书城的一个频道：先显示缓存，再拉第 0 页（首屏）；加载更多从第 2 页起（“猜你喜欢”续页）
 */
public class StoreTabFragment extends BaseFragment {
    private static final String KEY_BUNDLE_TITLE = "key_bundle_title";
    private final BookStoreRepository repository = new BookStoreRepository();
    private BookStoreTabAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private String titleId = "";
    /**
     * Set only on success, so a failed load-more asks for the same page again.
     */
    private int pageNum = 0;

    /**
     * The title travels in the arguments Bundle so the fragment can read it after being recreated.
     */
    public static StoreTabFragment newInstance(TabTitleIBean title) {
        StoreTabFragment fragment = new StoreTabFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_BUNDLE_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_room_item_layout;
    }

    @Override
    protected void initViews() {
        // A non-null adapter means setup already ran, so a repeated call does nothing.
        if (adapter != null) {
            return;
        }
        TabTitleIBean title = getArguments() == null ? null : (TabTitleIBean) getArguments().getSerializable(KEY_BUNDLE_TITLE);
        if (title != null && title.getTitleID() != null) {
            titleId = title.getTitleID();
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BookStoreTabAdapter(getActivity(), title == null ? "" : title.getTitleName());
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(layout -> load(0));
        // Page 1 is skipped: after page 0, max(0, 1) + 1 gives 2, and after page 2 the next is 3.
        refreshLayout.setOnLoadMoreListener(layout -> load(Math.max(pageNum, 1) + 1));

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(v -> {
            emptyLayout.showLoading();
            load(0);
        });
        emptyLayout.showLoading();
        // Cached items apply only when non-empty, so an empty cache leaves the loading view up
        // until the network answers.
        repository.getCachedStoreList(titleId).observe(getViewLifecycleOwner(), result -> {
            if (result.getData() != null && !result.getData().isEmpty()) {
                adapter.setItems(result.getData());
                emptyLayout.reset();
            }
        });
        load(0);
    }

    private void load(int page) {
        repository.getStoreList(titleId, page).observe(getViewLifecycleOwner(), new HttpResultObserver<HttpResult<List<BookStoreTypeIBean>>>() {
            @Override
            public void onSuccess(HttpResult<List<BookStoreTypeIBean>> result) {
                List<BookStoreTypeIBean> items = result.getData();
                pageNum = page;
                // Page 0 replaces everything and drops appended pages; later pages append only a
                // non-null result.
                if (page == 0) {
                    adapter.setItems(items);
                } else if (items != null) {
                    adapter.appendItems(items);
                }
                if (adapter.getItemCount() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.reset();
                }
                // Page 0 keeps load-more enabled; a later page that returns null or no items ends
                // it, for example an empty page 3.
                finishLoading(page == 0 || (items != null && !items.isEmpty()));
            }

            @Override
            public void onError(ResponseException e) {
                // When items are already shown, an error leaves them in place and the error view
                // stays hidden.
                if (adapter.getItemCount() == 0) {
                    emptyLayout.showError();
                }
                // Load-more stays enabled after an error so it can be retried.
                finishLoading(true);
            }
        });
    }

    private void finishLoading(boolean hasMore) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(!hasMore);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers calls made before initViews creates the adapter.
        if (adapter != null) {
            adapter.startBannerAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopBannerAutoScroll();
        }
    }
}
