/*
 * Runs the audiobook player screen. It binds a MusicServiceClient as the PlaybackManager, and only
 * once that client's onCreate callback fires does it read the launch intent. It then either
 * renders straight from the player's own book, or shows a loading state while PlayDetailPresenter
 * fetches the book and directory. onDirectoryLoaded hands the catalog to the player, starts a
 * chapter and fills the views through initData. After that, PlaybackListener callbacks keep the
 * seek bar, labels and buttons current, while clicks, dialogs and EventBus events (registered in
 * initViews, unregistered in onDestroy) send commands back to the player.
 */
package com.tortemex.audiobooklib.audio.view.activity;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.circle.CircleImageView;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.AudioPlayer;
import com.tortemex.audiobooklib.audio.MusicServiceClient;
import com.tortemex.audiobooklib.audio.PlaybackControl;
import com.tortemex.audiobooklib.audio.PlaybackManager;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.model.NeedLoginEvent;
import com.tortemex.audiobooklib.audio.model.PlayDetailShowDialogEvent;
import com.tortemex.audiobooklib.audio.model.PlayDetailsRefreshEvent;
import com.tortemex.audiobooklib.audio.model.SetOrderEvent;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.audiobooklib.audio.presenter.PlayDetailPresenter;
import com.tortemex.audiobooklib.utils.AndroidUtils;
import com.tortemex.audiobooklib.utils.BatchBuyHelper;
import com.tortemex.audiobooklib.utils.RxTimer;
import com.tortemex.audiobooklib.utils.StringHelper;
import com.tortemex.audiobooklib.widget.BatchBuyDialog;
import com.tortemex.audiobooklib.widget.ChapterListDialog;
import com.tortemex.audiobooklib.widget.TimerDialog;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.mvp.presenter.SharePresenter;
import com.tortemex.fread.commonlib.mvp.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.framework.utils.BookUpdateHelper;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import app.audio.view.DirectoryView;
import mvp.Presenter;
import statistics.EventStatistics;
import baseview.ActionMessageView;
import baseview.ActionValueView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 有声播放详情页
 */

public class PlayDetailActivity extends BaseFragmentActivity implements DirectoryView, ActionMessageView,
        ActionValueView, View.OnClickListener, PlaybackControl.PlaybackListener, ChapterListDialog.ChapterListListener, TimerDialog.OnTimeSelectedListener {

    private ImageView backButton; //返回键
    private TextView titleText; //标题
    private ImageView shareButton; //分享按钮
    private TextView chapterNameText; //章节名
    private ImageView coverImage; //背景图片
    private TextView anchorText; //作者
    /**
     * Built at field initialisation with this activity as its view; it is listed in
     * createPresenters together with the other two presenters.
     */
    private SharePresenter sharePresenter = new SharePresenter(this);
    private TextView progressText; //当前播放进度
    private SeekBar seekBar; //进度条
    private TextView totalTimeText; //总共时长
    private ImageView playLastButton; //上一首
    private ImageView playPauseButton; //播放暂停按钮
    private ImageView playNextButton; //下一首
    private ImageView addBookcaseIcon; //加入书架按钮
    private TextView timingText; //定时
    private ImageView speedIcon;//倍速图标
    /**
     * Assigned in initPlayer during initViews; every playback command and read in this class goes
     * through it.
     */
    private PlaybackManager playbackManager; // 播放管理器
    private TextView speedText; // 倍速
    private LinearLayout timingBox; //定时 box
    private LinearLayout speedBox; //倍速 box
    private LinearLayout chapterListBox;//目录 box
    private LinearLayout addBookcaseBox; //添加书架
    private ChapterListDialog chapterListDialog; //目录列表
    private TimerDialog timerDialog; //定时弹出框
    /**
     * Read from the extra "intent_key_book_id"; a blank value sends onCreate down the path that
     * renders from the player's state without a network load.
     */
    private String bookId; // 跳转进来的书ID
    /**
     * Set from the intent or the player in readIntentExtras and replaced in onDirectoryLoaded;
     * initData reads its title, cover and anchor, so it must be set before initData runs.
     */
    private BookIBean book; //书籍数据
    private PlayDetailPresenter playDetailPresenter = new PlayDetailPresenter(this);
    private CircleImageView anchorAvatar; //头像
    /**
     * Only read when fromList or fromAlbum is set; it names the chapter the caller asked to play.
     */
    private BookDirectoryBean selectedChapter; //目录item数据
    private boolean fromList;//是否来源于目录列表页
    private boolean fromAlbum;//是否来源于专辑页
    private ConstraintLayout guideView; //收听引导页
    public static final String IS_FROM_ALBUM = "is_fromalbum";
    public static final String IS_FROM_LIST = "is_fromlist";
    public static final String SELECT_ITEM = "select_item";//选中的item
    public static final String BOOK_INFO = "book_info";
    /**
     * Stays null until the first PlayDetailShowDialogEvent that asks for the dialog.
     */
    private BatchBuyHelper batchBuyHelper;
    /**
     * Comes from IS_REVERSE in the intent, changes through onOrderChanged, and is pushed into the
     * chapter dialog each time it opens.
     */
    private boolean reverseOrder;
    public static final String IS_REVERSE = "is_reverse";//是否目录倒叙
    private TextView addBookcaseText;
    /**
     * Static, so it outlives this activity and can be read without an instance; onCreate clears
     * it, and each chapter load or start sets it, with "" for a null chapter or blank id.
     */
    public static String playingChapterId;
    private UserInfoPresenter userInfoPresenter = new UserInfoPresenter(this);
    private EmptyLayout emptyLayout;
    private ProgressBar loadingBar;

    @Override
    protected Presenter[] createPresenters() {
        // All three presenters are handed to the base activity together; each one was built with
        // this activity as its view.
        return new Presenter[]{userInfoPresenter, sharePresenter, playDetailPresenter};
    }


    @Override
    protected View createLayoutView() {
        // Returns no view object; the screen's layout is the resource given by getLayoutId.
        return null;
    }


    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        // register event bus
        EventBus.getDefault().register(this);
        // White, fully opaque status bar with dark icons, fitted to system windows; the matching
        // destroy call is in onDestroy.
        ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarAlpha(0).statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true).init();
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        chapterNameText = (TextView) findViewById(R.id.tv_chapter_name);
        coverImage = (ImageView) findViewById(R.id.iv_pic_bg);
        anchorText = (TextView) findViewById(R.id.tv_anchor);
        speedIcon = (ImageView) findViewById(R.id.iv_speed);
        speedText = (TextView) findViewById(R.id.tv_speed);
        progressText = (TextView) findViewById(R.id.tv_progress);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        timingBox = (LinearLayout) findViewById(R.id.ll_timing);
        speedBox = (LinearLayout) findViewById(R.id.ll_speed);
        chapterListBox = (LinearLayout) findViewById(R.id.ll_chapter_list);
        addBookcaseBox = (LinearLayout) findViewById(R.id.ll_add_bookcase);
        addBookcaseIcon = (ImageView) findViewById(R.id.iv_add_bookcase);
        addBookcaseText = (TextView) findViewById(R.id.tv_add_bookcase);
        playLastButton = (ImageView) findViewById(R.id.btn_play_last);
        playPauseButton = (ImageView) findViewById(R.id.btn_play_pause);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        playNextButton = (ImageView) findViewById(R.id.btn_play_next);
        timingText = (TextView) findViewById(R.id.tv_timing);
        anchorAvatar = (CircleImageView) findViewById(R.id.iv_head);
        guideView = (ConstraintLayout) findViewById(R.id.fy_guide_listen_view);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Retry from the empty state reloads the book detail; with a blank bookId no request is
        // made and the loading view simply stays up.
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                if (!StringHelper.isBlank(bookId)) {
                    playDetailPresenter.loadBookDetail(true, bookId);
                }
            }
        });
        // Same reload as the empty-state retry, used after hideLoading has switched the layout
        // into its error state.
        emptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                if (!StringHelper.isBlank(bookId)) {
                    playDetailPresenter.loadBookDetail(true, bookId);
                }
            }
        });
        // initPlayer runs last so every view above has been found before the player's onCreate
        // callback, which may go straight into initData and write to them.
        bindClickListeners();
        initPlayer();
    }

    /**
     * Only the release of a drag issues a seek, so moving the thumb does not send a seek for every
     * step. The progress value is in the same unit as getPlayPosition and getDuration, which
     * initData and onProgressUpdate load into the bar. Because initData calls this on every run,
     * the listener is replaced each time rather than stacked.
     */
    private void initSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playbackManager.seekTo(seekBar.getProgress());
            }
        });
    }

    /**
     * 读取从书架或者列表中传递过来的intent数据
     */
    private void readIntentExtras() {
        // Without extras, bookId, book and the flags keep their defaults, which leads onCreate
        // into the blank-bookId path.
        if (getIntent() != null && getIntent().getExtras() != null) {
            /**获取书架或者目录列表传递过来的bookId*/
            bookId = getIntent().getExtras().getString("intent_key_book_id", "");
            fromAlbum = getIntent().getExtras().getBoolean(IS_FROM_ALBUM, false);
            fromList = getIntent().getExtras().getBoolean(IS_FROM_LIST, false);
            // book is taken here only when there is no bookId or the id matches the book the
            // player already holds. Example: intent id "A" while the player holds "B" leaves book
            // untouched, and onCreate then loads "A" through the presenter.
            if (TextUtils.isEmpty(bookId) || bookId.equals(playbackManager.getBook() != null ? playbackManager.getBook().getBookId() : "")) {
                // An album caller passes the whole book in BOOK_INFO; every other caller reuses
                // the player's current book.
                if (fromAlbum) {
                    book = (BookIBean) getIntent().getExtras().getSerializable(BOOK_INFO);
                } else {
                    book = playbackManager.getBook();
                }
            }
            /**来自目录列表页或专辑页时读取选中章节和排序*/
            if (fromList || fromAlbum) {
                // Only list and album callers pass a chosen chapter and order; shelf and
                // floating-window entries leave selectedChapter null and reverseOrder false.
                selectedChapter = (BookDirectoryBean) getIntent().getExtras().getSerializable(SELECT_ITEM);
                reverseOrder = getIntent().getExtras().getBoolean(IS_REVERSE);
                LogUtils.i("====PlayDetail:", reverseOrder + "--getExtraData");
            }
        }
    }

    /**
     * Asks the shelf manager whether the book is stored. A non-null result means it is already
     * there, so the add box is made unclickable and shown in grey. A null result restores the
     * active icon and colour.
     */
    private void checkBookcaseStatus(final BookIBean booksBean) {
        BookShelfManager.getInstance().getBookInfo(booksBean.getBookId(), new BookShelfManager.ResultCallback() {
            @Override
            public void onResult(Object bookInfo) {
                if (bookInfo != null) {
                    addBookcaseBox.setClickable(false);
                    addBookcaseIcon.setImageResource(R.mipmap.ic_add_bookcase_dis);
                    addBookcaseText.setTextColor(getResources().getColor(R.color.cBCBEC5));
                } else {
                    addBookcaseBox.setClickable(true);
                    addBookcaseIcon.setImageResource(R.mipmap.ic_add_bookcase);
                    addBookcaseText.setTextColor(getResources().getColor(R.color.c646977));

                }
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // 请求更新信息
        if (book != null) {
            // Builds a shelf-style record of the current book, type 2 as in the add-to-shelf
            // click, so the update helper can check it.
            final BookInfo bookInfo = new BookInfo();
            bookInfo.setType(2);
            bookInfo.setBookId((StringHelper.isBlank(book.getBookId())) ? "" : book.getBookId());
            bookInfo.setBookName((StringHelper.isBlank(book.getTitle())) ? "" : book.getTitle());
            // A blank serial flag counts as false; anything else is parsed.
            bookInfo.setSerial(StringHelper.isBlank(book.getIsSerial()) ? false : CommonUtils.parseBoolean(book.getIsSerial()));
            // The part count is turned into a string and then parsed, so any value type of
            // getTotalPartNum goes through the same integer parser.
            bookInfo.setChapterTotalSize(TextFormatUtils.parseInteger("" + book.getTotalPartNum()));
            bookInfo.setBookCoverPicUrl(book.getCoverImage());
            bookInfo.setTime(CommonUtils.getCurrentTime());

            List<BookInfo> bookInfoList = new ArrayList<>();
            bookInfoList.add(bookInfo);
            final BookUpdateHelper updateHelper = new BookUpdateHelper();
            // The update check is asynchronous; applyUpdate runs with the same record only after
            // the helper reports it has loaded.
            updateHelper.loadUpdateInfo(this, bookInfoList, new BookUpdateHelper.UpdateLoadCallback() {
                @Override
                public void onLoaded() {
                    updateHelper.applyUpdate(bookInfo, 2, null);
                }
            });
        }

        /**
         * ================ pre set data==================
         */
        //获取本地化章节
        BookDirectoryBean bookDirectoryBean = playbackManager.getLocalChapter(this);
        // Entries from the shelf or floating window start no playback here. Entries from a list or
        // album decide what to play. The same chapter already playing or resumed is left alone;
        // the same chapter in any other state gets play on the current chapter; a different
        // chapter is switched to; no usable selection plays the current one. Example: selected id
        // "c5", local id "c5", status stopped → playChapter(null).
        if (!fromList && !fromAlbum) {
            /*------- 来自于书架或者悬浮弹窗 ------*/
            LogUtils.i("-----initData", "来自于书架或者悬浮弹窗");
        } else {
            /*------- 来自于目录列表页或者专辑页 ------*/
            if (selectedChapter != null && !StringHelper.isBlank(selectedChapter.getChapterId())) {
                if (bookDirectoryBean != null && bookDirectoryBean.getChapterId() != null && bookDirectoryBean.getChapterId().equals(selectedChapter.getChapterId())) {
                    if (playbackManager.getPlayStatus() == AudioPlayer.PLAY_STATUS_PLAYING || playbackManager.getPlayStatus() == AudioPlayer.PLAY_STATUS_RESUMED) {
                        // 正处于播放状态的就不去播放
                    } else {
                        LogUtils.i("-----initData", "暂停状态就要立刻播放");
                        playChapter(null);
                    }
                } else {
                    playChapter(selectedChapter);
                }
            } else {
                LogUtils.i("-----initData", "点击立刻播放不是播放状态就去播放");
                playChapter(null);
            }
        }

        //加入书架状态
        checkBookcaseStatus(book);
        // Read again after the playback step above, so the chapter name shown reflects any switch
        // the player has already recorded.
        bookDirectoryBean = playbackManager.getLocalChapter(this);
        //标题
        titleText.setText((StringHelper.isBlank(book.getTitle())) ? getString(R.string.string_no_data) : book.getTitle());
        //封面
        ImageLoader.displayWithTransformAndSize(coverImage, book.getCoverImage(), 8, R.mipmap.ic_pic_bg);
        //头像
        ImageLoader.displayResized(anchorAvatar, book.getAuchorUrl(), R.mipmap.fy_hearder_default_icon, R.mipmap.fy_hearder_default_icon);
        //章节名
        chapterNameText.setText(bookDirectoryBean != null && !StringHelper.isBlank(bookDirectoryBean.getChapterName()) ? bookDirectoryBean.getChapterName() : getString(R.string.string_no_data));
        //主播
        anchorText.setText(getString(R.string.string_anchor_album)
                + getString(R.string.string_kongge2)
                + (
                StringHelper.isBlank(book.getAuchor()) ? getString(R.string.string_no_data) : book.getAuchor()
        )
        );

        //播放状态图标
        updatePlayPauseIcon(playbackManager.getPlayStatus());
        //倍速显示
        onSpeedChange(playbackManager.getSpeed());
        //初始化上一首,下一首显示
        setPlayButtonsEnabled(playbackManager.hasPrevious(true), playbackManager.hasNext(true));
        //设置进度条改动监听
        initSeekBarListener();
        // 设置当前播放进度
        progressText.setText(AndroidUtils.formatSecondsClockLong(playbackManager.getPlayPosition()));
        // 设置进度条最大值
        seekBar.setMax((int) playbackManager.getDuration());
        // 设置进度条位置
        seekBar.setProgress((int) playbackManager.getPlayPosition());
        // 设置进度条总时间
        totalTimeText.setText(AndroidUtils.formatSecondsClockLong(playbackManager.getDuration()));
        // 倒计时
        timingText.setText(playbackManager.getTimerMode() == 0 ? getResources().getString(R.string.string_timing) : AndroidUtils.formatSecondsClockLong(playbackManager.getTimerRemaining()));
    }


    /**
     * 注册监听器
     */
    private void bindClickListeners() {
        // Every button and box here funnels into onClick, which dispatches on the view id; the
        // seek bar and the guide overlay have their own listeners.
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        speedBox.setOnClickListener(this);
        addBookcaseBox.setOnClickListener(this);
        playLastButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        playNextButton.setOnClickListener(this);
        chapterListBox.setOnClickListener(this);
        timingBox.setOnClickListener(this);
    }

    /**
     * Binding is started here, but the rest of setup waits for onCreate. That callback clears
     * playingChapterId, then registers this activity as a listener before any play call, so state
     * changes caused by initData reach this screen. A blank bookId renders at once from the book
     * chosen in readIntentExtras. A non-blank bookId shows loading and requests the detail in both
     * remaining branches, which differ only in their log line.
     */
    private void initPlayer() {
        this.playbackManager = new MusicServiceClient(this);
        this.playbackManager.bindPlaybackService();
        this.playbackManager.attachControl(new PlaybackManager.LifecycleCallback() {
            @Override
            public void onCreate() {
                playingChapterId = "";
                playbackManager.addListener(PlayDetailActivity.this);
                //读取页面数据
                readIntentExtras();
                if (StringHelper.isBlank(bookId)) {
                    //非书架页面进来
                    LogUtils.i("-----onCreate", "从非书架页面进来");
                    /**首次页面初始化数据 不是从书架进来)*/
                    initData();
                } else if (bookId.equals(playbackManager.getBook() != null ? playbackManager.getBook().getBookId() : "")) {
                    LogUtils.i("-----onCreate", "书架页面的书正好是当前正在播放的" + playbackManager.getPlayStatus());
                    emptyLayout.showLoading();
                    /**进入书架并且是正在播放的*/
                    playDetailPresenter.loadBookDetail(true, bookId);
                } else {
                    LogUtils.i("-----onCreate", "进入书架并且非正在播放");
                    emptyLayout.showLoading();
                    /**进入书架并且非正在播放*/
                    playDetailPresenter.loadBookDetail(true, bookId);
                }
            }
        });
    }


    /**
     * 分享
     */
    @Override
    public void showMessage(String actionId) {
        // Only ACTION_SHARE is handled: a loading dialog shows while the share data is fetched.
        // Any other id is ignored.
        switch (actionId) {
            case "ACTION_SHARE":
                showMessageDialog(getString(R.string.fy_load_data), true, null);
                break;
        }
    }

    /**
     * 显示分享成功与否
     *
     * @param actionId
     * @param actionCode
     */
    @Override
    public void showToggleMessage(String actionId, boolean actionCode) {
        // Share results are only logged here; nothing in the UI changes.
        LogUtils.debug("action：" + actionId);
        switch (actionId) {
            case "ACTION_SHARE":
                LogUtils.trace();
                break;
        }
    }

    @Override
    public void showValue(String actionId, Object data) {
        switch (actionId) {
            case "ACTION_SHARE":
                // The share payload's ad info opens a ShareDialog; a null payload does nothing.
                ShareEntity shareEntity = (ShareEntity) data;
                if (shareEntity != null) {
                    LogUtils.trace();
                    new ShareDialog(this, shareEntity.getAdInfo());
                }
                break;
            case "ACTION_POST_UPDATE_USERINFO":
                // Answer to the user-info refresh asked for in onResume; the new user info goes to
                // the current buy helper, if one exists.
                UserInfoBean userInfoBean = (UserInfoBean) data;
                if (userInfoBean != null && userInfoBean.getUserInfo() != null) {
                    UserInfo userInfo = userInfoBean.getUserInfo();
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
    public void showCodedMessage(String actionId, int actionCode, String actionMessage) {
        // A coded share failure is reported as the no-network toast, whatever the code or message.
        switch (actionId) {
            case "ACTION_SHARE":
                LogUtils.trace();
                CommonUtils.showToastText(getResources().getString(R.string.fy_no_net_work), false);
                break;
        }
    }

    @Override
    public void onExtraAction() {

    }

    /**
     * 是否显示悬浮窗
     *
     * @param isShow       显示 or 隐藏
     * @param isFromDetail 是否从详情页
     * @param intent       需要传递的参数
     */
    @Override
    protected void updateFloatLayout(boolean isShow, boolean isFromDetail, Intent intent) {
        // Ignores all three arguments and always hides and clears the base class's floating player
        // while this screen is shown.
        if (floatLayout != null) {
            floatLayout.setVisibility(View.GONE);
            floatLayout.clearAlbum();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_detail;
    }

    /**
     * 返回键 分享按钮 倍速 加入书架 上一首 播放暂停 下一首 目录 定时
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_share) {
            StatisticsHelper.onEvent(this, "IF_PLAYDETAIL_SHARE_CLICK");
            // Sharing needs a book id; type 2 matches the record type used for shelf entries in
            // this class.
            if (book != null && !StringHelper.isBlank(book.getBookId())) {
                sharePresenter.shareBook(2, book.getBookId());
            }
        } else if (v.getId() == R.id.ll_speed) {
            StatisticsHelper.onEvent(this, "IF_PLAYDETAIL_SPEED_CLICK");
            // Only asks the player for the next speed; the label and icon change in onSpeedChange.
            playbackManager.nextSpeed();
        } else if (v.getId() == R.id.ll_add_bookcase) {
            StatisticsHelper.onEvent(this, "IF_PLAYDETAIL_ADDSHELF_CLICK");
            // With no book id only a failure toast shows. Otherwise a record is built as in
            // initData, except a blank serial flag is parsed from "" instead of set to false
            // directly.
            if (book == null || TextUtils.isEmpty(book.getBookId())) {
                CommonUtils.showToastRes(R.string.fy_add_bookshelf_faild, false);
            } else {
                final BookInfo bookInfo = new BookInfo();
                bookInfo.setType(2);
                bookInfo.setBookId((StringHelper.isBlank(book.getBookId())) ? "" : book.getBookId());
                bookInfo.setBookName((StringHelper.isBlank(book.getTitle())) ? "" : book.getTitle());
                bookInfo.setSerial(CommonUtils.parseBoolean((StringHelper.isBlank(book.getIsSerial())) ? "" : book.getIsSerial()));
                bookInfo.setChapterTotalSize(TextFormatUtils.parseInteger("" + book.getTotalPartNum()));
                bookInfo.setBookCoverPicUrl(book.getCoverImage());
                bookInfo.setTime(CommonUtils.getCurrentTime());

                BookShelfManager.getInstance().addShelfHistory(bookInfo, new BookShelfManager.ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // A null callback result means the book was added, so the box is disabled
                        // at once; a non-null result shows the already-on-shelf toast.
                        if (result == null) {
                            CommonUtils.showToastRes(R.string.fy_add_bookshelf_success, false);
                            addBookcaseBox.setClickable(false);
                            addBookcaseIcon.setImageResource(R.mipmap.ic_add_bookcase_dis);
                            addBookcaseText.setTextColor(getResources().getColor(R.color.cBCBEC5));
                        } else {
                            CommonUtils.showToastRes(R.string.fy_add_bookshelf_repeat, false);
                        }
                    }
                });
                // Statistics payload; url and chapter are always sent empty for this click.
                Map<String, String> map = new HashMap<>();
                map.put("bookid", (StringHelper.isBlank(book.getBookId())) ? "" : book.getBookId());
                map.put("url", "");
                map.put("chapter", "");
                map.put("type", "audioBookDetail");
                EventStatistics.onEvent(this, "IF_PLAYDETAIL_ADDSHELF_CLICK", map);
            }
        } else if (v.getId() == R.id.btn_play_last) {
            //获取上一首
            playbackManager.playPreviousChapter();
        } else if (v.getId() == R.id.btn_play_pause) {
            // Playing or resumed pauses; stopped plays; any other status, such as preparing, makes
            // the button do nothing.
            if (playbackManager.getPlayStatus() == AudioPlayer.PLAY_STATUS_PLAYING || playbackManager.getPlayStatus() == AudioPlayer.PLAY_STATUS_RESUMED) {
                playbackManager.pause();
            } else if (playbackManager.getPlayStatus() == AudioPlayer.PLAY_STATUS_STOPPED) {
                playbackManager.play();
            }
        } else if (v.getId() == R.id.btn_play_next) {
            playbackManager.playNextChapter(true);
        } else if (v.getId() == R.id.ll_chapter_list) {
            StatisticsHelper.onEvent(this, "IF_PLAYDETAIL_CATEGORY_CLICK");
            // The dialog is built once with the chapter list the player held at first open. Later
            // lists arrive through PlayDetailsRefreshEvent and refreshList, and order and listener
            // are set again on every open.
            if (chapterListDialog == null) {
                chapterListDialog = new ChapterListDialog(this, playbackManager.getChapterList());
            }
            chapterListDialog.toggleDialog();
            chapterListDialog.updateOrder(reverseOrder);
            chapterListDialog.setListener(this);
        } else if (v.getId() == R.id.ll_timing) {
            StatisticsHelper.onEvent(this, "IF_PLAYDETAIL_TIMING_CLICK");
            // Built on first use, but its entries are reloaded from the player each time it is
            // toggled.
            if (timerDialog == null) {
                timerDialog = new TimerDialog(this, playbackManager.getTimingList());
            }
            // 接口回调设置定时结束
            timerDialog.setListener(this);
            timerDialog.toggle();
            timerDialog.setEntries(playbackManager.getTimingList());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share helper can finish a share that left this screen.
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    //页面销毁
    @Override
    protected void onDestroy() {
        // Cancels the RxTimer, unbinds the player, unregisters from EventBus and releases
        // ImmersionBar, all before the base class's own teardown.
        RxTimer.cancel();
        this.playbackManager.unbind();
        // unregister event bus
        EventBus.getDefault().unregister(this);
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    /**
     * Left empty; nothing in this class reacts to these action, status or end callbacks.
     */
    public void onAction(String actionId, String extraActionCode, String message, int previousAction, int currentAction) {

    }

    public void onStatusChanged(int status) {

    }

    public void onEnded() {

    }


    /**
     * Subscribed via EventBus. When the event asks for it, a buy flow starts in batch mode at the
     * event's chapter and position.
     */
    @Subscribe
    public void onEventMainThread(PlayDetailShowDialogEvent event) {
        //批量购买弹框
        if (event.isNeedShow()) {
            int playPosition = event.getPlayPosition();
            BookDirectoryBean playingChapter = event.getPlayingBean();
            AudioBatchListInfo mCatalogSellInfo = event.getBatchListInfo();
            // A new helper replaces the previous one on every event. onResume and the
            // ACTION_POST_UPDATE_USERINFO branch of showValue always work on the latest one.
            // The album is the one the buy info was asked for: a player page still open for
            // another album gets this event too, and its own book would not hold the episode.
            batchBuyHelper = new BatchBuyHelper();
            batchBuyHelper.startBatchBuy(this, BatchBuyHelper.BUY_MODE_BATCH, mCatalogSellInfo, event.getBook(), playingChapter, playPosition);
        }
        // Playback is paused for every such event, whether or not the dialog was requested.
        playbackManager.pause();
    }

    @Subscribe
    public void onEventMainThread(BuySuccessEvent event) {
        // After a purchase the book falls back to the player's copy if none is set. Only shelf and
        // floating-window entries reload the directory, and that reload reaches onDirectoryLoaded
        // and its play step again.
        if (event != null) {
            if (book == null) {
                book = playbackManager.getBook();
            }
            if (!fromList && !fromAlbum && book != null) {
                if (playDetailPresenter != null) {
                    playDetailPresenter.loadDirectory(book);
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(PlayDetailsRefreshEvent event) {
        // The open dialog gets the player's list only when it is non-empty, so an empty list never
        // clears what it shows.
        if (chapterListDialog != null) {
            LogUtils.i("-----PlayDetailActivity", "专辑页面更新了数据弹窗也要更新数据");
            if (playbackManager.getChapterList() != null && playbackManager.getChapterList().size() > 0) {
                chapterListDialog.setChapters(playbackManager.getChapterList());
            }
        }
    }

    @Subscribe
    public void onEventMainThread(NeedLoginEvent event) {
        // Opens the user centre for a result and locks the seek bar; onPlayStateChanged unlocks it
        // again for any chapter that is not an unpaid, unprepared VIP chapter.
        AppConstants.openUserCenterForResult(this);
        seekBar.setEnabled(false);
        seekBar.setClickable(false);
    }

    /**
     * 选择定时 更新状态
     */
    @Override
    public void onTimeSelected(int position, TimeEntry item) {
        // A null entry is ignored; otherwise the timer is set with false as the second argument.
        if (item == null) {
            return;
        }
        playbackManager.setTimer(item, false);
    }

    @Override
    public void onProgressUpdate(long currentPosition, long duration) {
        progressText.setText(AndroidUtils.formatSecondsClockLong(currentPosition));
        // Max is reset on every tick as well as progress, so the bar follows a duration that
        // changes after the chapter starts.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) currentPosition);
        // 设置进度条总时间
        totalTimeText.setText(AndroidUtils.formatSecondsClockLong(duration));
    }

    @Override
    public void onBufferingUpdate(long buffedPosition) {
        // The buffered position uses the same int cast and unit as the main progress.
        seekBar.setSecondaryProgress((int) buffedPosition);
    }

    @Override
    public void onTimerUpdate(long remaining, boolean timedOut) {
        // With timedOut set the label shows the timing text. Otherwise it shows the remaining time
        // as a clock.
        timingText.setText(timedOut ? getResources().getString(R.string.string_timing) : AndroidUtils.formatSecondsClockLong(remaining));
    }

    /**
     * Both buttons follow the player's own answer on whether a previous or next chapter exists.
     */
    @Override
    public void onStateChange(boolean hasPrevious, boolean hasNext) {
        //更新上一首和下一首
        setPlayButtonsEnabled(hasPrevious, hasNext);
    }


    @Override
    public void onChapterLoaded(BookDirectoryBean playingChapter) {
        // The progress display is cleared before the new id is recorded in the static
        // playingChapterId.
        resetPlayProgress(playingChapter);
        playingChapterId = (playingChapter == null || StringHelper.isBlank(playingChapter.getChapterId()) ? "" : playingChapter.getChapterId());
    }

    @Override
    public void onChapterStart(BookDirectoryBean playingChapter) {
        // Same reset and id bookkeeping as onChapterLoaded, run when a chapter starts.
        resetPlayProgress(playingChapter);
        playingChapterId = (playingChapter == null || StringHelper.isBlank(playingChapter.getChapterId()) ? "" : playingChapter.getChapterId());
    }

    @Override
    public void onChapterSelected(int position, BookDirectoryBean playingChapter) {
        // The dialog closes first, then the progress display resets and the chosen chapter is
        // switched to.
        if (chapterListDialog != null) {
            chapterListDialog.dismiss();
        }
        resetPlayProgress(playingChapter);
        playChapter(playingChapter);
    }

    @Override
    public void onVipChapterClick(int position, BookDirectoryBean playingChapter) {
        // VIP items take the same route as ordinary ones; no purchase check happens in this
        // method.
        if (chapterListDialog != null) {
            chapterListDialog.dismiss();
        }
        resetPlayProgress(playingChapter);
        playChapter(playingChapter);
    }

    @Override
    public void onDirectoryLoaded(List<BookDirectoryBean> catalog, BookDirectoryBean bookDirectoryBean, BookIBean bookIBean) {
        // Clears the loading or error state left by initPlayer or a retry.
        if (emptyLayout != null) {
            emptyLayout.reset();
        }

        book = bookIBean;
        BookIBean currentBook = playbackManager.getBook();
        // When the loaded book is the one already in the player, the chapter to play becomes the
        // player's local chapter. markPlayingChapter returns its index in the new catalog, and
        // that entry is read straight from the list.
        if (currentBook != null && !StringHelper.isBlank(currentBook.getBookId())
                && book != null && !StringHelper.isBlank(book.getBookId()) && currentBook.getBookId().equals(book.getBookId())) {
            BookDirectoryBean localChapterBook = playbackManager.getLocalChapter(this);
            if (localChapterBook != null && !StringHelper.isBlank(localChapterBook.getChapterId())) {
                int selectedPosition = playDetailPresenter.markPlayingChapter(catalog, localChapterBook);
                bookDirectoryBean = catalog.get(selectedPosition);
            }
        }
        //开始处理播放逻辑
        playbackManager.setBook(bookIBean);
        playbackManager.updateChapters(catalog);
        playbackManager.saveProgress();
        //播放逻辑开始
        if (bookDirectoryBean == null) {
            // A null chapter plays whatever the player has current; otherwise the given chapter is
            // switched to.
            playChapter(null);
        } else {
            playChapter(bookDirectoryBean);
        }

        //设置页面数据
        initData();

        //刷新目录
        if (chapterListDialog != null) {
            LogUtils.i("-----PlayDetails", "刷新popwindow数据");
            // Existing dialog rows are redrawn to show the new playing state.
            chapterListDialog.refreshList();
        }
    }

    @Override
    public void onChapterPrepared(BookDirectoryBean playingChapter) {
        resetPlayProgress(playingChapter);
    }

    /**
     * Shows the empty state with the no-book message and search icon instead of the loading view.
     */
    @Override
    public void onDirectoryLoadFailed() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_no_book_empty_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    @Override
    public void onPlayStateChanged(BookDirectoryBean playingChapter, int playState) {
        LogUtils.i("----playDetailActivity","onPlayStatusChanged:" + playState);
        /**更新播放状态*/
        if (playState == AudioPlayer.PLAY_STATUS_PREPARING) {
            // The spinner is visible only while the player reports preparing.
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
        updatePlayPauseIcon(playState);
        //未购买的VIP章节禁用进度条
        if (playingChapter != null && playingChapter.getIsVipChapter() && !playingChapter.getIsPay() && !playingChapter.isPrepared) {
            seekBar.setEnabled(false);
            seekBar.setClickable(false);
        } else {
            seekBar.setEnabled(true);
            seekBar.setClickable(true);
        }
        //刷新目录
        if (chapterListDialog != null) {
            // Redraws the open dialog so its highlighted row follows the new state.
            chapterListDialog.refreshList();
        }
    }

    @Override
    public void onSpeedChange(float speed) {
        //倍速
        speedText.setText(speed + getString(R.string.string_speed));
        //根据倍速设置图标
        if (speed == 1.0f) {
            speedIcon.setImageResource(R.mipmap.ic_speed);
        } else if (speed == 1.25f) {
            speedIcon.setImageResource(R.mipmap.ic_speed125);
        } else if (speed == 1.5f) {
            speedIcon.setImageResource(R.mipmap.ic_speed15);
        } else if (speed == 2.0) {
            speedIcon.setImageResource(R.mipmap.ic_speed200);
        }
    }

    @Override
    public void onOrderChanged(boolean isDesc) {
        // The new order is stored for the next dialog open and broadcast as a SetOrderEvent.
        reverseOrder = isDesc;
        LogUtils.i("====PlayDetail:", reverseOrder + "--setOrder");
        EventBus.getDefault().post(new SetOrderEvent(isDesc));
    }

    @Override
    public void onChapterSwitch(BookDirectoryBean previous) {
        LogUtils.i("----playDetailActivity", "onComplete" + (previous == null));
        // Shows the play icon whenever the player moves off a chapter, whatever the previous
        // chapter was.
        updatePlayPauseIcon(AudioPlayer.PLAY_STATUS_STOPPED);
    }

    /**
     * Each button is disabled by making it unclickable and swapping in its disabled drawable.
     */
    public void setPlayButtonsEnabled(boolean hasPrevious, boolean hasNext) {
        playLastButton.setClickable(hasPrevious);
        playLastButton.setImageResource(hasPrevious ? R.drawable.selector_play_last : R.drawable.ic_play_last_disable);
        playNextButton.setClickable(hasNext);
        playNextButton.setImageResource(hasNext ? R.drawable.selector_play_next : R.drawable.ic_play_next_disable);
    }


    /**
     * Status values 1 and 2 show the pause drawable; 0 and any other value show the play drawable.
     */
    public void updatePlayPauseIcon(int playStatus) {
        //更新播放状态 图片控制
        // 根据播放状态控制背景播放/暂停背景显示
        switch (playStatus) {
            case 0:
                playPauseButton.setImageResource(R.drawable.selector_btn_play);
                break;
            case 1:
                playPauseButton.setImageResource(R.drawable.selector_btn_pause);
                break;
            case 2:
                playPauseButton.setImageResource(R.drawable.selector_btn_pause);
                break;
            default:
                playPauseButton.setImageResource(R.drawable.selector_btn_play);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user-info refresh is asked for only while the batch buy dialog is showing; its
        // answer comes back through showValue.
        if (batchBuyHelper != null) {
            BatchBuyDialog buyDialog = batchBuyHelper.getBuyDialog();
            if (buyDialog != null && buyDialog.isDialogShowing() && userInfoPresenter != null) {
                userInfoPresenter.updateUserInfo(this);
            }
        }
    }

    /**
     * 播放指定章节，为空时播放当前章节
     */
    public void playChapter(BookDirectoryBean entry) {
        LogUtils.trace();
        // The guide overlay shows only on the first call ever. The flag is saved before showing,
        // so it will not appear again even if this screen is closed at once.
        if (!PrefUtils.getBoolean("guide_audio_play_key", false)) {
            PrefUtils.putBoolean("guide_audio_play_key", true);
            guideView.setVisibility(View.VISIBLE);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                }
            });
        }
        // A null entry means play the player's current chapter; any other entry is switched to.
        if (entry == null) {
            playbackManager.play();
        } else {
            playbackManager.switchToChapter(entry);
        }
    }

    /**
     * Same empty-state view as a failed directory load, but with the low-frame message.
     */
    public void showLowFrameEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_book_low_frame_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    @Override
    public void hideLoading() {
        // Despite the name, this turns the layout into its error state, whose retry is wired in
        // initViews.
        if (emptyLayout != null) {
            emptyLayout.showError();
        }
    }

    /**
     * 重置播放进度 切换目录 需要进行调用
     */
    private void resetPlayProgress(BookDirectoryBean entry) {
        // Clears buffering and progress to zero, falls back to a literal placeholder name, and
        // reads the duration as the player reports it at this moment, which may not yet be the new
        // chapter's.
        onBufferingUpdate(0);
        chapterNameText.setText(entry == null || StringHelper.isBlank(entry.getChapterName()) ? "暂无数据" : entry.getChapterName());
        progressText.setText(AndroidUtils.formatSecondsClock(0));
        seekBar.setMax((int) playbackManager.getDuration());
        seekBar.setProgress(0);
        totalTimeText.setText(AndroidUtils.formatSecondsClockLong(playbackManager.getDuration()));
    }
}
