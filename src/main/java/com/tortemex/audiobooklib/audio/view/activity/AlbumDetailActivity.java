/*
 * Shows the detail screen of an audiobook album and lets the user add it to the bookshelf, play
 * it, subscribe to chapters or share it. initViews binds the playback service first; the book
 * detail is requested only once the service reports onCreate. Presenter results come back through
 * onBookLoaded and the show*Message callbacks, which fill the header, build the tabs or switch the
 * EmptyLayout state. Playback listener callbacks keep the read button and the first tab in step
 * with the service. The fields book, selectedChapter, chapterList and reverseOrder are shared
 * state that the click handlers pass on to the player screen and the subscription flow.
 */
package com.tortemex.audiobooklib.audio.view.activity;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.audio.view.AudioPlayView;
import app.deeplink.AudioActivityLauncher;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.MusicServiceClient;
import com.tortemex.audiobooklib.audio.PlaybackControl;
import com.tortemex.audiobooklib.audio.PlaybackManager;
import com.tortemex.audiobooklib.audio.adapter.AlbumPagerAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.Music;
import com.tortemex.audiobooklib.audio.presenter.BookDetailPresenter;
import com.tortemex.audiobooklib.audio.view.fragment.ShowFragment;
import com.tortemex.audiobooklib.utils.BatchBuyHelper;
import com.tortemex.fread.bookview.utils.TabIndicatorHelper;
import com.tortemex.audiobooklib.utils.StringHelper;
import com.tortemex.audiobooklib.widget.BatchBuyDialog;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.mvp.presenter.SharePresenter;
import com.tortemex.fread.commonlib.mvp.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;

import com.tortemex.mvp.MessageView;
import mvpview.ValueView;
import statistics.EventStatistics;
import mvp.Presenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Serves as the view of all three presenters and as the playback listener; most listener callbacks
 * are left empty, and only onStateChange and onPlayStateChanged change the screen.
 */
public class AlbumDetailActivity extends BaseFragmentActivity implements AudioPlayView, MessageView, ValueView, View.OnClickListener, PlaybackControl.PlaybackListener {

    /**
     * Intent extra that carries the album's book id as a String. initViews reads it once, and it
     * is then used for the detail, bookshelf and share requests.
     */
    public static final String EXTRA_BOOK_ID = "intent_key_book_id";

    // 控件
    private TextView titleText;
    private AppBarLayout mAppBarLayout;
    private EmptyLayout emptyLayout;
    private ImageView shareIv, bookImageIv, addBookIv;
    private RelativeLayout addBookLayout;
    private TextView bookStateTv, tvPrice, addBookTv;
    private TextView authorTv; // 书名副标题
    private ImageView showListenIv;
    private RelativeLayout subscribeView;
    private TextView readBtnTv;

    private String bookId;
    private String[] tabTitles;
    private BookIBean book;
    private String bookTitle;

    /**
     * Last app bar offset that was handled, so the toolbar title is only rewritten when the offset
     * really changes.
     */
    private int lastVerticalOffset;

    // 订阅
    private List<BookDirectoryBean> chapterList = new ArrayList<>();
    private BoldTextView bookNameTv;

    // 逆序
    private boolean reverseOrder;

    /**
     * The presenters are built at field initialisation with this activity as their view, and
     * createPresenters returns all three.
     */
    private BookDetailPresenter bookDetailPresenter = new BookDetailPresenter(this);
    private SharePresenter sharePresenter = new SharePresenter(this);
    private UserInfoPresenter userInfoPresenter = new UserInfoPresenter(this);

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{userInfoPresenter,bookDetailPresenter,sharePresenter};
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_detail;
    }

    @Override
    protected void initViews() {
        // Playback comes first because the detail request is issued only from the service's
        // onCreate callback. Until then the screen stays on the loading state set at the end of
        // this method.
        initPlayback();
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .statusBarAlpha(0f)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
        batchBuyHelper = new BatchBuyHelper();

        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        titleText = findViewById(R.id.nva_title);
        titleText.getPaint().setFakeBoldText(true);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against calling finish a second time while the activity is already
                // closing.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        shareIv = findViewById(R.id.iv_share);
        mAppBarLayout = findViewById(R.id.appbarlayout);
        viewPager = findViewById(R.id.viewpager);
        bookImageIv = findViewById(R.id.iv_book_image);
        showListenIv = findViewById(R.id.iv_listen);
        bookNameTv = findViewById(R.id.tv_book_name);
        authorTv = findViewById(R.id.tv_author);
        bookStateTv = findViewById(R.id.tv_book_state);
        tvPrice = findViewById(R.id.tv_price);
        addBookLayout = findViewById(R.id.rl_add_book);
        addBookIv = findViewById(R.id.iv_add_book);
        addBookTv = findViewById(R.id.tv_add_bookcase);
        subscribeView = findViewById(R.id.rl_subscribe_view);
        readBtnTv = findViewById(R.id.tv_read_btn);

        emptyLayout = findViewById(R.id.empty_layout);
        // Tapping either the empty state or the error state retries the same way: show loading
        // again and re-request the detail.
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                requestDetail();
            }
        });
        emptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                requestDetail();
            }
        });

        // Loading remains visible until showMessage("API_GET_BOOK") resets the layout, or until a
        // failure path switches it to the error or empty state.
        emptyLayout.showLoading();
        bindListeners();
    }

    private void bindListeners() {
        shareIv.setOnClickListener(this);
        addBookLayout.setOnClickListener(this);
        bookStateTv.setOnClickListener(this);
        subscribeView.setOnClickListener(this);
        readBtnTv.setOnClickListener(this);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Example: with a total scroll range of 300, an offset of -300 means the bar is
                // fully collapsed, so the book title is shown; -120 shows the generic album-detail
                // title.
                if (lastVerticalOffset != verticalOffset) {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        titleText.setText(bookTitle);
                    } else {
                        titleText.setText(getString(R.string.string_album_detail));
                    }

                    lastVerticalOffset = verticalOffset;
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 logs the show-tab event; every other page logs the detail-tab event.
                if (position == 0) {
                    StatisticsHelper.onEvent(AlbumDetailActivity.this, "IF_AUDIOBOOK_SHOW_CLICK");
                } else {
                    StatisticsHelper.onEvent(AlbumDetailActivity.this, "IF_AUDIOBOOK_DETAIL_CLICK");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private PlaybackManager playbackManager;
    private Music music;
    private BookDirectoryBean selectedChapter;

    /**
     * Creates the service client and binds it. The LifecycleCallback runs the setup that needs a
     * live service.
     */
    private void initPlayback() {
        playbackManager = new MusicServiceClient(this);
        playbackManager.bindPlaybackService();
        playbackManager.attachControl(new PlaybackManager.LifecycleCallback() {
            @Override
            public void onCreate() {
                // The listener is registered only here, so play-state callbacks start arriving
                // after the service is ready.
                playbackManager.addListener(AlbumDetailActivity.this);
                // The chapter stored locally seeds the read button before the detail has loaded; a
                // null chapter leaves the "play now" text.
                BookDirectoryBean chapter = playbackManager.getLocalChapter(AlbumDetailActivity.this);
                updateReadButton(chapter);
                requestDetail();
            }
        });
    }

    /**
     * Asks the first tab (cast to ShowFragment) to redraw its list so that its play indicators
     * follow the service state. It does nothing before setupTabs has created the adapter.
     */
    private void refreshPlayState() {
        if (pagerAdapter != null && pagerAdapter.getItem(0) != null) {
            ((ShowFragment) pagerAdapter.getItem(0)).refreshAdapter();
        }
    }

    /**
     * Shows the error state, whose tap handler retries the detail request. showCodedMessage also
     * uses this method when API_GET_BOOK fails.
     */
    @Override
    public void onPlayerReset() {
        if (emptyLayout != null) {
            emptyLayout.showError();
        }
    }

    public void onPlaybackStop() {

    }

    @Override
    public void onStateChange(boolean hasPrevious, boolean hasNext) {
        // Refreshes unless both books are known and their ids differ. A missing local book, a
        // missing service book or matching ids all lead to a refresh, so events from another book
        // being played are ignored.
        if (book == null || book.getBookId() == null || null == playbackManager || null == playbackManager.getBook() || book.getBookId().equals(playbackManager.getBook().getBookId())) {
            refreshPlayState();
        }
    }

    @Override
    public void onSpeedChange(float speed) {

    }

    @Override
    public void onTimerUpdate(long remaining, boolean timedOut) {

    }

    @Override
    public void onProgressUpdate(long currentPos, long duration) {

    }

    @Override
    public void onBufferingUpdate(long percent) {

    }

    public void onDownloadError(String bid, String chapterId, String url, int errCode, int d) {

    }

    @Override
    public void onChapterSwitch(BookDirectoryBean chapter) {

    }

    @Override
    public void onChapterStart(BookDirectoryBean chapter) {

    }

    @Override
    public void onChapterPrepared(BookDirectoryBean chapter) {

    }

    @Override
    public void onPlayStateChanged(BookDirectoryBean chapter, int playType) {
        // Same book filter as onStateChange. In addition, the read button is relabelled for the
        // reported chapter.
        if (book == null || book.getBookId() == null || null == playbackManager || null == playbackManager.getBook() || book.getBookId().equals(playbackManager.getBook().getBookId())) {
            updateReadButton(chapter);
            refreshPlayState();
        }
    }

    @Override
    public void onChapterLoaded(BookDirectoryBean chapter) {

    }

    public void onPlayerError(int errCode) {

    }

    /**
     * Receives successful presenter results keyed by action string. Any action not listed here is
     * ignored.
     */
    @Override
    public void showValue(String action, Object value) {
        switch (action) {
            case "ACTION_SHARE":
                ShareEntity shareEntity = (ShareEntity) value;
                if (shareEntity != null) {
                    // The share request has finished, so its progress dialog is closed before the
                    // share dialog is built from the returned ad info.
                    dismissDialog();
                    ShareDialog shareDialog = new ShareDialog(this, shareEntity.getAdInfo());
                }
                break;
            case "ACTION_POST_UPDATE_USERINFO":
                UserInfoBean userInfoBean = (UserInfoBean) value;
                if (userInfoBean != null && userInfoBean.getUserInfo() != null) {
                    UserInfo userInfo = userInfoBean.getUserInfo();
                    // Hands fresh user data to the batch-buy flow. onResume triggers this refresh
                    // while the buy dialog is open.
                    if (batchBuyHelper != null) {
                        batchBuyHelper.updateUserInfo(userInfo);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(String action) {
        // A successful detail request clears the loading or error overlay and reveals the content
        // underneath.
        switch (action) {
            case "API_GET_BOOK":
                if (emptyLayout != null) {
                    emptyLayout.reset();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showCodedMessage(String action, int state, String message) {
        // Failure results. A failed share closes its dialog and shows the no-network toast; a
        // failed detail request shows the retryable error state.
        switch (action) {
            case "ACTION_SHARE":
                dismissDialog();
                CommonUtils.showToast(getResources().getString(R.string.fy_no_net_work), false);
                break;
            case "API_GET_BOOK":
                onPlayerReset();
                break;
            default:
                break;
        }
    }

    @Override
    public void showToggleMessage(String action, boolean state) {
        LogUtils.debug("action：" + action);
        switch (action) {
            case "ACTION_SHARE":
                // Whatever the toggle state, the share dialog is closed.
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChapterSelected(int bookDefault, boolean isFromList, BookIBean currentBook,
                                  BookDirectoryBean currentChapter, int mSelectItem) {
        // Starts the batch-buy lookup for the chosen chapter; the helper is created in initViews,
        // so this relies on initViews having run.
        batchBuyHelper.requestBatchBuyInfo(bookDefault, false, this, currentBook, currentChapter, mSelectItem);
    }

    /**
     * Returns the book held by the playback service, which can differ from the album shown here.
     * It returns null before initPlayback.
     */
    public BookIBean getCurrentBook() {
        if (playbackManager == null) {
            return null;
        }
        return playbackManager.getBook();
    }

    private BatchBuyHelper batchBuyHelper;

    /**
     * 返回 选择的章节
     */
    public BookDirectoryBean getCurrentChapter() {
        if (playbackManager == null) {
            return null;
        }
        return playbackManager.getLocalChapter(this);
    }

    public PlaybackManager getPlaybackManager() {
        return playbackManager;
    }

    /**
     * Empty state for a book that could not be loaded, with the search-empty icon and the no-book
     * message.
     */
    @Override
    public void onLoadFailed() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_no_book_empty_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks the bookshelf again on each resume, because the book may have been added or
        // removed elsewhere. A non-null result means the book is already shelved, so the add
        // button is greyed out and made unclickable.
        BookShelfManager.getInstance().getBookInfo(bookId, new BookShelfManager.ResultCallback() {
            @Override
            public void onResult(Object object) {
                if (object != null) {
                    addBookIv.setImageResource(R.mipmap.ic_album_add_book_disable);
                    addBookLayout.setClickable(false);
                    addBookTv.setTextColor(getResources().getColor(R.color.cBCBEC5));
                    addBookTv.setText(getString(R.string.book_add_detail));
                } else {
                    addBookIv.setImageResource(R.mipmap.ic_album_add_book);
                    addBookLayout.setClickable(true);
                    addBookTv.setTextColor(getResources().getColor(R.color.c22293E));
                    addBookTv.setText(getString(R.string.string_add_book));
                }
            }
        });
        // When returning with the batch-buy dialog still open, user info is reloaded; the result
        // arrives in showValue as ACTION_POST_UPDATE_USERINFO.
        if (batchBuyHelper != null) {
            BatchBuyDialog batchBuyDialog = batchBuyHelper.getBuyDialog();
            if (batchBuyDialog != null && batchBuyDialog.isDialogShowing()) {
                if (userInfoPresenter != null) {
                    userInfoPresenter.updateUserInfo(this);
                }
            }
        }
    }

    /**
     * Enables the subscribe button only once a chapter list exists, and stores that list for
     * openVipChapter. Until then chapterList is the empty list from field initialisation.
     */
    public void setChapterList(List<BookDirectoryBean> chapterList) {
        subscribeView.setClickable(true);
        this.chapterList = chapterList;
    }

    /**
     * Loads the detail for bookId; the playback manager is passed along, so this must run after
     * initPlayback.
     */
    public void requestDetail() {
        bookDetailPresenter.loadBookDetail(bookId, playbackManager);
    }

    private TabIndicatorHelper tabNavigator;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private AlbumPagerAdapter pagerAdapter;

    /**
     * Builds the pager and its indicator from the album_detail_tabs titles. Calling it again
     * replaces the adapter and the navigator.
     */
    public void setupTabs(BookIBean book) {
        tabTitles = getResources().getStringArray(R.array.album_detail_tabs);
        tabNavigator = new TabIndicatorHelper();

        // ViewPager raises limits below 1 to 1, so at least one neighbouring page is kept alive.
        viewPager.setOffscreenPageLimit(0);
        indicator = findViewById(R.id.view_pager_indicator);
        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager(), this, book);
        viewPager.setAdapter(pagerAdapter);

        tabNavigator.setupTabs(this, indicator, viewPager, java.util.Arrays.asList(tabTitles));
    }

    /**
     * Clears the loading, error or empty overlay so that the content shows.
     */
    public void resetEmptyLayout() {
        emptyLayout.reset();
    }

    /**
     * Same empty state as onLoadFailed, with the message for a book that has been taken down.
     */
    public void showBookLowFrame() {

        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_book_low_frame_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    /**
     * Labels the read button with a status line and, below it, the chapter name. A non-null
     * chapter also becomes selectedChapter, which is later passed to the player and to
     * subscription.
     */
    public void updateReadButton(BookDirectoryBean chapter) {
        if (chapter != null) {
            selectedChapter = chapter;
            SpannableStringBuilder spannable;
            // Status 3 or 0 gets the "continue" label; every other status gets the "playing"
            // label. This needs playbackManager to be non-null.
            if (playbackManager.getPlayStatus() == 3 || playbackManager.getPlayStatus() == 0) {
                spannable = new SpannableStringBuilder(getString(R.string.string_play_continue) + "\n" + chapter.getChapterName());
            } else {
                spannable = new SpannableStringBuilder(getString(R.string.string_play_ing) + "\n" + chapter.getChapterName());
            }
            // The offsets assume a four-character label. For chapter "Ch1" the text is label +
            // "\n" + "Ch1" (8 chars), and the span runs from 4 to 8, shrinking the newline and the
            // name to 75%.
            spannable.setSpan(new RelativeSizeSpan(0.75f), 4, chapter.getChapterName().length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            readBtnTv.setText(spannable);
        } else {
            // With no chapter, the button shows the plain "play now" text, and selectedChapter
            // keeps its previous value.
            readBtnTv.setText(getString(R.string.string_play_now));
        }
    }

    /**
     * Stores the list order chosen elsewhere; the read button forwards it to the player as
     * is_reverse.
     */
    public void setReverse(boolean isReverse) {
        reverseOrder = isReverse;
    }

    @Override
    public void onBookLoaded(BookIBean book) {
        this.book = book;
        if (book != null) {
            // A blank title falls back to the no-data string; the collapsed toolbar title also
            // uses bookTitle.
            bookTitle = StringHelper.isBlank(book.getTitle()) ? getString(R.string.string_no_data) : book.getTitle();
            String coverImageUrl = StringHelper.isBlank(book.getCoverImage()) ? "" : book.getCoverImage();
            ImageLoader.displayWithTransformAndSize(bookImageIv, coverImageUrl, 3, R.mipmap.fy_square_book_default_icon);
            bookNameTv.setText(bookTitle);
            // After layout, if the measured title is wider than the view, the text drops to 14sp.
            // The listener stays registered, so every later layout pass repeats the check.
            bookNameTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    float textWidth = bookNameTv.getPaint().measureText(bookTitle);
                    if ((int) textWidth > bookNameTv.getWidth()) {
                        bookNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                }
            });

            // The anchor name comes from getAuchor; a blank value, like a blank author, becomes an
            // empty string.
            String bookAuthor = StringHelper.isBlank(book.getAuthor()) ? "" : book.getAuthor();
            String bookAuthorAnchor = StringHelper.isBlank(book.getAuchor()) ? "" : book.getAuchor();
            // Produces "author label, spacer, author, spacer, |, spacer, anchor label, spacer,
            // anchor".
            authorTv.setText(getString(R.string.string_author) + getString(R.string.string_kongge2) + bookAuthor
                    + getString(R.string.string_kongge2) + "|" + getString(R.string.string_kongge2)
                    + getString(R.string.string_anchor_album) + getString(R.string.string_kongge2) + bookAuthorAnchor);
            // A blank serial flag shows no-data; otherwise StringHelper maps the flag to a status
            // text.
            bookStateTv.setText(StringHelper.isBlank(book.getIsSerial()) ? getString(R.string.string_no_data) : StringHelper.getStatusText(this, book.getIsSerial()));
            tvPrice.setText(StringHelper.isBlank(book.getPriceDesc()) ? getString(R.string.string_no_data) : book.getPriceDesc());

            // Sets the same bookshelf state as onResume, so the button is correct even if the
            // detail arrives after resume.
            BookShelfManager.getInstance().getBookInfo(bookId, new BookShelfManager.ResultCallback() {
                @Override
                public void onResult(Object object) {
                    if (object != null) {
                        addBookIv.setImageResource(R.mipmap.ic_album_add_book_disable);
                        addBookLayout.setClickable(false);
                        addBookTv.setTextColor(getResources().getColor(R.color.cBCBEC5));
                        addBookTv.setText(getString(R.string.book_add_detail));
                    } else {
                        addBookIv.setImageResource(R.mipmap.ic_album_add_book);
                        addBookLayout.setClickable(true);
                        addBookTv.setTextColor(getResources().getColor(R.color.c22293E));
                        addBookTv.setText(getString(R.string.string_add_book));
                    }
                }
            });
        }

        // Runs for a null book too, so the pager always gets an adapter once a result arrives.
        setupTabs(book);
    }

    @Override
    public void onClick(View v) {
        // Builds a type-2 shelf record from the loaded book, using empty strings for anything
        // missing when book is null.
        if (v.getId() == R.id.rl_add_book) {
            BookInfo bookInfo = new BookInfo();
            bookInfo.setType(2);
            bookInfo.setBookId(bookId == null ? "" : bookId);
            bookInfo.setBookName(book == null ? "" : book.getTitle());
            bookInfo.setSerial(CommonUtils.parseSerialFlag(book == null ? "" : book.getIsSerial()));
            // The + binds tighter than ?:, so a present book gives getTotalPartNum() turned into a
            // string, and a null book gives "".
            bookInfo.setChapterTotalSize(TextFormatUtils.parseInteger(book == null ? "" : book.getTotalPartNum() + ""));
            bookInfo.setBookCoverPicUrl(book == null ? "" : book.getCoverImage());
            bookInfo.setTime(CommonUtils.getCurrentTime());
            BookShelfManager.getInstance().addShelfHistory(bookInfo, new BookShelfManager.ResultCallback() {
                @Override
                public void onResult(Object object) {
                    // Here a null result means the add succeeded, the reverse of getBookInfo,
                    // where non-null means the book is shelved. A non-null result means the book
                    // was already there.
                    if (object == null) {
                        CommonUtils.showToastRes(R.string.fy_add_bookshelf_success, false);
                        addBookTv.setText(getString(R.string.book_add_detail));
                        addBookIv.setImageResource(R.mipmap.ic_album_add_book_disable);
                        addBookLayout.setClickable(false);
                        addBookTv.setTextColor(getResources().getColor(R.color.cBCBEC5));
                        addBookTv.setText(getString(R.string.book_add_detail));
                    } else {
                        CommonUtils.showToastRes(R.string.fy_add_bookshelf_repeat, false);
                    }
                }
            });
            StatisticsHelper.onEvent(this, "IF_AUDIOBOOK_ADDSHELF_CLICK");
            Map<String, String> map = new HashMap<>();
            // The statistics map carries the book id, or "" when it is missing, with the url and
            // chapter left empty.
            map.put("bookid", (book != null && !StringHelper.isBlank(book.getBookId())) ? book.getBookId() : "");
            map.put("url", "");
            map.put("chapter", "");
            map.put("type", "audioBookDetail");
            EventStatistics.onEventWithMap(AlbumDetailActivity.this, "IF_AUDIOBOOK_ADDSHELF_CLICK", map);
            return;
        } else if (v.getId() == R.id.tv_read_btn) {
            StatisticsHelper.onEvent(this, "IF_AUDIOBOOK_PLAY_CLICK");
            // Playing needs the tabs and a book with a non-blank id; without them the click only
            // logs its event.
            if (pagerAdapter == null || pagerAdapter.getItem(0) == null || book == null || StringHelper.isBlank(book.getBookId())) {
                return;
            }
            // Nothing opens until the first tab has loaded its directory, because ensurePlayList
            // builds the queue from it.
            if (((ShowFragment) pagerAdapter.getItem(0)).directoryLoaded) {
                ((ShowFragment) pagerAdapter.getItem(0)).ensurePlayList();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_fromalbum", true);
                bundle.putBoolean("is_fromlist", false);
                bundle.putSerializable("book_info", book);
                bundle.putSerializable("select_item", selectedChapter);
                bundle.putBoolean("is_reverse", reverseOrder);
                // The player receives the book, the selected chapter and the order through the
                // bundle, flagged as coming from the album rather than from the list.
                AudioActivityLauncher.startPlayDetailWithExtras(this, bundle, false);
            }
            return;
        } else if (v.getId() == R.id.rl_subscribe_view) {
            StatisticsHelper.onEvent(this, "IF_AUDIOBOOK_SUSCRIBE_CLICK");
            // Subscription uses the current chapter list, which is empty before setChapterList
            // runs, together with selectedChapter.
            bookDetailPresenter.openVipChapter(book, chapterList, playbackManager, selectedChapter);
        } else if (v.getId() == R.id.iv_share) {
            // Sharing is ignored until the detail has loaded.
            if (book == null) {
                return;
            }
            StatisticsHelper.onEvent(this, "IF_AUDIOBOOK_SHARE_CLICK");
            // The result returns through the ACTION_SHARE branches of showValue, showCodedMessage
            // and showToggleMessage.
            sharePresenter.shareBook(2, bookId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from share targets to ShareHelper after the base handling.
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the status bar setup made in initViews.
        ImmersionBar.with(this).destroy();
        if (null != playbackManager) {
            // Unbinds the playback service bound in initPlayback.
            playbackManager.unbind();
        }
    }

    @Override
    protected void updateFloatLayout(boolean isPlaying, boolean updateLayoutParams, Intent intent) {
        // Keeps the floating playback widget hidden and not rotating on this screen, whatever the
        // play state.
        if (floatLayout != null) {
            floatLayout.setVisibility(View.GONE);
            floatLayout.stopRotation();
        }
    }
}
