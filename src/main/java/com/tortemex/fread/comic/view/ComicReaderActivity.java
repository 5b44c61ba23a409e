/*
 * Runs the comic reader screen: it works out which chapter to open, loads it from the local
 * chapter database or the network, and either shows its pages or, for a paid chapter, a purchase
 * panel. The data path is onCreate → initData → openChapter → loadLocalChapter or
 * ChapterInfoRequest → showChapter, which hands free chapters to comicReaderView and paid ones to
 * checkFirstRecharge, whose answer arrives in onActionSuccess or onActionError and opens
 * BuyChapterView. A successful purchase calls openChapter again. The field comic is the shared
 * book record whose chapter number and offset drive page turns, retry, saving and
 * onSaveInstanceState. The needReload and isExiting flags link the lifecycle callbacks to this
 * flow.
 */
package com.tortemex.fread.comic.view;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.AppContextHolder;
import callback.RequestCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.TwoButtonDialog;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.request.AddBookShelfRequest;
import com.tortemex.fread.comic.request.AddHistoryRequest;
import com.tortemex.fread.comic.request.BuyChapterRequest;
import com.tortemex.fread.comic.request.ChapterInfoRequest;
import com.tortemex.fread.comic.request.GetHistoryRequest;
import com.tortemex.fread.comic.view.comicView.ComicPageListener;
import com.tortemex.fread.comic.view.comicView.ComicReaderView;
import com.tortemex.fread.comic.view.directoryView.ChapterSelectListener;
import com.tortemex.fread.comic.view.directoryView.DirectoryDialog;
import com.tortemex.fread.comic.view.menuView.MenuListener;
import com.tortemex.fread.comic.view.menuView.MenuView;
import com.tortemex.fread.commonlib.database.AudioBookTable;
import com.tortemex.fread.commonlib.database.ChapterDao3;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.commonlib.model.read.ComicInfo;
import com.tortemex.fread.commonlib.mvp.presenter.FirstRechargePresenter;
import com.tortemex.fread.commonlib.mvp.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.view.buyView.BuyChapterListener;
import com.tortemex.fread.commonlib.view.buyView.BuyChapterView;
import com.tortemex.fread.commonlib.view.other.RedPacketViewManager;
import com.tortemex.fread.framework.utils.BookUpdateHelper;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import action.ActionCallback;
import listener.ProgressListener;
import com.tortemex.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画界面
 */
public class ComicReaderActivity extends FYBaseFragmentActivity implements ActionCallback, ProgressListener {
    /**
     * The intent carries its arguments as a bundle under EXTRA_BUNDLE. The KEY_ values equal the
     * literal keys that initData reads, so a saved-state bundle and an intent bundle are parsed
     * the same way.
     */
    public final static String EXTRA_BUNDLE = "ComicActivity";
    public final static String KEY_COMIC_ID = "comicId";
    public final static String KEY_CHAPTER_NUM = "chapterNum";
    public final static String KEY_OFFSET = "offset";
    public final static String KEY_COVER_URL = "coverUrl";
    private ComicReaderView comicReaderView;
    private MenuView menuView;
    private BuyChapterView buyChapterView;
    private RelativeLayout errorLayout;
    /**
     * Book-level record. Its chapter number is advanced only when a free chapter is shown, so page
     * turns, retry and saved progress all work from the last readable chapter.
     */
    private ComicInfo comic;
    /**
     * Set on every onResume; saveReadProgress subtracts it to get the seconds read.
     */
    private long resumeTime;
    private boolean isLandscape;
    /**
     * Set by a ChapterInfoRequest ready callback and acted on in the next onResume.
     */
    private boolean needReload;
    private RedPacketViewManager redPacketViewManager;
    /**
     * The chapter last passed to showChapter, paid or not; the purchase panel reads and updates
     * it. After a local load it is the same object as comic.
     */
    private ComicInfo currentChapter;
    /**
     * Set before exitReader so that onPause, which runs as the activity finishes, does not save
     * progress a second time.
     */
    private boolean isExiting = false;

    /**
     * Both presenters are handed to the base class through createPresenters. The first-recharge
     * reply comes back through onActionSuccess or onActionError under
     * ACTION_POST_IS_FIRST_RECHARGE.
     */
    private UserInfoPresenter userInfoPresenter = new UserInfoPresenter(this);
    private FirstRechargePresenter firstRechargePresenter = new FirstRechargePresenter(this);

    private ComicPageListener comicPageListener = new ComicPageListener() {
        @Override
        public void onCenterTap() {
            menuView.toggleMenu();
        }

        // Reached at the start of a chapter. From chapter 5 it asks for chapter 4 at offset 0 and
        // passes false as the direction flag.
        @Override
        public void onPreviousPage() {
            openChapter(comic.getChapterNum() - 1, 0, false);
        }

        // Reached at the end of a chapter. From chapter 5 it opens chapter 6 at its first page.
        @Override
        public void onNextPage() {
            openChapter(comic.getChapterNum() + 1, 0, true);
        }

        @Override
        public void onDragStarted() {
            menuView.hide();
        }

        // Newly loaded pages are added into the content frame, so the menu bars are raised again
        // to stay on top of them.
        @Override
        public void onLoadComplete() {
            menuView.bringBarsToFront();
        }
    };

    private MenuListener menuListener = new MenuListener() {
        @Override
        public void onDirectoryClick() {
            // The dialog gets the book id and current chapter; a chosen chapter always opens from
            // its first page.
            new DirectoryDialog(ComicReaderActivity.this, comic.getBookId(), comic.getChapterNum(), new ChapterSelectListener() {
                @Override
                public void onChapterSelected(int chapterNum) {
                    openChapter(chapterNum, 0, true);
                }
            });
            StatisticsHelper.onEvent(ComicReaderActivity.this, "IF_COMIC_DIRECTORY_BTN_CLICK");
        }

        @Override
        public void onOrientationClick() {
            isLandscape = !isLandscape;
            // Stored before updateOrientation because that method re-reads the preference. Without
            // this write, the toggle would be overwritten by the old value.
            PreferenceUtils.putBoolean("pref_reader_is_landscape", isLandscape);
            updateOrientation(true);
        }

        @Override
        public void onRefreshClick() {
            comicReaderView.refreshReadMode();
        }

        @Override
        public void onExitClick() {
            isExiting = true;
            exitReader();
        }
    };

    /**
     * Used only for paid chapters. The answer decides the first-recharge flag that is shown on the
     * purchase panel.
     */
    private void checkFirstRecharge() {
        if (null != firstRechargePresenter) {
            firstRechargePresenter.loadFirstRechargeStatus(this);
        }
    }

    /**
     * The preference defaults to portrait. fromUser is true only from the menu toggle, so the
     * statistics events count user changes and not the setting applied in onCreate.
     */
    private void updateOrientation(boolean fromUser) {
        isLandscape = PreferenceUtils.getBoolean("pref_reader_is_landscape", false);
        super.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (fromUser) {
            if (isLandscape) {
                StatisticsHelper.onEvent(this, "IF_COMIC_SCREEN_ORITATION_LANDSCAPE");
            } else {
                StatisticsHelper.onEvent(this, "IF_COMIC_SCREEN_ORITATION_PORTRAIT");
            }
        }
    }

    /**
     * A missing bundle or any exception while parsing it shows the error layout instead of pages.
     * checkBookUpdate runs after every branch.
     */
    private void initData(Bundle bundle) {
        int chapterNum;
        String comicId;
        try {
            if (null != bundle) {
                comicId = bundle.getString("comicId");
                chapterNum = bundle.getInt("chapterNum");
                int offset = bundle.getInt("offset");
                String coverUrl = bundle.getString("coverUrl");
                // A chapter number below 1 means "resume". A bundle without the key gives getInt's
                // 0, which takes this path.
                if (chapterNum < 1) {
                    // If the book is stored locally, reading continues from its saved chapter and
                    // offset. Otherwise a new record starts at chapter 1, offset 0.
                    comic = new AudioBookTable().findBook(comicId);
                    if (null != comic) {
                        openChapter(comic.getChapterNum(), comic.getChapterOffset(), true);
                    } else {
                        comic = new ComicInfo();
                        comic.setBookId(comicId);
                        comic.setChapterNum(1);
                        comic.setChapterOffset(0);
                        comic.setBookCoverPicUrl(coverUrl);
                        comic.setType(1);
                        openChapter(1, 0, true);
                    }
                    // The server's history check runs only on the resume path; an explicit chapter
                    // number is opened as given.
                    checkReadHistory();
                } else {
                    // An explicit chapter (at least 1) and offset come from the caller or from
                    // onSaveInstanceState, and are opened exactly.
                    comic = new ComicInfo();
                    comic.setBookId(comicId);
                    comic.setChapterNum(chapterNum);
                    comic.setChapterOffset(offset);
                    comic.setBookCoverPicUrl(coverUrl);
                    comic.setType(1);
                    openChapter(chapterNum, offset, true);
                }
            } else {
                if (null != errorLayout) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != errorLayout) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
        checkBookUpdate();
    }

    /**
     * A local copy is used only when loadLocalChapter finds both the chapter row and the book
     * record. Otherwise ChapterInfoRequest fetches the chapter. The red packet view is reloaded on
     * every chapter open.
     */
    private void openChapter(final int chapterNum, final int offset, boolean isNext) {
        redPacketViewManager.loadPacket();
        if (loadLocalChapter(chapterNum)) {
            if (null != errorLayout) {
                errorLayout.setVisibility(View.GONE);
                // The reference is dropped after the first successful load. Later failures then
                // only show a toast and never cover loaded pages with the error layout.
                errorLayout = null;
            }
            showChapter(comic, offset, chapterNum);
        } else {
            new ChapterInfoRequest(true, this, comic.getBookId(), chapterNum, isNext, new RequestCallback() {
                @Override
                public void onSuccess(Object obj) {
                    if (null != errorLayout) {
                        errorLayout.setVisibility(View.GONE);
                        errorLayout = null;
                    }
                    // The requested number is used unless the server returns a chapter. In that
                    // case the returned chapter's own number wins and its book id is replaced by
                    // the reader's.
                    int num = chapterNum;
                    if (null != obj) {
                        ComicInfo result = (ComicInfo) obj;
                        num = result.getChapterNum();
                        result.setBookId(comic.getBookId());
                    }
                    // A null result goes through as well; showChapter turns it into a failure
                    // toast.
                    showChapter((ComicInfo) obj, offset, num);
                }

                @Override
                public void onFailure(String msg) {
                    if (null != errorLayout) {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    CommonUtils.showToast(msg, true);
                }
            }, new ChapterInfoRequest.ChapterReadyListener() {
                @Override
                public void onChapterReady() {
                    // No reload here: it only marks the chapter for reopening, which onResume
                    // does.
                    needReload = true;
                }
            });
        }
    }

    /**
     * Asks the server for the last read position. The user is prompted only when that chapter
     * differs from comic's chapter at the moment the reply arrives. Confirming jumps to the stored
     * chapter and offset; cancel or back keeps the current chapter.
     */
    private void checkReadHistory() {
        new GetHistoryRequest(this, comic.getBookId(), new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (null != obj) {
                    final ComicInfo info = (ComicInfo) obj;
                    int chapterNum = info.getChapterNum();
                    if (chapterNum != comic.getChapterNum()) {
                        final TwoButtonDialog dialog = new TwoButtonDialog(ComicReaderActivity.this);
                        dialog.setTitleText(AppContextHolder.context.getString(R.string.fy_dialog_title_progress));
                        dialog.setContentText(info.getTip());
                        dialog.setLeftButton(com.melrevia.common.R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                        dialog.setRightButton(com.melrevia.common.R.string.certain, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                openChapter(info.getChapterNum(), info.getChapterOffset(), true);
                            }
                        });
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Returning true consumes the back key, so it only closes the
                                // prompt.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.cancel();
                                    return true;
                                }
                                return false;
                            }
                        });
                        dialog.show();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                CommonUtils.showErrorToast(msg);
            }
        });
    }

    /**
     * The chapter number given by the caller overwrites the one inside info. A non-empty cover URL
     * is copied to the book record. Free chapters are loaded into the reader at offset. Paid
     * chapters leave comic's chapter number unchanged and go to the purchase flow through
     * checkFirstRecharge.
     */
    private void showChapter(ComicInfo info, int offset, int chapterNum) {
        if (null != info) {
            // Stored before the paid check so the purchase panel and onResume's balance refresh
            // can read it.
            currentChapter = info;
            info.setChapterNum(chapterNum);
            if (!TextUtils.isEmpty(currentChapter.getBookCoverPicUrl())) {
                comic.setBookCoverPicUrl(currentChapter.getBookCoverPicUrl());
            }
            comic.setType(1);
            if (!currentChapter.isPay()) {
                comic.setChapterNum(currentChapter.getChapterNum());
                menuView.setChapterTitle(currentChapter.getChapterName());
                comicReaderView.loadChapter(currentChapter.getChapterNum(), currentChapter.getChapterUrlList(), offset);
            } else {
                checkFirstRecharge();
            }
        } else {
            CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_text_acquisition_failure), true);
        }
    }

    /**
     * Wraps the single book in a list for the update lookup. When the lookup finishes, the update
     * is applied to comic.
     */
    private void checkBookUpdate() {
        List<BookInfo> list = new ArrayList<>();
        list.add(comic);
        final BookUpdateHelper updateHelper = new BookUpdateHelper();
        updateHelper.loadUpdateInfo(this, list, new BookUpdateHelper.UpdateLoadCallback() { //检查书籍更新
            @Override
            public void onLoaded() {
                updateHelper.applyUpdate(comic, 1, null);
            }
        });
    }

    /**
     * Needs the reader view and a non-empty book id. The request is fired without a callback.
     */
    private void addToBookShelf() {
        if (null != comicReaderView && null != comic) {
            if (null != comic.getBookId() && comic.getBookId().length() > 0) {
                new AddBookShelfRequest(this, comic.getBookId());
            }
        }
    }

    /**
     * Saves only once pages are loaded. The offset is read live from the reader, written to the
     * local table, then reported with the time read. For example, resume at 1 000 000 ms and save
     * at 1 095 500 ms gives 95 seconds, because the division drops the remainder.
     */
    private void saveReadProgress() {
        if (null != comicReaderView && comicReaderView.hasImages()) {
            if (null != comic) {
                if (null != comic.getBookId() && comic.getBookId().length() > 0) {
                    comic.setChapterOffset(comicReaderView.getCurrentPosition());
                    new AudioBookTable().saveBook(comic, true);
                    long currentTimeMillis = CommonUtils.getCurrentTimeMillis();
                    long readSeconds = (currentTimeMillis - resumeTime) / 1000;
                    new AddHistoryRequest(this, comic.getBookId(), comic.getChapterNum(), comic.getChapterOffset(), readSeconds);
                }
            }
        }
    }

    /**
     * The pay type chosen in the panel is passed on as buyAllValues. On success the panel is
     * hidden and the bought chapter reopens from its first page. On failure a toast appears and
     * the panel stays open.
     */
    private void buyChapter(String bookId, final int chapterNum, String buyAllValues, boolean autoPay) {
        new BuyChapterRequest(this, bookId, buyAllValues, autoPay, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                StatisticsHelper.onEvent(ComicReaderActivity.this, "IF_BOOK_BUY_CHAPTER_SUC_CLICK");
                buyChapterView.hide();
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_purchase_success), false);
                openChapter(chapterNum, 0, true);
            }

            @Override
            public void onFailure(String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }

    /**
     * Writes the chapter name, URL list and number into comic as soon as the chapter row exists.
     * This happens even when the method then returns false because the book record is missing, and
     * the caller then falls back to the network.
     */
    private boolean loadLocalChapter(int num) {
        ChapterDao3 chapterDao = new ChapterDao3();
        ChapterInfo info = chapterDao.getChapter(comic.getBookId(), num);
        if (null != info) {
            comic.setChapterName(info.getChapterName());
            comic.setChapterUrlList(info.getChapterUrl());
            comic.setChapterNum(num);
            AudioBookTable table = new AudioBookTable();
            BookInfo bookInfo = table.findBook(comic.getBookId());
            if (null != bookInfo) {
                comic.setBookCoverPicUrl(bookInfo.getBookCoverPicUrl());
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * With no pages loaded, the activity simply finishes. A book already on the shelf has its
     * progress saved and then closes. Otherwise the user is asked whether to add it: cancel closes
     * without saving, and confirm saves, adds it and closes.
     */
    private void exitReader() {
        if (null != comicReaderView && comicReaderView.hasImages()) {
            try {
                AudioBookTable table = new AudioBookTable();
                BookInfo audioBook = table.findShelfBook(comic.getBookId());
                if (null == audioBook) {
                    if (null != comic && null != comic.getBookId() && comic.getBookId().length() > 0) {
                        final TwoButtonDialog dialog = new TwoButtonDialog(this);
                        dialog.setTitle(com.melrevia.common.R.string.connect_message);
                        dialog.setContentText(AppContextHolder.context.getString(R.string.fy_if_join_the_bookshelf));
                        dialog.setLeftButton(com.melrevia.common.R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                finish();
                            }
                        });
                        dialog.setRightButton(com.melrevia.common.R.string.certain, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                // Saving comes before finish while the reader still holds its
                                // pages and position.
                                saveReadProgress();
                                addToBookShelf();
                                finish();
                            }
                        });

                        // Any key event, not only back, closes the prompt and finishes the
                        // activity without saving.
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                dialog.cancel();
                                finish();
                                return true;
                            }
                        });
                        dialog.show();
                    } else {
                        finish();
                    }
                } else {
                    saveReadProgress();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    @Override
    protected BasePresenter[] createPresenters() {
        return new BasePresenter[]{userInfoPresenter, firstRechargePresenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comic_reader_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    /**
     * Builds the menu hidden, the page view inside the content frame, and the retry button. Retry
     * reopens comic's chapter at its stored offset, or shows a toast when no book record exists,
     * as after a null bundle.
     */
    @Override
    protected void initViews() {

        menuView = new MenuView(this, menuListener);
        menuView.hide();
        comicReaderView = new ComicReaderView(this, comicPageListener, (FrameLayout) findViewById(R.id.creader_content_fl));
        errorLayout = (RelativeLayout) findViewById(R.id.fy_book_view_error_rl);
        findViewById(R.id.fy_book_view_error_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != comic) {
                    openChapter(comic.getChapterNum(), comic.getChapterOffset(), true);
                } else {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_failure_of_book_information_acquisition), false);
                }
            }
        });

        // openChapter calls this manager, so it has to exist before initData opens the first
        // chapter.
        redPacketViewManager = new RedPacketViewManager(this, (ViewGroup) findViewById(R.id.fy_comic_view_root));
    }

    @Override
    protected void applyNightTheme() {
        try {
            // Applies the saved screen brightness, with CommonUtils supplying the default. Any
            // failure is ignored.
            String lightValue = PreferenceUtils.getString("SettingLightValue", CommonUtils.getLightValue());
            CommonUtils.setScreenLightness(this, lightValue);
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // The red packet view gets the back press first. Only when it does not handle it does the
        // exit flow start.
        if (null == redPacketViewManager || !redPacketViewManager.handleBackPress()) {
            isExiting = true;
            exitReader();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        skipStatusBar();
        super.onCreate(savedInstanceState);
        updateOrientation(false);
        // A saved state is preferred over the intent, because onSaveInstanceState stores the live
        // chapter and page position under the same keys.
        Bundle bundle = (null != savedInstanceState) ? savedInstanceState : getIntent().getBundleExtra(EXTRA_BUNDLE);
        initData(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is saved here only for books already on the shelf and only when not exiting.
        // The exit flow does its own saving.
        if (null != comic && !isExiting) {
            AudioBookTable audioBookTable = new AudioBookTable();
            BookInfo shelfBook = audioBookTable.findShelfBook(comic.getBookId());
            if (null != shelfBook) {
                saveReadProgress();
            }
        }
        redPacketViewManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts the reading-time window measured by saveReadProgress.
        resumeTime = CommonUtils.getCurrentTimeMillis();
        if (needReload) {
            // If the user center is not ready, the activity closes. The return also skips the red
            // packet resume and the balance refresh.
            if (!AppConstants.isUserCenterReady()) {
                finish();
                return;
            }
            // Reopens the chapter whose ready callback fired, at comic's stored offset, then
            // clears the flag.
            openChapter(comic.getChapterNum(), comic.getChapterOffset(), true);
            needReload = false;
        }
        redPacketViewManager.onResume();
        // While the purchase panel is open, the chapter is re-requested so the balance and scrolls
        // are current, for example after recharging elsewhere. checkFirstRecharge then updates the
        // still-visible panel through setBookInfo.
        if (null != buyChapterView && buyChapterView.isVisible() && null != currentChapter && !TextUtils.isEmpty(currentChapter.getBookId())) {
            new ChapterInfoRequest(false, this, currentChapter.getBookId(), currentChapter.getChapterNum(), true, new RequestCallback() {
                @Override
                public void onSuccess(Object obj) {
                    if (null != errorLayout) {
                        errorLayout.setVisibility(View.GONE);
                        errorLayout = null;
                    }
                    ComicInfo info = (ComicInfo) obj;
                    if (null != info && null != currentChapter && null != currentChapter.getAccountInfo() && null != info.getAccountInfo()) {
                        currentChapter.getAccountInfo().setBalance(info.getAccountInfo().getBalance());
                        currentChapter.getAccountInfo().setScrolls(info.getAccountInfo().getScrolls());
                        checkFirstRecharge();
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            }, new ChapterInfoRequest.ChapterReadyListener() {
                @Override
                public void onChapterReady() {
                    needReload = true;
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match what initData reads. Because the chapter number is normally at least 1, a
        // restore takes the explicit-chapter branch and skips the history prompt.
        outState.putString(KEY_COMIC_ID, comic.getBookId());
        outState.putInt(KEY_CHAPTER_NUM, comic.getChapterNum());
        // Uses the reader's current position rather than comic's stored offset, which is updated
        // only when progress is saved.
        outState.putInt(KEY_OFFSET, comicReaderView.getCurrentPosition());
        outState.putString(KEY_COVER_URL, comic.getBookCoverPicUrl());
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onProgress(String format, String url, String filePath, int index, int total) {

    }

    @Override
    public void onFlag(String bookId, final boolean flag) {

    }

    @Override
    public void onIndex(int index) {

    }

    @Override
    public void onComplete() {

    }

    /**
     * Handles the first-recharge answer for the current paid chapter. The purchase panel is
     * refreshed if visible, otherwise shown, with the first-recharge flag true only when a bean
     * came back with it set.
     */
    @Override
    public void onActionSuccess(String action, Object response) {
        switch (action) {
            case "ACTION_POST_IS_FIRST_RECHARGE":
                IsFirstRechargeBean bean = (IsFirstRechargeBean) response;
                if (null != currentChapter) {
                    if (buyChapterView == null) {
                        // A ViewStub can be inflated only once, so the panel is created on first
                        // use and cached in buyChapterView.
                        View view = ((ViewStub) findViewById(R.id.fy_buy_chapter_view)).inflate();
                        buyChapterView = new BuyChapterView(this, view, new BuyChapterListener() {
                            @Override
                            public void onBuy(int chapterNum, String payType, boolean autoPay) {
                                // The purchase uses the book record's id and passes the selected
                                // pay type on as buyAllValues.
                                ComicReaderActivity.this.buyChapter(comic.getBookId(), chapterNum, payType, autoPay);
                                StatisticsHelper.onEvent(ComicReaderActivity.this, "IF_COMIC_PAY_CHAPTER_EVENT");

                                // This event is logged whenever autoPay is true, in addition to
                                // the pay event above.
                                if (autoPay) {
                                    StatisticsHelper.onEvent(ComicReaderActivity.this, "IF_COMIC_AUTO_PAY_CANCEL_EVENT");
                                }
                            }

                            @Override
                            public void onBatchBuy(String name) {
                            }
                        });
                    }

                    currentChapter.setType(1);
                    if (buyChapterView.isVisible()) {
                        buyChapterView.setBookInfo(currentChapter, true, null != bean && bean.getIsFirstRecharge());
                    } else {
                        buyChapterView.show(currentChapter, null != bean && bean.getIsFirstRecharge());
                    }
                }
                break;
        }
    }

    /**
     * Same panel flow as on success, but a failed lookup always passes false for the
     * first-recharge flag. The visible-panel update also passes false as its second argument
     * instead of true.
     */
    @Override
    public void onActionError(String action, int result, String msg) {
        switch (action) {
            case "ACTION_POST_IS_FIRST_RECHARGE":
                if (null != currentChapter) {
                    if (buyChapterView == null) {
                        View view = ((ViewStub) findViewById(R.id.fy_buy_chapter_view)).inflate();
                        buyChapterView = new BuyChapterView(this, view, new BuyChapterListener() {
                            @Override
                            public void onBuy(int chapterNum, String payType, boolean autoPay) {
                                ComicReaderActivity.this.buyChapter(comic.getBookId(), chapterNum, payType, autoPay);
                                StatisticsHelper.onEvent(ComicReaderActivity.this, "IF_COMIC_PAY_CHAPTER_EVENT");

                                if (autoPay) {
                                    StatisticsHelper.onEvent(ComicReaderActivity.this, "IF_COMIC_AUTO_PAY_CANCEL_EVENT");
                                }
                            }

                            @Override
                            public void onBatchBuy(String name) {
                            }
                        });
                    }

                    currentChapter.setType(1);
                    if (buyChapterView.isVisible()) {
                        buyChapterView.setBookInfo(currentChapter, false, false);
                    } else {
                        buyChapterView.show(currentChapter, false);
                    }
                }
                break;
        }
    }
}
