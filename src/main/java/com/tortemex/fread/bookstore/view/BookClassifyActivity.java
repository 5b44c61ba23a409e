/*
 * Shows a paged list of books for one category, optionally with a row of sub-category labels that
 * switch the category. initViews reads the intent, wires the views and asks the presenter for the
 * first page and, when enabled, for the label list. The presenter answers through
 * showClassifyList, showBookList and showLoadError. requestPage records the page asked for, and
 * pageNum takes that value only once a result arrives. Refresh, load-more, retry and label changes
 * all go through loadBooks.
 */
package com.tortemex.fread.bookstore.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.ClassifyBean;
import com.tortemex.fread.bookstore.presenter.BookClassifyPresenter;
import com.tortemex.fread.bookstore.view.apadter.HorizontalBookAdapter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.labelselectView.LabelAdapter;
import com.tortemex.fread.commonlib.view.widget.labelselectView.LabelSelectView;

import java.util.List;

/**
 * 分类书单：intent_key_cls_ids 为分类，intent_key_is_show 为 "1" 时显示子分类标签，每页 10 本
 */
public class BookClassifyActivity extends FYBaseFragmentActivity {
    private BookClassifyPresenter presenter;
    private HorizontalBookAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private LabelSelectView labelSelectView;
    private String classifyIds;
    /**
     * The last page whose result was shown; load-more asks for pageNum + 1.
     */
    private int pageNum = 1;
    /**
     * The page of the most recent loadBooks call, copied into pageNum when its result is shown.
     */
    private int requestPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_classify_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        classifyIds = getIntent().getStringExtra("intent_key_cls_ids");
        String titleName = getIntent().getStringExtra("intent_key_title_name");
        TextView title = findViewById(R.id.nva_title);
        title.getPaint().setFakeBoldText(true);
        title.setText(titleName == null ? "" : titleName);
        findViewById(R.id.nva_back).setOnClickListener(v -> finish());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HorizontalBookAdapter(this, titleName == null ? "" : titleName);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(layout -> loadBooks(1));
        refreshLayout.setOnLoadMoreListener(layout -> loadBooks(pageNum + 1));

        emptyLayout = findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(v -> {
            emptyLayout.showLoading();
            loadBooks(1);
        });
        // The loading view shows before any request is made and stays until showBookList or
        // showLoadError changes it.
        emptyLayout.showLoading();

        labelSelectView = findViewById(R.id.lab_select_view);
        presenter = new BookClassifyPresenter(this);
        // Only the exact string "1" enables labels; any other value, or a missing extra, hides the
        // label row.
        if ("1".equals(getIntent().getStringExtra("intent_key_is_show"))) {
            presenter.loadClassifyList(classifyIds);
        } else {
            labelSelectView.setVisibility(View.GONE);
        }
        loadBooks(1);
    }

    private void loadBooks(int page) {
        // Set before the request so that showBookList knows which page the result belongs to; a
        // null category id is sent as an empty string.
        requestPage = page;
        presenter.loadBookList(classifyIds == null ? "" : classifyIds, page);
    }

    public void showClassifyList(List<ClassifyBean> classifies) {
        if (classifies == null || classifies.isEmpty()) {
            labelSelectView.setVisibility(View.GONE);
            return;
        }
        labelSelectView.setAdapter(new LabelAdapter() {
            @Override
            public int getCount() {
                return classifies.size();
            }

            @Override
            public String getLabel(int index) {
                return classifies.get(index) == null ? "" : classifies.get(index).getTitleName();
            }

            @Override
            public boolean isSelected(int index) {
                // A label shows as selected when its clsID equals the current classifyIds;
                // TextUtils.equals treats two nulls as equal.
                return classifies.get(index) != null && TextUtils.equals(classifyIds, classifies.get(index).getClsID());
            }
        });
        labelSelectView.setOnLabelSelectListener(index -> {
            // Choosing a label replaces classifyIds and reloads from page 1, so the list restarts
            // instead of appending; a null entry sends an empty id.
            classifyIds = classifies.get(index) == null ? "" : classifies.get(index).getClsID();
            emptyLayout.showLoading();
            loadBooks(1);
        });
    }

    public void showBookList(List<BookStoreCellBean> books) {
        // pageNum advances only when a result arrives, so after a failed load-more the next
        // load-more asks for the same page again.
        pageNum = requestPage;
        if (books != null && !books.isEmpty()) {
            if (pageNum == 1) {
                adapter.setBooks(books);
            } else {
                adapter.appendBooks(books);
            }
            emptyLayout.reset();
        } else if (pageNum == 1) {
            adapter.setBooks(null);
            emptyLayout.showEmpty();
        }
        // A full page of 10 means more may exist. For example, 10 books keeps load-more on, while
        // 7 calls setNoMoreData(true).
        finishRefresh(books != null && books.size() >= 10);
    }

    public void showLoadError() {
        emptyLayout.showError();
    }

    public void finishRefresh(boolean hasMore) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(!hasMore);
    }
}
