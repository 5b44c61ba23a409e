/*
 * Shows one ranking list for the channel passed in its arguments, filtered by a sub-channel chosen
 * from labels cached under "key_b_rank_titles". Pull-to-refresh, retry and label selection all
 * reset to page 1. Load-more requests the page after those the adapter already holds. Every path
 * ends in loadRankList, which tags each request with an increasing requestSeq and drops any
 * response that is not the latest. finishLoading then closes the refresh and load-more states.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.RequestCallback;

import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookRankBean;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request.BookRankRequest;
import com.tortemex.fread.bookstore.view.apadter.HorizontalBookAdapter;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.labelselectView.LabelAdapter;
import com.tortemex.fread.commonlib.view.widget.labelselectView.LabelSelectView;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class RankItemFragment extends BaseFragment {
    private static final String KEY_BUNDLE_TITLE = "key_bundle_title";
    private RecyclerView recyclerView;
    private LabelSelectView labelSelectView;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;

    private HorizontalBookAdapter rankAdapter;
    /**
     * Pages are 1-based. Page 1 replaces the adapter's books, and higher pages append to them.
     */
    private int pageIndex = 1;
    /**
     * Incremented once per request. Only the callback holding the current value may touch the
     * views.
     */
    private int requestSeq;
    private TabTitleIBean categoryTitle; // 主频道信息（当前频道）
    private TabTitleIBean selectedTitle; // 子频道信息 (已选子频道)
    private List<TabTitleIBean> tabTitles; // 子频道列表信息，用于构建子频道标签

    public static RankItemFragment newInstance(TabTitleIBean title) {
        RankItemFragment fragment = new RankItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_BUNDLE_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        loadRankList();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Continues from the adapter's own page count rather than a counter kept here. Example: 2
        // pages held means page 3 is requested.
        pageIndex = rankAdapter.getPageCount() + 1;
        loadRankList();
    }

    private void onRetryClick(View v) {
        emptyLayout.showLoading();
        pageIndex = 1;
        loadRankList();
    }

    private void onLabelSelected(List labels, int position) {
        selectedTitle = (TabTitleIBean) labels.get(position);
        pageIndex = 1;
        loadRankList();
    }

    private void loadRankList() {
        // A missing channel or sub-channel sends an empty class ID rather than null.
        String topClsId = categoryTitle == null ? "" : categoryTitle.getClsID();
        String subClsId = selectedTitle != null ? selectedTitle.getClsID() : "";
        final int seq = ++requestSeq;
        new BookRankRequest((AppCompatActivity) this.getActivity(), false, subClsId, topClsId, pageIndex, new RequestCallback() {
            @Override
            public void onFailure(String msg) {
                // Example: a refresh starts request 3, then a label tap starts request 4. When
                // request 3 answers, it is ignored so it cannot overwrite the newer filter's
                // results.
                if (seq != requestSeq) return;
                // Errors on later pages keep the loaded list visible; only a first-page failure
                // replaces it with the error view.
                if (pageIndex == 1) {
                    emptyLayout.showError();
                }
                finishLoading(true);
            }

            @Override
            public void onSuccess(Object result) {
                if (seq != requestSeq) return;
                BookRankBean rankData = (BookRankBean) result;
                List<BookStoreCellBean> rankList = rankData != null ? rankData.getContentList() : null;
                if (rankList != null && !rankList.isEmpty()) { // 请求成功，且拿到数据
                    if (pageIndex == 1) {
                        rankAdapter.setBooks(rankList); // 第一页填充数据
                    } else {
                        rankAdapter.appendBooks(rankList); // 分页数据填充数据
                    }

                    emptyLayout.reset();
                } else { // 请求成功，但是没有拿到数据
                    if (pageIndex == 1) {
                        emptyLayout.showEmpty();
                        // An empty first page also clears the books, so results from a previous
                        // label do not stay under the empty view.
                        rankAdapter.setBooks(null);
                    }
                }
                // 一页为10条，给"没有更多数据"提示
                finishLoading(!(rankList == null || rankList.size() < 10));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_item_layout;
    }

    /**
     * Ends both the refresh and load-more states on every outcome, because either gesture may have
     * started the request.
     */
    public void finishLoading(boolean hasMore) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        refreshLayout.setNoMoreData(!hasMore);
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        // A missing bundle or argument leaves categoryTitle null, which loadRankList and the
        // adapter title treat as "".
        categoryTitle = bundle == null ? null : (TabTitleIBean) bundle.getSerializable(KEY_BUNDLE_TITLE);

        String rankTitleStr = PreferenceUtils.getString("key_b_rank_titles");
        if (!TextFormatUtils.isBlank(rankTitleStr)) {
            tabTitles = FastJsonUtils.parseArray(rankTitleStr, TabTitleIBean.class);
        }

        labelSelectView = rootView.findViewById(R.id.lab_select_view);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        rankAdapter = new HorizontalBookAdapter(this.getActivity(), (categoryTitle == null ? "" : categoryTitle.getTitleName()));
        recyclerView.setAdapter(rankAdapter);

        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(this::onRetryClick);
        emptyLayout.showLoading();

        // Labels are built before the first load, so the first-label selection below can apply
        // before that request is sent.
        setupLabels(tabTitles);
        loadRankList();
    }

    public void setupLabels(List<TabTitleIBean> labels) {
        labelSelectView.setAdapter(new LabelAdapter() {
            @Override
            public int getCount() {
                return labels == null ? 0 : labels.size();
            }

            @Override
            public String getLabel(int index) {
                return labels.get(index) == null ? "" : labels.get(index).getTitleName();
            }

            @Override
            public boolean isSelected(int index) {
                // Reports the first label as selected and records it as selectedTitle whenever the
                // view asks about index 0.
                if (index == 0) selectedTitle = labels.get(index);
                return index == 0;
            }
        });
        // Each tap stores the tapped label, resets to page 1 and reloads.
        labelSelectView.setOnLabelSelectListener(index -> RankItemFragment.this.onLabelSelected(labels, index));
    }
}
