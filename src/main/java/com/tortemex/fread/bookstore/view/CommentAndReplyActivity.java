/*
 * Lists either a book's comments or the replies to one comment, chosen in onCreate by whether a
 * comment ID came in the intent (pageType 0 or 1). onCreate sets bookId, commentId and pageType,
 * then initPageViews builds the title, bottom bar, refresh layout and adapter and makes the first
 * loadComments call. Each load requests pageIndex; refresh, pull-up and a posted comment set it,
 * and the callback replaces or appends adapter data before updateRefreshState sets the load-more
 * and empty-view state. On reply pages the first item of page 1 is taken out and shown above the
 * list as the top comment.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.bookstore.request.CommentListRequest;
import com.tortemex.fread.bookstore.view.apadter.CommentListAdapter;
import com.tortemex.fread.bookstore.view.widget.CommentItemView;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.view.other.CommentDialog;
import com.tortemex.fread.commonlib.view.widget.EnableEditText;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class CommentAndReplyActivity extends FYBaseFragmentActivity {

    /**
     * Intent extra for the comment whose replies are listed; an empty or absent value puts the
     * screen in comment mode.
     */
    public static final String COMMENT_ID_KEY = "comment_id_key";
    /**
     * Intent extra for the book ID, used by the comment dialog, the list request and the adapter's
     * jump tag.
     */
    public static final String COMMENT_BOOK_ID_KEY="comment_book_id_key";

    private int pageType;//评论为0，回复为1

    private String commentId;//一级评论Id
    private String bookId;
    /**
     * 1-based page for the next request; page 1 replaces the adapter contents, higher pages
     * append.
     */
    private int pageIndex=1;
    /**
     * True only until the first CommentListRequest has been built.
     */
    private boolean firstLoad=true;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommentListAdapter commentAdapter;
    private TextView titleView;
    private LinearLayout commentEmptyView;
    private LinearLayout emptyView;

    //一级评论容器
    private CommentItemView topCommentView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }
    /**
     * Called after every load, success or failure. hasMore false turns pull-up off. With no
     * adapter items the reply page shows emptyView and the comment page shows commentEmptyView;
     * with items both are hidden.
     */
    public void updateRefreshState(boolean hasMore) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        refreshLayout.setNoMoreData(!hasMore);
        if(commentAdapter!=null&&commentAdapter.getItemCount()>0){
            commentEmptyView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }else{
            if(pageType==1){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                commentEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Setup runs in initPageViews, called from onCreate once pageType, bookId and commentId have
     * been read from the intent.
     */
    @Override
    protected void initViews() {

    }
    /**
     * Reads pageType, bookId and commentId, so it must run only after onCreate has set them.
     */
    protected void initPageViews(){
        titleView = (TextView) findViewById(R.id.nva_title);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(pageType==1? getResources().getString(R.string.fy_reply_top_title):getResources().getString(R.string.fy_comment_title));
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAndReplyActivity.this.isFinishing()) return;
                finish();
            }
        });
        //进入评论对话框
        findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input goes through a dialog: reply mode posts against commentId, comment mode
                // posts against bookId and also logs a click event. After a post the list reloads
                // from page 1 so the new entry appears.
                if(pageType==1){
                    BookStorage.showReplyDialogWithListener(CommentAndReplyActivity.this,commentId,new CommentDialog.CommentListener(){
                        @Override
                        public void onPosted() {

                            pageIndex=1;
                            loadComments();
                        }
                    });
                }else{
                    StatisticsHelper.onEvent(CommentAndReplyActivity.this,"IF_BOOKCOVER_COMMENT_CLICK");
                    BookStorage.showCommentDialogWithListener(CommentAndReplyActivity.this,bookId,new CommentDialog.CommentListener(){
                        @Override
                        public void onPosted() {
                            pageIndex=1;
                            loadComments();
                        }
                    });
                }
            }
        });
        //设置底部评论编辑框
        EnableEditText commentEdt = (EnableEditText) findViewById(R.id.fy_comment_edt);
        commentEdt.setHint(app.AppContextHolder.context.getResources().getString(com.tortemex.android.common.R.string.fy_input_comments));
        // The inline box and button are made inert; typing happens in the dialog opened from the
        // bottom bar.
        commentEdt.setEtEnable(false);
        Button submit=(Button)findViewById(com.tortemex.android.common.R.id.fy_comment_submit);
        submit.setText(app.AppContextHolder.context.getResources().getString(com.tortemex.android.common.R.string.fy_publish));
        submit.setClickable(false);

        refreshLayout=findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                pageIndex=1;
                loadComments();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // The next page comes from the adapter's page count plus one, so with a count of 2
                // this requests page 3.
                pageIndex=commentAdapter.getPageCount()+1;
                loadComments();
            }
        });
        recyclerView=findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created once with the pageType already set; later loads only change its data.
        commentAdapter=new CommentListAdapter(this,pageType);
        commentAdapter.setJumpTag(bookId);
        recyclerView.setAdapter(commentAdapter);

        commentEmptyView=findViewById(R.id.comment_empty_view);
        emptyView=findViewById(R.id.empty_view);
        loadComments();
    }

    private void loadComments(){
        // firstLoad is passed as it stands and cleared after the request is built. Failure still
        // calls updateRefreshState(true), so pull-up stays on and the page can be asked for again.
        new CommentListRequest(this, firstLoad, commentId, bookId, pageIndex, new callback.RequestCallback() {
            @Override
            public void onFailure(String result) {
                updateRefreshState(true);
            }
            @Override
            public void onSuccess(Object o) {
                List<CommetIBean> commetIBeans= (List<CommetIBean>) o;
                int fetchedCount = commetIBeans != null ? commetIBeans.size() : 0;
                // Only on reply page 1 does the first item become the top comment; it is removed
                // so it isn't listed twice.
                if(pageType==1&&pageIndex==1){
                    if(commetIBeans!=null&&!commetIBeans.isEmpty()){
                        bindTopComment(commetIBeans.get(0));
                        commetIBeans.remove(0);
                    }
                }
                if (commetIBeans != null && !commetIBeans.isEmpty()) {
                    if(pageIndex==1){
                        commentAdapter.setComments(commetIBeans);
                    }else{
                        commentAdapter.appendComments(commetIBeans);
                    }
                }else{
                    // An empty page 1 clears the adapter; an empty later page leaves the loaded
                    // items untouched.
                    if(pageIndex==1){
                        commentAdapter.setComments(null);
                    }
                }
                // The count is taken before the top comment is removed. For example, 10 items on
                // reply page 1 leave 9 shown, and hasMore is still true.
                updateRefreshState(fetchedCount>=10);
            }
        });
        firstLoad=false;
    }

    /**
     * Does nothing on comment pages. On reply pages it reveals the top comment container and fills
     * its view in type 1 with the divider hidden.
     */
    public void bindTopComment(CommetIBean commetIBean){
        if(pageType==1){
            findViewById(R.id.comment_item_root).setVisibility(View.VISIBLE);
            topCommentView=findViewById(R.id.ac_comment_item_view);
            topCommentView.setType(1);
            topCommentView.setDividerVisiable(View.INVISIBLE);
            topCommentView.setCommentIBean(commetIBean);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId=getIntent().getStringExtra(COMMENT_BOOK_ID_KEY);
        commentId=getIntent().getStringExtra(COMMENT_ID_KEY);
        // Must run before initPageViews, which reads pageType for the title, the adapter and the
        // dialog choice.
        pageType=TextFormatUtils.isEmpty(commentId)?0:1;
        initPageViews();
    }
}
