package com.tortemex.fread.bookstore.view;

import androidx.annotation.Nullable;
import event.DownloadProgressEvent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.contract.BookDetailView;
import app.layout.OnRectChangedListener;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.EventBus;
import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.base.DialogCancelCallback;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookIBean;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.bookstore.model.UserBean;
import com.tortemex.fread.bookstore.presenter.BookDetailPresenter;
import com.tortemex.fread.bookstore.presenter.CommentPresenter;
import com.tortemex.fread.bookstore.view.widget.BookTypeTextView;
import com.tortemex.fread.bookstore.view.widget.CommentItemView;
import com.tortemex.fread.bookstore.view.widget.CountDownView;
import com.tortemex.fread.bookstore.view.widget.VBookDetailItemView;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.bookview.model.AddShelftEvent;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.mvp.presenter.VotePresenter;
import com.tortemex.fread.bookview.utils.BatchBuyDialogManager;
import com.tortemex.fread.bookview.view.dialog.BatchBuyDialog;
import com.tortemex.fread.bookview.view.dialog.BuySpecialOfferBookDialog;
import com.tortemex.fread.bookview.view.dialog.DownloadDialog;
import com.tortemex.fread.bookview.view.dialog.VoteDialog;
import com.tortemex.fread.bookview.view.download.util.DownloadConfirmManager;
import com.tortemex.fread.bookview.view.download.util.DownloadDirectoryManager;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.model.VoteSuccessEvent;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.mvp.presenter.FirstRechargePresenter;
import com.tortemex.fread.commonlib.mvp.presenter.SharePresenter;
import com.tortemex.fread.commonlib.mvp.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.view.widget.AutoScaleTextView;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.ExpandTextView;
import com.tortemex.fread.commonlib.view.widget.FlowLayout;
import com.tortemex.fread.commonlib.view.widget.ObservableScrollView;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.http.model.State;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import statistics.EventStatistics;
import mvp.Presenter;
import app.AppContextHolder;
import app.link.IntentNavigator;
import task.ChapterInfo2;
import baseview.ActionMessageView;
import viewcallback.DialogDismissView;
import viewcallback.DownloadStateView;
import contract.VoteView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the presenter and dialog callback interfaces so presenters, the download helper and
 * the vote dialog can report back to this one activity, which owns every view they update.
 */
public class BookDetailActivity extends FYBaseFragmentActivity implements View.OnClickListener, ActionMessageView, DialogDismissView, VoteView, BookDetailView
        , DownloadStateView, DownloadDialog.DownloadDialogListener, BatchBuyDialogManager.DismissCallback , VoteDialog.DismissListener{

    /**
     * Intent extra key holding the book id; initViews reads it, so whoever starts this activity
     * must put the id under this key, or bookId becomes null.
     */
    public static final String bookIdKey = "intent_key_book_id";
    /**
     * Each presenter is built with this activity as its view, and createPresenters hands all six
     * to the base class.
     */
    private CommentPresenter commentPresenter = new CommentPresenter(this);
    private BookDetailPresenter bookDetailPresenter = new BookDetailPresenter(this);
    private UserInfoPresenter userPresenter = new UserInfoPresenter(this);
    private FirstRechargePresenter rewardPresenter = new FirstRechargePresenter(this);
    private VotePresenter votePresenter = new VotePresenter(this);
    private SharePresenter sharePresenter = new SharePresenter(this);

    /**
     * Starts as "" but is replaced in initViews by the intent extra, which can be null; that is
     * why call sites pass bookId through null or empty checks before using it.
     */
    private String bookId = "";
    /**
     * Holds the last non-null reply from bindBookInfo; it stays null until the first reply
     * arrives, so click handlers fall back to "" for name, status, cover and chapter total.
     */
    private BookIBean bookBean;
    /**
     * Set by bindMonthlyDesc; bindBookInfo reads it only to decide whether a monthly member sees
     * the gift icon, treating a null value as not monthly.
     */
    private UserBean userBean;
    /**
     * Filled by the reward callback in onClick and consumed later when the first-recharge result
     * (or its failure) arrives, so the reward dialog is built from the info the user picked.
     */
    private RewardInfo rewardInfo;

    private TextView titleView;
    private ObservableScrollView scrollView;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;

    private ImageView bookCover;
    private BookTypeTextView bookTypeView;
    private AutoScaleTextView bookNameView;

    private TextView authorView, classifyView, stateView, contentNumView, priceView, rewardNumView, vipDescText;

    private RelativeLayout vipDescView, subscribeView,weeksVoteView,monthlyVoteView,subscribeContent,authorLayout;
    private ImageView vipIcon, arrowIcon,weekTicketIcon,monthlyTicketIcon,giveIcon;
    private TextView weeksVoteText,monthlyVoteText,weeksVoteDesc,monthlyVoteDesc;

    private LinearLayout shareButton;

    private CountDownView countDown;

    private TextView chapterName, chapterUpdateTime;
    private ExpandTextView descText;
    private RelativeLayout directoryRoot;

    private LinearLayout emptyCommentView,commentLayout,moreCommentButton;
    private RelativeLayout downloadView;
    private TextView downloadTips,downloadStatus;
    private TextView authorName, authorBooks, commentNum;

    private ImageView authorIcon;
    private CommentItemView commentOne, commentTwo, commentThree;

    private FlowLayout recommendLayout;
    private BatchBuyDialogManager downloadHelper;
    private LinearLayout copyrightLayout;
    private TextView copyrightAuthor, copyrightName;
    private ImageView addShelfIcon;
    private TextView addShelfText;

    /**
     * All three start true so the first reply fills every section; bindBookInfo clears each flag
     * after rebuilding its section. Refresh paths set recommendPending and commentPending again,
     * but nothing in this class sets descPending back to true, so only the first reply writes the
     * description.
     */
    private boolean recommendPending = true, commentPending = true, descPending = true;
    /**
     * Set when the download error dialog sends the user to sign in; the next successful user-info
     * reply in showValue consumes it and reopens the batch download dialog.
     */
    private boolean pendingDownload = false;

    /**
     * Tab index handed to VoteDialog as "position": the weekly button stores 0 while requesting
     * loadVote(1), and the monthly button stores 1 while requesting loadVote(0).
     */
    private int voteType;
    /**
     * The most recently shown vote dialog; it is dismissed before a new one replaces it, when a
     * vote succeeds and in onDestroy.
     */
    private VoteDialog voteDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_detail_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected Presenter[] createPresenters() {
        // Every presenter field appears here, so the base activity receives all of them together.
        return new Presenter[]{userPresenter, bookDetailPresenter,
                rewardPresenter, votePresenter, commentPresenter, sharePresenter};
    }

    @Override
    protected void initViews() {
        // Registers this activity for its @Subscribe handlers (login, shelf, vote success and
        // download progress); onDestroy unregisters it.
        com.melrevia.common.utils.EventBus.getDefault().register(this);
        // The named refresh event sets only commentPending, so the reload rebuilds author, vote
        // and comment sections while the recommendation list stays as it is; onDestroy removes all
        // listeners under this name.
        EventBus.getInstance().register("event_web_refresh", new EventBus.EventListener() {
            @Override
            public void onEvent(Object o) {
                commentPending = true;
                loadBookDetail();
            }
        });

        downloadHelper = new BatchBuyDialogManager();
        // May be null when the extra is missing; refreshDirectory and the later loads receive it
        // as is or through "" fallbacks.
        bookId = getIntent().getStringExtra(bookIdKey);
        DownloadDirectoryManager.getInstance().refreshDirectory(this, bookId);

        titleView = findViewById(R.id.nva_title);
        // The title starts empty and hidden; bindBookInfo sets the book name and the scroll
        // listener shows it once the page scrolls past 20dp.
        titleView.getPaint().setFakeBoldText(true);
        titleView.setVisibility(View.INVISIBLE);
        titleView.setText("");
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against calling finish again while the activity is already finishing.
                if (!isFinishing()) {
                    finish();
                }
            }
        });

        subscribeView = findViewById(R.id.rl_subscribe_view);
        // The subscribe area both adds the book to the shelf and starts the whole-book download;
        // see the rl_subscribe_view branch of onClick.
        findViewById(R.id.rl_subscribe_view).setOnClickListener(this);

        giveIcon = findViewById(R.id.img_give);
        subscribeContent = findViewById(R.id.rl_subscribe_content);
        downloadView = findViewById(R.id.rl_download_view);
        downloadTips = findViewById(R.id.tv_download_tips);
        downloadStatus = findViewById(R.id.tv_download_status);

        findViewById(R.id.tv_read_btn).setOnClickListener(this);

        addShelfIcon = findViewById(R.id.iv_add_shelf);
        addShelfText = findViewById(R.id.tv_add_shelf);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        // A pull refresh redraws recommendations and comments as well as the basic info, but
        // leaves the description untouched because descPending stays false.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                recommendPending = true;
                commentPending = true;
                loadBookDetail();
            }
        });
        scrollView = findViewById(R.id.scroll_view);
        scrollView.setScrollViewListener(new OnRectChangedListener() {
            @Override
            public void onRectChanged(int left, int top, int oldLeft, int oldTop) {
                // Shows the toolbar title once the scroll offset passes 20dp; for example at top
                // 100px on a screen where 20dp is 60px the title appears, and scrolling back to
                // 40px hides it with GONE.
                if (top > CommonUtils.dpToPx(20)) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            }
        });

        // These must run before any presenter reply, because bindBookInfo and the callbacks write
        // to the fields they assign.
        initBookViews();
        initChapterViews();
        initAuthorAndVoteViews();
        initRecommendViews();
        initCopyrightViews();

        emptyLayout = findViewById(R.id.empty_layout);
        // Taps on the empty state do nothing; only the error state offers a retry.
        emptyLayout.setEmptyOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The retry shows loading again and marks recommendations and comments for rebuilding
        // before reloading, so the full page is redrawn on success.
        emptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                recommendPending = true;
                commentPending = true;
                loadBookDetail();
            }
        });
        // The loading state stays until bindBookInfo resets the layout or onDataEmpty switches it
        // to the error state.
        emptyLayout.showLoading();

        refreshShelfState();
    }

    /**
     * Asks the shelf manager whether the book is stored; a non-null result means it is already on
     * the shelf and switches to the gray icon and its label, while null restores the normal add
     * icon and label. It runs at start, on resume, after shelf events and after each add.
     */
    private void refreshShelfState() {
        BookShelfManager.getInstance().getBookInfo(bookId, new BookShelfManager.ResultCallback() {
            @Override
            public void onResult(Object o) {
                if (null != o) {
                    addShelfIcon.setImageDrawable(getResources().getDrawable(R.mipmap.book_detail_add_shelf_gray_icon));
                    addShelfText.setText(R.string.book_add_detail);
                    addShelfText.setTextColor(Color.parseColor("#BCBEC5"));
                } else {
                    addShelfIcon.setImageDrawable(getResources().getDrawable(R.mipmap.book_detail_add_shelf_icon));
                    addShelfText.setText(R.string.string_add_book);
                    addShelfText.setTextColor(Color.parseColor("#646977"));
                }
            }
        });
    }

    public void initBookViews() {
        bookCover = findViewById(R.id.iv_book_image);
        bookTypeView = findViewById(R.id.tv_book_type);
        bookNameView = findViewById(R.id.tv_book_name);
        bookNameView.getPaint().setFakeBoldText(true);
        authorView = findViewById(R.id.tv_book_author);
        classifyView = findViewById(R.id.tv_book_classify);
        stateView = findViewById(R.id.tv_book_state);
        contentNumView = findViewById(R.id.tv_book_content_num);

        priceView = findViewById(R.id.tv_single_price);
        rewardNumView = findViewById(R.id.tv_reward_num);
        countDown = findViewById(R.id.count_down_view);

        vipDescView = findViewById(R.id.rl_vip_desc);
        vipDescView.setOnClickListener(this);

        vipIcon = findViewById(R.id.iv_vip_desc);
        vipDescText = findViewById(R.id.tv_vip_desc);
        arrowIcon = findViewById(R.id.iv_arrow_yellow);

        shareButton = findViewById(R.id.ll_share_btn);

        findViewById(R.id.ll_directory_btn).setOnClickListener(this);
        findViewById(R.id.ll_reward_btn).setOnClickListener(this);
        findViewById(R.id.ll_add_shelf_btn).setOnClickListener(this);
        findViewById(R.id.ll_share_btn).setOnClickListener(this);
    }

    public void initChapterViews() {
        chapterName = findViewById(R.id.tv_chapter_name);
        chapterUpdateTime = findViewById(R.id.tv_chapter_update_time);
        descText = findViewById(R.id.tv_content);
        // The description starts collapsed to four lines, and the expand button swaps between the
        // fold and expand arrow icons.
        descText.setMaxLines(4);
        descText.setExpandButton(findViewById(R.id.iv_expand_btn), R.mipmap.fy_fold_arrow_icon, R.mipmap.fy_expand_arrow_icon);
        directoryRoot = findViewById(R.id.rl_look_dir_root);
        directoryRoot.setOnClickListener(this);
    }

    public void initAuthorAndVoteViews() {
        authorLayout = findViewById(R.id.author_lay);
        authorName = findViewById(R.id.author_name);
        authorBooks = findViewById(R.id.author_books);
        authorIcon = findViewById(R.id.author_icon);

        weeksVoteView = findViewById(R.id.rl_weeks_vote);
        monthlyVoteView = findViewById(R.id.rl_monthly_vote);

        weeksVoteText = findViewById(R.id.tv_weeks_vote);
        monthlyVoteText = findViewById(R.id.tv_monthly_vote);

        weeksVoteDesc = findViewById(R.id.tv_weeks_vote_dec);
        monthlyVoteDesc = findViewById(R.id.tv_monthlys_vote_dec);

        weekTicketIcon = findViewById(R.id.iv_ticket_week);
        monthlyTicketIcon = findViewById(R.id.iv_ticket_monthlyek);

        weeksVoteView.setOnClickListener(this);
        monthlyVoteView.setOnClickListener(this);

        commentNum = findViewById(R.id.tv_comment_num);
        commentLayout = findViewById(R.id.comment_float_layout);
        emptyCommentView = findViewById(R.id.empty_view);
        moreCommentButton = findViewById(R.id.ll_more_comment);
        moreCommentButton.setOnClickListener(this);
        findViewById(R.id.tv_send_comment).setOnClickListener(this);
    }

    public void initCopyrightViews(){
        copyrightLayout = findViewById(R.id.ll_module5_root);
        copyrightAuthor = findViewById(R.id.tv_copyright_author);
        copyrightName = findViewById(R.id.tv_copyright_name);
    }

    public void initRecommendViews() {
        recommendLayout = findViewById(R.id.recommend_book_float_layout);
    }

    /**
     * 生命周期
     */
    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the page after returning from the reader or other
        // screens; the flags are not set here, so pending sections still decide what is rebuilt.
        // If a batch or special-offer buy dialog is still showing, the user info is also refreshed
        // so showValue can push the new balance into the download helper.
        super.onResume();
        loadBookDetail();
        refreshShelfState();
        if (downloadHelper != null) {
            BatchBuyDialog batchDialog = downloadHelper.getInfoDialog();
            BuySpecialOfferBookDialog buyDialog = downloadHelper.getBuyDialog();
            if ((batchDialog != null && batchDialog.isDialogShowing()) || (buyDialog != null && buyDialog.isDialogShowing())) {
                if (userPresenter != null) {
                    userPresenter.updateUserInfo(this);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a vote dialog still on screen, drops the helper's dismiss callback so it no
        // longer calls into this activity, and stops the countdown timer before the bus
        // registrations are removed.
        if (voteDialog!=null&&voteDialog.getDialog()!=null&&voteDialog.getDialog().isShowing()){
            voteDialog.getDialog().dismiss();
        }
        if (downloadHelper != null) {
            downloadHelper.clearDismissCallback();
        }
        if (countDown != null) {
            countDown.stop();
        }
        com.melrevia.common.utils.EventBus.getDefault().unregister(this);
        EventBus.getInstance().unregisterAll("event_web_refresh");

        // Glide's request pause is only attempted on the main thread and while the activity is
        // neither finishing nor already destroyed.
        if (com.bumptech.glide.util.Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
            com.bumptech.glide.Glide.with(this).pauseRequests();
        }
    }

    /**
     * onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share helper, which handles results coming back from share
        // targets.
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    //===================================== View回调方法 ==================================================

    public void bindBookInfo(BookIBean bookInfo) {
        // A null reply only clears the loading state; the previous bookBean and views are kept.
        if (bookInfo == null) {
            emptyLayout.reset();
            return;
        }
        bookBean = bookInfo;
        ImageLoader.displayWithTransformAndSize(bookCover, bookInfo.getImageUrl(), 3, R.mipmap.fy_big_book_default_icon);
        // The book type arrives as a string and is parsed to an int for the type badge.
        bookTypeView.setType(TextFormatUtils.parseInteger(bookInfo.getBookType()));
        bookNameView.setText(bookInfo.getBookName());
        titleView.setText(bookInfo.getBookName());
        authorView.setText(bookDetailPresenter.formatAuthor(bookInfo.getAuthor()));
        classifyView.setText(bookInfo.getCategory() == null ? "" : bookInfo.getCategory().getName());
        stateView.setText(bookDetailPresenter.formatBookStatus(bookInfo.getStatus()));
        contentNumView.setText(bookDetailPresenter.formatWordCount(TextFormatUtils.parseLong(bookInfo.getFontTotal())));
        priceView.setText(bookInfo.getPerWordPrice());
        rewardNumView.setText(bookDetailPresenter.formatBookCoin(bookInfo.getScrollsCount()));

        // Book types "1" and "3" run the free countdown and hide the VIP description, with the
        // price 8dp from the top; type "2" only hides the description and leaves the countdown as
        // it was; any other type hides the countdown, shows the description and uses a 20dp
        // margin.
        if ("1".equals(bookInfo.getBookType()) || "3".equals(bookInfo.getBookType())) {
            // VIP倒计时免费
            long diffsTime = TextFormatUtils.parseLong(bookInfo.getFreeDate()) - TextFormatUtils.parseLong(bookInfo.getCurrentTime());
            // Both times are parsed from strings in milliseconds and the difference is divided by
            // 1000: free date 1000090000 and current time 1000000000 give 90000, so the countdown
            // starts at 90 seconds.
            countDown.start((diffsTime )/ 1000);// 转化为秒
            countDown.setVisibility(View.VISIBLE);
            vipDescView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) priceView.getLayoutParams();
            if (param != null) {
                param.topMargin = CommonUtils.dpToPx(8);
            }
        } else if ("2".equals(bookInfo.getBookType())) {
            vipDescView.setVisibility(View.GONE);
        } else {
            countDown.setVisibility(View.GONE);
            vipDescView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) priceView.getLayoutParams();
            if (param != null) {
                param.topMargin = CommonUtils.dpToPx(20);
            }
        }


        // The directory row is only shown when the reply includes a latest chapter.
        if (bookInfo.getLastestChapter() != null) {
            directoryRoot.setVisibility(View.VISIBLE);
        } else {
            directoryRoot.setVisibility(View.GONE);
        }

        if (descPending) {
            descText.setTextStr(bookInfo.getDesc());
            descPending = false;
        }
        chapterName.setText(bookInfo.getLastestChapter() == null ? "" : bookInfo.getLastestChapter().getTitle());
        // Without a latest chapter the update time is 0, and the presenter formats it against the
        // server's current time from the same reply.
        long updateTime = bookInfo.getLastestChapter() == null ? 0 : TextFormatUtils.parseLong(bookInfo.getLastestChapter().getUpdateDate());
        chapterUpdateTime.setText(bookDetailPresenter.formatUpdateTime(updateTime, TextFormatUtils.parseLong(bookInfo.getCurrentTime())));
        // Author, vote and comment sections are only rebuilt when commentPending is set, which the
        // first load, refresh, retry, web refresh and vote success do.
        if (commentPending) {
            bindAuthorInfo();
            // One wrap_content LayoutParams object is shared by both ticket icons.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With no vote info or zero weekly votes only the plain label shows; otherwise the
            // count is turned into a string, parsed to a double, formatted by formatWanCount and
            // followed by the vote suffix, and the "have voted" line appears.
            if (bookBean.getVoteInfo() == null || bookBean.getVoteInfo().getWeeksVote() == 0) {
                weekTicketIcon.setLayoutParams(param);
                weeksVoteDesc.setVisibility(View.GONE);
                weeksVoteText.setText(getString(R.string.fy_weeks_vote));
            } else {
                weekTicketIcon.setLayoutParams(param);
                weeksVoteDesc.setVisibility(View.VISIBLE);
                weeksVoteText.setText((bookBean!=null&&bookBean.getVoteInfo()!=null?TextFormatUtils.formatWanCount(TextFormatUtils.parseDouble(""+bookBean.getVoteInfo().getWeeksVote())):"0") + getString(R.string.string_vote));
                weeksVoteDesc.setText(getString(R.string.fy_weeks_have_vote));
            }

            if (bookBean.getVoteInfo() == null || bookBean.getVoteInfo().getMonthlyVote() == 0) {
                monthlyTicketIcon.setLayoutParams(param);
                monthlyVoteDesc.setVisibility(View.GONE);
                monthlyVoteText.setText( getString(R.string.fy_monthly_vote));
            } else {
                monthlyTicketIcon.setLayoutParams(param);
                monthlyVoteText.setText((bookBean!=null&&bookBean.getVoteInfo()!=null?TextFormatUtils.formatWanCount(TextFormatUtils.parseDouble(""+bookBean.getVoteInfo().getMonthlyVote())):"0") + getString(R.string.string_vote));
                monthlyVoteDesc.setVisibility(View.VISIBLE);
                monthlyVoteDesc.setText( getString(R.string.fy_monthly_have_vote));
            }

            commentNum.setText(bookDetailPresenter.formatCommentCount(bookInfo.getTotalCommentCount()));

            // A non-empty list shows the comment block; the three item views are looked up here,
            // so they stay null until the first non-empty list arrives.
            List<CommetIBean> cbs = bookInfo.getCommetList();
            if (cbs != null && !cbs.isEmpty()) {
                emptyCommentView.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                // The "more" button needs at least three comments: two comments hide it, three or
                // more show it.
                moreCommentButton.setVisibility(cbs.size() < 3 ? View.GONE : View.VISIBLE);
                commentOne = findViewById(R.id.v_commet_one);
                commentTwo = findViewById(R.id.v_commet_two);
                commentThree = findViewById(R.id.v_commet_three);
                bindComments(cbs);

            } else {
                emptyCommentView.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.GONE);
                moreCommentButton.setVisibility(View.GONE);
            }
            commentPending = false;
        }
        // The recommendation grid is emptied before refilling, so an empty or null list leaves it
        // empty; each book gets one item view marked as coming from this page.
        if (recommendPending) {
            recommendLayout.removeAllViews();
            List<BookStoreCellBean> books = bookInfo.getRecommList();
            if (null != books && !books.isEmpty()) {
                for (int i = 0; i < books.size(); i++) {
                    VBookDetailItemView view = new VBookDetailItemView(this);
                    view.setBookStoreCellBean(this, books.get(i));
                    view.setIsFromBookDetail(true);
                    recommendLayout.addView(view);
                }
            }
            recommendPending = false;
        }

        if (null != bookBean && !TextFormatUtils.isBlank(bookBean.getCopyright())) {
            copyrightLayout.setVisibility(View.VISIBLE);
            copyrightAuthor.setText(getResources().getString(R.string.fy_author) + "：" + bookBean.getAuthor());
            copyrightName.setText(getResources().getString(R.string.fy_copyright_name) + "：" + bookBean.getCopyright());
        } else {
            copyrightLayout.setVisibility(View.GONE);
        }

        // Ends the loading or error state and reveals the refresh container that holds the page.
        emptyLayout.reset();
        refreshLayout.setVisibility(View.VISIBLE);

        // isMonthly is 1 only when userBean is set and reports a monthly member; a reply arriving
        // before bindMonthlyDesc treats the user as not monthly.
        int isMonthly = 0;
        if (null != bookBean) {
            String bookType = bookBean.getBookType();
            if (userBean != null) {
                isMonthly = userBean.getIsMonthly() ? 1 : 0;
            }
            if (!TextUtils.isEmpty(bookType)) {
                // && binds tighter than ||, so the gift icon shows for type "4" when the user is
                // not monthly, or for any type "5"; an empty book type leaves the icon as it was.
                if (("4").equals(bookType) && isMonthly == 0 || ("5").equals(bookType)) {
                    giveIcon.setVisibility(View.VISIBLE);
                } else {
                    giveIcon.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Fills the author card only when the reply has author info; the card is made clickable only
     * for original authors, and the listener reads the URL again at click time and ignores an
     * empty one.
     */
    private void bindAuthorInfo() {
        if (null != bookBean && null != bookBean.getSimpleAuthorInfo()) {
            authorName.setText(bookBean.getSimpleAuthorInfo().getPenName());
            authorBooks.setText(bookBean.getSimpleAuthorInfo().getRepresentativeWork());
            ImageLoader.displayWithTransformAndSize(authorIcon, bookBean.getSimpleAuthorInfo().getImageUrl(), 3, R.mipmap.author_headers_default);
            if (bookBean.getSimpleAuthorInfo().isOriginal()) {
                authorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = bookBean.getSimpleAuthorInfo().getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            AppConstants.openBookStoreTab(BookDetailActivity.this, url, AppConstants.defaultEntry, true);
                        }
                    }
                });
            }
        }

    }

    /**
     * Shows at most the first three comments: a list of two shows items one and two and hides the
     * third. Only the last shown slot has an invisible divider, and every item links to the
     * current book id, or "" before the book loads.
     */
    private void bindComments(List<CommetIBean> cbs) {
        if (null != cbs && cbs.size() > 0) {
            commentOne.setVisibility(cbs.size() > 0 ? View.VISIBLE : View.GONE);
            commentTwo.setVisibility(cbs.size() > 1 ? View.VISIBLE : View.GONE);
            commentThree.setVisibility(cbs.size() > 2 ? View.VISIBLE : View.GONE);

            if (commentOne != null && commentOne.getVisibility() == View.VISIBLE) {
                commentOne.setMaxLines(3);
                commentOne.setCommentIBean(cbs.get(0));
                commentOne.setDividerVisiable(View.VISIBLE);
                commentOne.setItemJumpClickListener(bookBean == null ? "" : bookBean.getBookId());
            }
            if (commentTwo != null && commentTwo.getVisibility() == View.VISIBLE) {
                commentTwo.setMaxLines(3);
                commentTwo.setCommentIBean(cbs.get(1));
                commentTwo.setDividerVisiable(View.VISIBLE);
                commentTwo.setItemJumpClickListener(bookBean == null ? "" : bookBean.getBookId());
            }
            if (commentThree != null && commentThree.getVisibility() == View.VISIBLE) {
                commentThree.setMaxLines(3);
                commentThree.setCommentIBean(cbs.get(2));
                commentThree.setDividerVisiable(View.INVISIBLE);
                commentThree.setItemJumpClickListener(bookBean == null ? "" : bookBean.getBookId());
            }

        }
    }

    /**
     * Switches to the error state, whose retry handler reloads the whole page.
     */
    public void onDataEmpty() {
        if (emptyLayout != null) {
            emptyLayout.showError();
        }
    }

    /**
     * First maps the action string to an index and then handles that index; an action not listed
     * leaves which at -1 and nothing happens.
     */
    @Override
    public void showValue(String action, Object value) {
        int which = -1;
        switch (action) {
            case "ACTION_POST_IS_FIRST_RECHARGE":
                which = 1;
                break;
            case "ACTION_GET_VOTE":
                which = 2;
                break;
            case "ACTION_GET_COMMENT_LIST":
                which = 3;
                break;
            case "ACTION_POST_UPDATE_USERINFO":
                which = 4;
                break;
        }
        switch (which) {
            case 1:
                // First-recharge status arrives after the user picked a reward; the stored
                // rewardInfo gets its chapter cleared and opens the reward dialog, with the
                // first-recharge flag false when no bean came back.
                IsFirstRechargeBean bean = (IsFirstRechargeBean) value;
                rewardInfo.setCurrentChapterId("");
                if (bean != null) {

                    BookStorage.createRewardDialog(this, rewardInfo, TextUtils.isEmpty(bookId) ? "" : bookId, bean.getIsFirstRecharge(), 0, true);

                } else {
                    BookStorage.createRewardDialog(this, rewardInfo, TextUtils.isEmpty(bookId) ? "" : bookId, false, 0, true);
                }
                break;
            case 2:
                // Closes the loading dialog, replaces any vote dialog still showing, and opens a
                // new one on the tab chosen by voteType with this book id and the vote data; its
                // dismiss listener re-enables the vote buttons.
                dismissDialog();
                VoteBean mVoteBean = (VoteBean) value;
                if (mVoteBean != null) {
                    if (voteDialog!=null&&voteDialog.getDialog()!=null&&voteDialog.getDialog().isShowing()){
                        voteDialog.dismiss();
                    }
                    voteDialog = new VoteDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", voteType);
                    bundle.putString("bookId", bookId);
                    bundle.putBoolean("is_refresh", true);
                    bundle.putSerializable("key_bundle", mVoteBean);
                    voteDialog.setArguments(bundle);
                    voteDialog.setDismissListener(this);
                    voteDialog.show(getSupportFragmentManager(), "");
                }
                break;
            case 3:
                // A fresh comment list goes straight to bindComments, using the item views found
                // in bindBookInfo.
                ArrayList<CommetIBean> cbs = (ArrayList<CommetIBean>) value;
                bindComments(cbs);
                break;
            case 4:
                // Saves the new user info. If a download was waiting for sign-in and the error
                // dialog is still showing, that dialog closes and the batch dialog opens with the
                // same buy mode 1 and download mode 1 the subscribe button uses. Otherwise the
                // helper gets the new user info, with the flag true only for book type "4".
                UserInfoBean bean1 = (UserInfoBean) value;
                if (bean1 != null) {
                    new UserManager().saveUserInfo(bean1.getUserInfo());
                    if (pendingDownload) {
                        pendingDownload = false;
                        if (downloadHelper != null) {
                            DownloadDialog downloadDialog = downloadHelper.getErrorDialog();
                            if (downloadDialog != null && downloadDialog.isShowing()) {
                                downloadDialog.dismiss();
                                String bookType = bookBean.getBookType() == null ? "" : bookBean.getBookType();
                                ChapterInfo2 chapterInfo = new ChapterInfo2();
                                chapterInfo.setBookId(TextUtils.isEmpty(bookId) ? "" : bookId);
                                chapterInfo.setBookName(bookBean != null ? bookBean.getBookName() : "");
                                chapterInfo.setBookType(bookType);
                                chapterInfo.setBuyMode(1);
                                chapterInfo.setDownloadMode(1);
                                downloadHelper.setDismissCallback(this);
                                downloadHelper.showBatchDialog(0, 10, false, this, chapterInfo);
                            }
                        }
                    } else if (value != null && bean1.getUserInfo() != null) {
                        UserInfo userInfo = bean1.getUserInfo();
                        if (downloadHelper != null) {
                            downloadHelper.updateUserInfo(userInfo, bookBean != null && !TextSpanUtils.isBlankString(bookBean.getBookType()) && bookBean.getBookType().equals("4") ? true : false);
                        }
                    }
                }
                break;

        }
    }

    /**
     * Sends the event to both statistics helpers; the params carry the book id, or "" before the
     * book loads, with empty url and chapter and type "bookDetail".
     */
    private void reportClickEvent(String event) {
        StatisticsHelper.trackEvent(this, event);
        Map<String, String> map = new HashMap<>();
        map.put("bookid", "" + ((bookBean == null || TextUtils.isEmpty(bookBean.getBookId())) ? "" : bookBean.getBookId()));
        map.put("url", "");
        map.put("chapter", "");
        map.put("type", "bookDetail");
        EventStatistics.trackEventWithParams(this, event, map);
    }

    /**
     * The share and vote requests report completion here, which closes the loading dialog and
     * re-enables the buttons disabled when the request began.
     */
    @Override
    public void showMessage(String value) {
        switch (value) {
            case "ACTION_SHARE":
                dismissDialog();
                shareButton.setEnabled(true);
                break;
            case "ACTION_GET_VOTE":
                dismissDialog();
                monthlyVoteView.setEnabled(true);
                weeksVoteView.setEnabled(true);
                break;
        }
    }

    /**
     * Share disables its button and shows a cancellable loading dialog; vote shows the same
     * dialog, since its buttons were already disabled in onClick.
     */
    @Override
    public void showToggleMessage(String value, boolean loading) {
        switch (value) {
            case "ACTION_SHARE":
                shareButton.setEnabled(false);
                showMessageDialog("1", true, new DialogCancelCallback() {
                    @Override
                    public void cancel() {
                        dismissDialog();
                    }
                });
                break;
            case "ACTION_GET_VOTE":
                showMessageDialog("1", true, new DialogCancelCallback() {
                    @Override
                    public void cancel() {
                        dismissDialog();
                    }
                });
                break;
        }
    }

    /**
     * Failure paths: a recharge-status failure still opens the reward dialog with the
     * first-recharge flag false; a user-info failure drops the pending download; a share failure
     * shows the no-network toast; a vote failure shows the returned message and re-enables both
     * vote buttons.
     */
    @Override
    public void showCodedMessage(String action, int code, String msg) {
        switch (action) {
            case "ACTION_POST_IS_FIRST_RECHARGE":
                if (rewardInfo != null) {
                    rewardInfo.setCurrentChapterId("");
                    BookStorage.createRewardDialog(this, rewardInfo, TextUtils.isEmpty(bookId) ? "" : bookId, false, 0, true);
                }
                break;
            case "ACTION_POST_UPDATE_USERINFO":
                pendingDownload = false;
                break;
            case "ACTION_SHARE":
                dismissDialog();
                shareButton.setEnabled(true);
                LogUtils.flushLogs();
                CommonUtils.showToastMessage(getResources().getString(R.string.fy_no_net_work),false);
                break;
            case "ACTION_GET_VOTE":
                dismissDialog();
                ToastUtils.showToast(msg);
                monthlyVoteView.setEnabled(true);
                weeksVoteView.setEnabled(true);
                break;
        }
    }

    /**
     * After a login the user info is reloaded; if a download was pending, the showValue reply
     * resumes it.
     */
    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        if (event.isLogin()) {
            if (userPresenter != null) {
                userPresenter.updateUserInfo(this);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(AddShelftEvent event) {
        refreshShelfState();
    }

    /**
     * Closes the vote dialog and marks the vote and comment sections for rebuilding; only a
     * success that posted a comment reloads at once, otherwise the next load, such as onResume,
     * picks up the change.
     */
    @Subscribe
    public void onEventMainThread(VoteSuccessEvent event) {
        if (voteDialog!=null&&voteDialog.getDialog()!=null&&voteDialog.getDialog().isShowing()){
            voteDialog.dismiss();
        }

        if (event.isPostComment()) {
            commentPending = true;
            if (bookDetailPresenter != null) {
                bookDetailPresenter.loadBookDetail(bookId);
            }
        } else {
            commentPending = true;
        }
    }

    /**
     * Dispatches by view id; the weekly and monthly vote buttons and the subscribe area start
     * network or download flows, while the other branches open screens or dialogs.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_directory_btn) {
            StatisticsHelper.trackEvent(BookDetailActivity.this, "IF_BOOKCOVER_CATALOG_CLICK");
            BookStorage.openCatalog(getSupportFragmentManager(), bookId != null ? bookId : "", 0);

        } else if (v.getId() == R.id.ll_reward_btn) {
            // The reward dialog hands back the chosen RewardInfo, which is kept in the field
            // before the first-recharge status is requested; the result lands in showValue case 1.
            StatisticsHelper.trackEvent(BookDetailActivity.this, "IF_BOOKCOVER_REWARD_CLICK");
            BookStorage.showRewardDialog(this, bookId != null ? bookId : "", new BookStorage.RewardCallback() {

                @Override
                public void onReward(RewardInfo info) {
                    rewardInfo = info;
                    if (rewardPresenter != null) {
                        rewardPresenter.loadFirstRechargeStatus(BookDetailActivity.this);
                    }
                }

            });
        } else if (v.getId() == R.id.ll_add_shelf_btn) {
            // Builds the shelf entry from bookBean with "" fallbacks, so tapping before the book
            // loads stores only the id. A null result from the shelf manager counts as success and
            // shows the toast, and the shelf state is refreshed either way.
            BookInfo mBookInfo = new BookInfo();
            mBookInfo.setBookId(TextUtils.isEmpty(bookId) ? "" : this.bookId);
            mBookInfo.setBookName(bookBean == null ? "" : bookBean.getBookName());
            mBookInfo.setSerial(CommonUtils.parseSerialStatus(bookBean == null ? "" : bookBean.getStatus()));//连载状态
            mBookInfo.setChapterTotalSize(TextFormatUtils.parseInteger(bookBean == null ? "" : bookBean.getChapterTotal()));
            mBookInfo.setBookCoverPicUrl(bookBean == null ? "" : bookBean.getImageUrl());
            mBookInfo.setTime(CommonUtils.getCurrentTime());// 加入时间


            BookShelfManager.getInstance().addShelfHistory(mBookInfo, new BookShelfManager.ResultCallback() {
                @Override
                public void onResult(Object o) {
                    if (null == o) {
                        ToastUtils.showToast(AppContextHolder.context.getString(com.tortemex.android.common.R.string.fy_add_bookshelf_success));
                    }
                    refreshShelfState();
                }
            });
            StatisticsHelper.trackEvent(BookDetailActivity.this, "IF_BOOKCOVER_ADDSHELF_CLICK");

            Map<String, String> map = new HashMap<>();
            map.put("bookid", "" + bookId);
            map.put("url", "");
            map.put("chapter", "");
            map.put("type", "bookDetail");
            EventStatistics.trackEventWithParams(this, "IF_BOOKCOVER_ADDSHELF_CLICK", map);


        } else if (v.getId() == R.id.ll_share_btn) {
            // the share button has no action here

        } else if (v.getId() == R.id.rl_look_dir_root) {
            BookStorage.openBookAtChapter(this, bookId != null ? bookId : "", 0);

        } else if (v.getId() == R.id.tv_send_comment) {
            StatisticsHelper.trackEvent(BookDetailActivity.this, "IF_BOOKCOVER_COMMENT_CLICK");
            BookStorage.showCommentDialog(this, bookId != null ? bookId : "");

        } else if (v.getId() == R.id.rl_weeks_vote) {
            // openUserCenterForResult returns whether the user is signed in; only then is the
            // button disabled, to block repeat taps until showMessage, a failure or the vote
            // dialog's dismissal re-enables it, and the weekly vote data requested.
            boolean hasLogin = AppConstants.openUserCenterForResult(this);
            if (hasLogin) {
                reportClickEvent("IF_BOOK_DETAIL_RECOMMEND_TICKE_CLICK");

                if (weeksVoteView != null) {
                    weeksVoteView.setEnabled(false);
                }
                votePresenter.loadVote(1);
                voteType = 0;
            }
        } else if (v.getId() == R.id.rl_monthly_vote) {
            // Mirrors the weekly branch with the indexes swapped: loadVote(0) and voteType 1.
            boolean hasLogin = AppConstants.openUserCenterForResult(this);
            if (hasLogin) {
                reportClickEvent("IF_BOOK_DETAIL_MONTH_TICKE_CLICK");

                if (monthlyVoteView != null) {
                    monthlyVoteView.setEnabled(false);
                }
                votePresenter.loadVote(0);
                voteType = 1;
            }
        } else if (v.getId() == R.id.ll_more_comment) {
            // Opens the full comment list for this book, passing "" for the first argument.
            IntentNavigator.openComment(this, "", bookId == null ? "" : bookId);
        } else if (v.getId() == R.id.rl_subscribe_view) {
            //添加到书架操作
            addToShelf();
            // The addToShelf call above only adds the book when it is not on the shelf yet. Both
            // click events are tracked before the null check, so a tap before the book loads is
            // counted but starts no download.
            StatisticsHelper.trackEvent(BookDetailActivity.this, "IF_BOOKDETAIL_SUSCRIBE_CLICK");
            StatisticsHelper.trackEvent(BookDetailActivity.this, "IF_BOOK_DETAIL_DOWN_CLICK");
            Map<String, String> map = new HashMap<>();
            map.put("bookid", "" + bookId);
            map.put("url", "");
            map.put("chapter", "");
            map.put("type", "bookDetail");
            EventStatistics.trackEventWithParams(this, "IF_BOOK_DETAIL_DOWN_CLICK", map);
            if (bookBean == null) {
                return;
            }
            //全本下载
            String bookType = bookBean.getBookType() == null ? "" : bookBean.getBookType();
            ChapterInfo2 chapterInfo = new ChapterInfo2();
            chapterInfo.setBookId(TextUtils.isEmpty(bookId) ? "" : bookId);
            chapterInfo.setBookName(bookBean != null ? bookBean.getBookName() : "");
            chapterInfo.setBookType(bookType);
            chapterInfo.setBuyMode(1);
            chapterInfo.setDownloadMode(1);
            DownloadConfirmManager.getInstance().checkAndStartDownload(this, new DownloadConfirmManager.DownloadConfirmListener() {

                @Override
                public void onProceed() {
                    startDownload(chapterInfo);
                }

                @Override
                public void onCancel() {
                    reportClickEvent("IF_FLOW_POPUP_CLOSE");

                }

                @Override
                public void onNotifyOff() {
                    reportClickEvent("IF_FLOW_POPUP_NO_REMIND");

                }

                @Override
                public void onContinueDownload() {
                    reportClickEvent("IF_FLOW_POPUP_CONTINUE");

                }

            });

        } else if (v.getId() == R.id.tv_read_btn) {
            // Opens the reader for this book and tracks the open-read click.
            StatisticsHelper.trackEvent(BookDetailActivity.this, "IF_BOOKCOVER_OPENREAD_CLICK");
            BookStorage.openBook(this, bookId != null ? bookId : "");

        } else if (v.getId() == R.id.rl_vip_desc) {
            // The VIP description row opens the user center page and is tracked twice.
            StatisticsHelper.trackEvent(BookDetailActivity.this, "IF_EQUITY_ENTER_READER_CLICK");
            EventStatistics.trackEventOnly(BookDetailActivity.this, "IF_EQUITY_ENTER_READER_CLICK");
            AppConstants.openUserCenterPage(this);
        }
    }

    /**
     * Unlike the add-shelf button, this checks the shelf first and writes an entry only when the
     * book is missing, then refreshes the shelf icon.
     */
    private void addToShelf() {
        BookShelfManager.getInstance().getBookInfo(bookId, new BookShelfManager.ResultCallback() {
            @Override
            public void onResult(Object o) {
                if (null == o) {
                    BookInfo mBookInfo = new BookInfo();
                    mBookInfo.setBookId(TextUtils.isEmpty(bookId) ? "" : bookId);
                    mBookInfo.setBookName(bookBean == null ? "" : bookBean.getBookName());
                    mBookInfo.setSerial(CommonUtils.parseSerialStatus(bookBean == null ? "" : bookBean.getStatus()));//连载状态
                    mBookInfo.setChapterTotalSize(TextFormatUtils.parseInteger(bookBean == null ? "" : bookBean.getChapterTotal()));
                    mBookInfo.setBookCoverPicUrl(bookBean == null ? "" : bookBean.getImageUrl());
                    mBookInfo.setTime(CommonUtils.getCurrentTime());// 加入时间
                    BookShelfManager.getInstance().addShelfHistory(mBookInfo, new BookShelfManager.ResultCallback() {
                        @Override
                        public void onResult(Object o) {
                            refreshShelfState();
                        }
                    });
                }
            }
        });

    }


    /**
     * A ready user center disables the subscribe area until onDialogDismiss and opens the batch
     * dialog; otherwise the error dialog opens with flags for types "2" and "3", and its download
     * button leads to onDownloadClick.
     */
    private void startDownload(ChapterInfo2 chapterInfo2) {
        boolean hasLogin = AppConstants.isUserCenterReady();
        if (hasLogin) {
            subscribeView.setEnabled(false);
            downloadHelper.setDismissCallback(this);
            downloadHelper.showBatchDialog(0, 10, false, this, chapterInfo2);
        } else {
            downloadHelper.showErrorDialog(this, chapterInfo2, "2".equals(bookBean.getBookType()), "3".equals(bookBean.getBookType()), this);
        }
    }

    /**
     * Called when the vote dialog closes; re-enables both vote buttons disabled when the vote was
     * requested.
     */
    @Override
    public void onDismiss() {
        monthlyVoteView.setEnabled(true);
        weeksVoteView.setEnabled(true);
    }

    @Override
    public void showEmpty(Object data) {

    }

    /**
     * Called when the batch download dialog closes; re-enables the subscribe area disabled in
     * startDownload.
     */
    @Override
    public void onDialogDismiss() {
        subscribeView.setEnabled(true);
    }

    /**
     * Delivered on a background thread, so the handler hands the work to the UI thread before
     * touching views.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(DownloadProgressEvent event) {
        updateDownloadProgress(event);
    }

    /**
     * Ignores events for other books or when this page has no id. FINISH restores the subscribe
     * area; otherwise the progress area replaces it.
     */
    private void updateDownloadProgress(final DownloadProgressEvent event) {
        BookDetailActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (null != event) {
                    String bookId2 = event.getBookId();
                    if (TextUtils.isEmpty(bookId) || !bookId.equals(bookId2)) {
                        return;
                    }
                    if (State.FINISH == event.getState()) {
                        subscribeContent.setVisibility(View.VISIBLE);
                        downloadView.setVisibility(View.GONE);
                        return;
                    }
                    int progressState;
                    int progress;
                    subscribeContent.setVisibility(View.GONE);
                    downloadView.setVisibility(View.VISIBLE);

                    // Type 0 shows the downloading text with the percent, so progress 42 reads
                    // "42%". Type 1 shows the finished text at 100 and restores the subscribe area
                    // below 100. Any other type keeps the progress area with its old text.
                    progressState = event.getDownloadType(); //哪种progress
                    progress = event.getProgress();
                    //正在下载
                    if (progressState == 0) {
                        downloadTips.setText(AppContextHolder.context.getString(com.tortemex.android.common.R.string.fy_batch_download_doing_text));
                        downloadStatus.setText(progress + "%");
                    }

                    if (progressState == 1) {
                        if (progress == 100) {
                            downloadTips.setText(AppContextHolder.context.getString(com.tortemex.android.common.R.string.fy_download_finish_tips));
                            downloadStatus.setText(progress + "%");
                        } else {
                            subscribeContent.setVisibility(View.VISIBLE);
                            downloadView.setVisibility(View.GONE);
                        }

                    }
                }
            }
        });
    }

    //================================= 下载回调方法 ========================================================

    @Override
    public void onViewDismiss() {

    }

    @Override
    public void onProgressChanged(int pos) {

    }

    @Override
    public void onDownloadChanged(String bookId, String chapterId, String chapterName, int downloadState, int downloadType) {

    }

    /**
     * Marks a download as waiting and sends the user to sign in; after login the LoginInOutEvent
     * reloads user info and showValue case 4 reopens the batch dialog.
     */
    @Override
    public void onDownloadClick() {
        pendingDownload = true;
        AppConstants.openUserCenterForResult(this);
        reportClickEvent("IF_BOOK_DETAIL_DOWN_POPUP_ALL");
    }

    /**
     * Keeps the user for the gift icon check in the next bindBookInfo and shows the monthly
     * description, or the no-data string when it is blank.
     */
    public void bindMonthlyDesc(UserBean userBean) {
        this.userBean = userBean;
        vipDescText.setText(TextSpanUtils.isBlankString(userBean.getMonthlyDes()) ? getString(R.string.fy_no_data) : userBean.getMonthlyDes());
        vipDescView.setClickable(true);
    }

    /**
     * Shows the empty state for a book that is no longer offered, with its own message and the
     * search-empty icon.
     */
    public void showLowFrameEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_book_low_frame_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    /**
     * Shows the empty state for a book that does not exist, reusing the search-empty icon.
     */
    public void showNoBookEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_no_book_empty_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    /**
     * Ends the pull-to-refresh animation as successful.
     */
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(true);
        }
    }

    /**
     * Every reload goes through here; a null book id is sent as "".
     */
    private void loadBookDetail() {
        bookDetailPresenter.loadBookDetail(bookId == null ? "" : bookId);
    }


}
