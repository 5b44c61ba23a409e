/*
 * Shows a list of book sections fetched through FinishBookViewModel for the book ID in the intent,
 * with an EmptyLayout for loading, empty and error states. initViews wires the title bar, refresh
 * layout and retry button, then loadFinishedBooks observes the view model result and replaces or
 * appends adapter data by pageIndex. Pull-up never requests another page: its listener only closes
 * the footer and marks no more data. Banner auto-scroll in the adapter runs from onResume until
 * onStop.
 */
package com.tortemex.fread.bookstore.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.view.apadter.BookStoreTabAdapter2;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.http.ktnet.HttpResult;
import com.tortemex.http.ktnet.HttpResultObserver;
import com.tortemex.http.ktnet.ResponseException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import androidx.annotation.Nullable;

public class FinishBookActivity extends FYBaseFragmentActivity {
    private viewmodel.FinishBookViewModel viewModel;
    private BookStoreTabAdapter2 adapter;
    private RecyclerView recyclerView;
    private int pageIndex=1;
    /**
     * Intent extra key for the book ID; a missing value is sent to the view model as an empty
     * string.
     */
    public static final String INTENT_KEY_ID = "intent_key_id";
    private String bookId="";
    private EmptyLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_finish_book_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        viewModel= ViewModelProviders.of(this).get(viewmodel.FinishBookViewModel.class);
        Intent mIntent=getIntent();
        bookId= mIntent.getStringExtra(INTENT_KEY_ID);
        TextView tvTitle = (TextView) findViewById(R.id.nva_title);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setText(getResources().getString(R.string.fy_book_finish_title));
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FinishBookActivity.this.isFinishing()) return;
                finish();
            }
        });
        recyclerView=findViewById(R.id.recycler_view);
        adapter=new BookStoreTabAdapter2(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        refreshLayout= findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                pageIndex=1;
                loadFinishedBooks();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // No further page is requested here; the footer closes and the list is marked
                // finished at once.
                refreshLayout.finishLoadMore(true);
                refreshLayout.setNoMoreData(true);
            }
        });
        emptyLayout = findViewById(R.id.empty_layout);
        // Retry from the error or empty view shows the loading state and starts again at page 1.
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                pageIndex=1;
                loadFinishedBooks();
            }
        });
        emptyLayout.showLoading();
        loadFinishedBooks();
    }

    private void loadFinishedBooks(){
        // Each call observes the result the view model returns for this book ID and page, with
        // this activity as the lifecycle owner.
        viewModel.getFinishedBooks(bookId==null?"":bookId, pageIndex).observe(this, new HttpResultObserver<HttpResult<List<BookStoreTypeIBean>>>(){
            @Override
            public void onError(@Nullable ResponseException e) {
                // A failed page above the first steps back, so a failure at page 3 leaves
                // pageIndex at 2; at page 1 it stays 1.
                if(pageIndex>1){
                    pageIndex--;
                }
                emptyLayout.showError();
                updateRefreshState(true);
            }
            @Override
            public void onSuccess(HttpResult<List<BookStoreTypeIBean>> response) {
                List<BookStoreTypeIBean> bookTypes=response.getData();
                // Non-empty data clears the overlay; page 1 replaces the list and later pages
                // append to it.
                if (bookTypes != null && !bookTypes.isEmpty()) {
                    if(pageIndex==1){
                        adapter.setBookTypes(bookTypes);
                    }else{
                        adapter.appendBookTypes(bookTypes);
                    }
                    emptyLayout.reset();
                    updateRefreshState(true);
                }else {
                    // An empty page 1 shows the empty view and clears the list; an empty later
                    // page keeps what is loaded.
                    if(pageIndex==1){
                        emptyLayout.showEmpty();
                        adapter.setBookTypes(null);
                    }
                    updateRefreshState(false);
                }
            }
        });
    }

    /**
     * Ends both the refresh and load-more animations and sets no-more-data to true on every call.
     */
    public void updateRefreshState(boolean hasMore) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        refreshLayout.setNoMoreData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner auto-scroll starts each time the screen resumes and is stopped again in onStop.
        if (null != adapter) {
            adapter.startBannerAutoScroll();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != adapter) {
            adapter.stopBannerAutoScroll();
        }
    }
}
