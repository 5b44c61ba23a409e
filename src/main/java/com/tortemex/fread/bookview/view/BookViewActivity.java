/*
 * Full-screen reader that opens a book at a chapter, draws it through BookViewController and
 * routes menu, purchase, download, vote, reward, share and ad actions. handleIntent and
 * restoreFromBundle feed openBook, which picks the start position and calls openChapter;
 * openChapterInternal shows a cached chapter or fetches it, and onChapterLoaded either opens it or
 * shows a purchase dialog. bookInfo is the shared reading state that the menu, page callbacks and
 * package classes such as BatchBuyCallback read and change. Presenter results come back by action
 * string to onActionSuccess and onActionError, and EventBus events arrive between onCreate and
 * onDestroy.
 */
package com.tortemex.fread.bookview.view;

import androidx.annotation.Nullable;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.bookview.layout.ChapterLayout;
import app.router.RouterServices;

import config.DialogConfig;
import reader.ReaderCallback;
import callback.RequestCallback;
import adlistener.AdViewListener2;
import share.ShareCallback;
import share.ShareDataCallback;
import share.ShareProgressCallback;
import statistics.EventStatistics;
import threading.ThreadUtils;
import mvp.Presenter;
import ad.AdConfig;
import action.ActionCallback;
import app.contract.BookDetailView;
import contract.VoteView;
import app.AppContextHolder;
import display.DisplayState;
import task.ChapterInfo2;
import event.LoginEvent;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.base.DialogCancelCallback;
import com.melrevia.common.view.dialog.TwoButtonDialog;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.android.common.R;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.bookview.model.AdSwichInfo;
import com.tortemex.fread.bookview.model.AddShelftEvent;
import com.tortemex.fread.bookview.model.BVMessageEvent;
import com.tortemex.fread.bookview.model.BookDetailInfo;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.mvp.presenter.BookDetailPresenter;
import com.tortemex.fread.bookview.mvp.presenter.VotePresenter;
import com.tortemex.fread.bookview.request.AddHistoryRequest;
import com.tortemex.fread.bookview.request.AdSwitchRequest;
import com.tortemex.fread.bookview.request.BuyBatchListRequest;
import com.tortemex.fread.bookview.request.BuyChapterRequest;
import com.tortemex.fread.bookview.request.ChapterLoadRequest;
import com.tortemex.fread.bookview.request.GetHistoryRequest;
import com.tortemex.fread.bookview.utils.BookIntents;
import com.tortemex.fread.bookview.view.bookView.BookViewCallback;
import com.tortemex.fread.bookview.view.bookView.BookViewController;
import com.tortemex.fread.bookview.view.bookView.ChapterOpenCallback;
import com.tortemex.fread.bookview.view.dialog.BatchBuyDialog;
import com.tortemex.fread.bookview.view.dialog.BookMenuDialog;
import com.tortemex.fread.bookview.view.dialog.BuyChapterDialog;
import com.tortemex.fread.bookview.view.dialog.BuySpecialOfferBookDialog;
import com.tortemex.fread.bookview.view.dialog.DownloadDialog;
import com.tortemex.fread.bookview.view.dialog.ListenDialog;
import com.tortemex.fread.bookview.view.dialog.VoteDialog;
import com.tortemex.fread.bookview.view.download.util.DownloadConfirmManager;
import com.tortemex.fread.bookview.view.download.util.DownloadDirectoryManager;
import com.tortemex.fread.commonlib.database.AudioBookTable;
import com.tortemex.fread.commonlib.database.BookDirectoryDao;
import com.tortemex.fread.commonlib.database.BookMarkDao;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.model.VoteSuccessEvent;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.commonlib.mvp.presenter.FirstRechargePresenter;
import com.tortemex.fread.commonlib.mvp.presenter.SharePresenter;
import com.tortemex.fread.commonlib.mvp.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.view.buyView.BuyChapterListener;
import com.tortemex.fread.commonlib.view.other.RedPacketViewManager;
import com.tortemex.fread.commonlib.view.other.RewardDialog;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.framework.utils.ActivityUtils;
import com.tortemex.fread.framework.utils.BookUpdateHelper;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookViewActivity extends FYBaseFragmentActivity implements DialogInterface.OnDismissListener, ActionCallback, ShareProgressCallback, ShareCallback, VoteView, ShareDataCallback, DownloadDialog.DownloadDialogListener, VoteDialog.DismissListener, BookDetailView {
    public static final String EXTRA_BOOK = "BookActivity";
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_CHAPTER_NUM = "chapterNum";
    public static final String EXTRA_OFFSET = "offset";
    /**
     * Limit on chained preloads before preloadChapter resets its counter: 20 when the KEY_CacheMax
     * preference is true, otherwise 4. It is read once, when the activity object is constructed.
     */
    private final int maxCacheSize = PreferenceUtils.getBoolean("KEY_CacheMax", false) ? 20 : 4;
    /**
     * isMonthly together with bookType gates the direct download path: a book type of "4" with
     * isMonthly true is handled like a free book in downloadTicket and in BuyDialogActionListener.
     */
    boolean isMonthly;
    String bookType;
    /**
     * The three purchase dialogs are package-visible because BatchBuyCallback and its listeners
     * create, dismiss and null them directly.
     */
    BuyChapterDialog buyDialog;
    BatchBuyDialog batchBuyDialog;
    BuySpecialOfferBookDialog bookBuyDialog;
    BookViewController pageView;
    DownloadDialog downloadDialog;
    /**
     * Current book and reading position; openBook replaces it, and copyBookInfo,
     * saveReadingProgress and the menu-opening code update it in place.
     */
    BookInfo bookInfo;
    /**
     * Set when the user moves from the single-chapter dialog to a batch purchase; the batch and
     * special-offer dismiss listeners show buyDialog again once and then clear it.
     */
    boolean reopenBuyDialog = false;
    private BookMenuDialog readerMenuDialog;
    private Handler handler = new Handler();
    /**
     * Reset on every resume; saveReadingProgress reports the time since then as read time.
     */
    private long readStartTime;
    private RewardInfo rewardInfo;
    private RedPacketViewManager redPacketViewManager;
    private VoteDialog voteDialog;
    private RelativeLayout errorLayout;
    private ShareDialog shareAdView;
    private UserInfoPresenter loginPresenter = new UserInfoPresenter(this);
    private BookDetailPresenter chapterPresenter = new BookDetailPresenter(this);
    private FirstRechargePresenter rewardPresenter = new FirstRechargePresenter(this);
    private VotePresenter ticketPresenter = new VotePresenter(this);
    private SharePresenter sharePresenter = new SharePresenter(this);
    private String intentBookId;
    private int intentChapterNum, intentOffset;
    private RewardDialog rewardView;
    /**
     * preloadCount limits the length of a preload chain and loadingChapter blocks new chains while
     * a preload request is in flight.
     */
    private int preloadCount = 0;
    private boolean loadingChapter = false;
    private BookDirectoryDao bookDirectoryDb;
    private BookDetailInfo bookDetail;
    private boolean addedToShelf;
    private TwoButtonDialog connectDialog;
    private ListenDialog listenDialog;
    /**
     * Menu callbacks; handed to BookMenuDialog.init when the menu is first built on a page tap or
     * error-layout tap.
     */
    private ReaderCallback menuListener = new ReaderCallback() {
        @Override
        public void vote() {
            // Voting requires login; the presenter's vote data returns through onActionSuccess as
            // ACTION_GET_VOTE.
            trackEvent("IF_READ_TICKET_CLICK");
            if (AppConstants.checkLogin(BookViewActivity.this)) {
                ticketPresenter.loadVote(1);
            }
        }

        @Override
        public void jumpTo(int target, float ratio) {
            // Targets below 1 are clamped, so jumpTo(0, r) loads chapter 1; ratio is not used in
            // the jump.
            int finalChapterIndex = target < 1 ? 1 : target;
            // The loaded chapter goes to onChapterLoaded with offset 0 and the chapter number
            // taken from the response, not from the request.
            new ChapterLoadRequest(bookInfo.getBookId(), finalChapterIndex, true, BookViewActivity.this, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        BookInfo info = (BookInfo) data;
                        BookViewActivity.this.onChapterLoaded(data, info.getChapterNum(), 0, false);
                    }
                }

                @Override
                public void onFailure(String message) {
                    CommonUtils.showMessage(message, false);
                }
            });
        }

        @Override
        public void setVoice(String voiceId) {
            pageView.setListenVoice(voiceId);
        }

        @Override
        public boolean changeTextStyle(float fontSize, float lineSpacing, int lineSpaceIndex) {
            HashMap<String, String> params = new HashMap<>();
            params.put("lineSpace", "" + lineSpaceIndex);
            StatisticsHelper.logEventWithParams(BookViewActivity.this, "IF_CONTENT_SPACING_CLICK", params);
            pageView.setFontLine(fontSize, lineSpacing);
            return true;
        }

        @Override
        public void changeTheme(boolean isNightMode, int textColor, int bgColor, int bgDrawable, int index) {
            // Index 0 is logged as the night-mode click; any other index is logged as a theme item
            // carrying that index.
            if (index == 0) {
                StatisticsHelper.logEvent(BookViewActivity.this, "IF_CONTENT_NIGHTMODE_CLICK");
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("theme", "" + index);
                StatisticsHelper.logEventWithParams(BookViewActivity.this, "IF_CONTENT_ITEM_CLICK", params);
            }

            pageView.setTheme(textColor, bgColor, bgDrawable);
        }

        // Adds the book to the shelf history only when the shelf manager has no record for its id;
        // the result of the add is ignored.
        private void syncBookToShelf() {
            if (bookInfo != null) {
                BookShelfManager.getInstance().getBookInfo(bookInfo.getBookId(), new BookShelfManager.ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        if (result == null) {
                            BookInfo info = new BookInfo();
                            info.setBookId(bookInfo.getBookId());
                            info.setBookName(bookInfo.getBookName());
                            info.setSerial(bookInfo.isSerial());
                            info.setChapterTotalSize(bookInfo.getChapterTotalSize());
                            info.setBookCoverPicUrl(bookInfo.getBookCoverPicUrl());
                            info.setTime(CommonUtils.getCurrentTime());
                            BookShelfManager.getInstance().addShelfHistory(info, new BookShelfManager.ResultCallback() {
                                @Override
                                public void onResult(Object result) {

                                }
                            });

                        }
                    }
                });
            }
        }

        @Override
        public void downloadTicket() {
            trackReaderEvent("IF_READER_MENU_DOWN");
            syncBookToShelf();
            // Falls back to chapter 1 when no chapter is on screen.
            final int currentChapter = pageView != null && pageView.getCurrentChapter() != null ? pageView.getCurrentChapter().getChapterNum() : 1;
            // Free books, and book type "4" for monthly users, go through the download
            // confirmation and then downloadChapters. Every other book first shows a loading
            // dialog and looks up the current chapter's directory entry, which onDirectoryLoaded
            // turns into a purchase request or download dialog.
            if ((bookInfo != null && bookInfo.isFree()) || (!TextUtils.isEmpty(bookType) && bookType.equals("4") && isMonthly)) {
                DownloadConfirmManager.getInstance().checkAndStartDownload(BookViewActivity.this, new DownloadConfirmManager.DownloadConfirmListener() {
                    @Override
                    public void onProceed() {
                        downloadChapters(1, currentChapter);
                    }

                    @Override
                    public void onCancel() {
                        BookViewActivity.this.trackEvent("IF_FLOW_POPUP_CLOSE");
                    }

                    @Override
                    public void onNotifyOff() {
                        BookViewActivity.this.trackEvent("IF_FLOW_POPUP_NO_REMIND");
                    }

                    @Override
                    public void onContinueDownload() {
                        BookViewActivity.this.trackEvent("IF_FLOW_POPUP_CONTINUE");
                    }
                });
            } else {
                showMessageDialog(AppContextHolder.context.getString(R.string.fy_load_data), false, new DialogCancelCallback() {

                    @Override
                    public void cancel() {

                    }
                });
                loadDirectory();
            }
        }

        @Override
        public void setSpeed(String speed) {
            pageView.setListenSpeed(speed);
        }

        @Override
        public void reward() {
            trackReaderEvent("IF_CONTENT_AWARD_CLICK");
            // The chosen reward is stored and then the first-recharge status is requested; the
            // reward dialog itself is built when that result reaches onActionSuccess or
            // onActionError.
            BookStorage.showRewardDialog(BookViewActivity.this, bookInfo.getBookId(), new BookStorage.RewardCallback() {
                @Override
                public void onReward(RewardInfo info) {
                    rewardInfo = info;
                    if (rewardPresenter != null) {
                        rewardPresenter.loadFirstRechargeStatus(BookViewActivity.this);
                    }
                }
            });
        }

        @Override
        public void onMenuHidden(boolean playing) {
            // Starts the listening view, then shows the speed dialog with its paused state set
            // from the menu's playing flag; the dialog is built once and reused until stop() drops
            // it.
            trackReaderEvent("IF_CONTENT_LISTEN_CLICK");
            pageView.startListenView();
            if (listenDialog == null) {
                listenDialog = new ListenDialog(BookViewActivity.this);
            }
            listenDialog.setPaused(playing);
            listenDialog.showSpeedDialog(this);
        }

        public void onJumpChapter(int chapterIndex) {
            LogUtils.trace();
            openChapter(chapterIndex, 0, false, false);
        }

        @Override
        public boolean hasBookmark() {
            // Returns true when there is no page view or when the current page is not bookmarked.
            return pageView == null || !pageView.isCurrentPageBookmarked();
        }

        @Override
        public boolean isPlaying() {
            return pageView.toggleListenPause();
        }

        @Override
        public void nextChapter() {
            if (pageView != null && pageView.getCurrentChapter() != null) {
                int chapterIndex = pageView.getCurrentChapter().getChapterNum();
                LogUtils.trace();
                openChapter(chapterIndex + 1, 0, false, false);
            }
        }

        @Override
        public void preChapter() {
            if (pageView != null && pageView.getCurrentChapter() != null) {
                int chapterIndex = pageView.getCurrentChapter().getChapterNum();
                // Chapter 1 has no previous chapter, so a message is shown instead of opening
                // chapter 0.
                if (chapterIndex > 1) {
                    LogUtils.trace();
                    openChapter(chapterIndex - 1, 0, false, false);
                } else {
                    CommonUtils.showMessage(AppContextHolder.context.getString(com.tortemex.fread.bookview.R.string.fy_the_first_chapter), false);
                }
            }
        }

        @Override
        public void jumpToChapter(int chapterIndex, int offset) {
            LogUtils.trace();
            openChapter(chapterIndex, offset, false, false);
        }

        @Override
        public void openCatalog() {
            StatisticsHelper.logEvent(BookViewActivity.this, "IF_CONTENT_DIRECTORY_CLICK");
            if (pageView == null) {
                return;
            }
            if (pageView.getCurrentChapter() == null) {
                return;
            }
            int index = pageView.getCurrentChapter().getChapterNum();
            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookInfo.getBookId());
            bundle.putInt("chapterNum", index);
            bundle.putString("from_location_str", "com.tortemex.fread.bookview.view.BookViewActivity");
            BookIntents.openCatalogMark(BookViewActivity.this, bundle);
        }

        public void onSettingClick() {
            StatisticsHelper.logEvent(BookViewActivity.this, "IF_CONTENT_SETTING_CLICK");
        }

        @Override
        public void toggleBookmark() {
            trackReaderEvent("IF_READER_MENU_MARK");
            pageView.showBookMark();
        }

        @Override
        public void onBack() {
            handleBackExit();
        }

        @Override
        public void stop() {
            pageView.stopListenView();
            // Dropping the reference makes the next onMenuHidden build a fresh ListenDialog.
            listenDialog = null;
        }

        @Override
        public void changeFlipMode() {
            pageView.refreshPage();
        }

        @Override
        public void share() {
            trackReaderEvent("IF_CONTENT_SHARE_CLICK");
            // An empty id is sent when the book or its id is missing.
            sharePresenter.shareBook(0, bookInfo != null && bookInfo.getBookId() != null ? bookInfo.getBookId() : "");

        }

        @Override
        public void comment() {
            trackReaderEvent("IF_CONTENT_COMMENT_CLICK");
            BookStorage.showCommentDialog(BookViewActivity.this, bookInfo.getBookId());
        }

        public void onMenuDismiss() {
            if (listenDialog != null) {
                listenDialog.dismiss();
                listenDialog = null;
            }
        }

    };
    private boolean loginRefreshPending = false;
    private BookViewCallback pageViewListener = new BookViewCallback() {
        @Override
        public void removeBookMark(int index, int breakIndex, int fromOffset, int toOffset, int offset) {
            // Deletes each bookmark the DAO returns for this chapter in the range fromOffset to
            // offset, then repaints the page without a full refresh.
            BookMarkDao bookMarkDb = new BookMarkDao();
            List<BookMarkInfo> marks = bookMarkDb.getByChapterOffsetRange(bookInfo.getBookId(), "" + index, fromOffset, offset);
            for (int i = 0; i < marks.size(); i++) {
                bookMarkDb.deleteById(marks.get(i).get_id());
            }
            pageView.repaint(false);
        }

        // Uses the same chapter and range query as removeBookMark; true when it returns at least
        // one bookmark.
        @Override
        public boolean hasBookMarkInRange(int index, int breakIndex, int fromOffset, int toOffset, int offset) {
            BookMarkDao bookMarkDb = new BookMarkDao();
            List<BookMarkInfo> marks = bookMarkDb.getByChapterOffsetRange(bookInfo.getBookId(), "" + index, fromOffset, offset);
            if (marks.size() > 0) {
                return true;
            }
            return false;
        }

        @Override
        public void onPageReady() {
            if (readerMenuDialog != null) {
                readerMenuDialog.hideMenu();
            }
        }

        @Override
        public void saveBookMark(String chapterName, int chapterNum, int fromOffset, String bookmarkPreface) {
            BookMarkInfo bookMarkInfo = new BookMarkInfo();
            bookMarkInfo.setBookId(bookInfo.getBookId());
            bookMarkInfo.setChapterNum(chapterNum);
            // The stored offset is twice fromOffset, so a page starting at 150 is saved as 300.
            bookMarkInfo.setOffset(fromOffset * 2);
            bookMarkInfo.setChapterName(chapterName);
            bookMarkInfo.setFirstLine(bookmarkPreface);
            bookMarkInfo.setTime(CommonUtils.currentTime());
            List<BookMarkInfo> bookMarks = new ArrayList<>();
            bookMarks.add(bookMarkInfo);
            BookMarkDao bookMarkDb = new BookMarkDao();
            bookMarkDb.insertAll(bookMarks);
            pageView.repaint(false);
        }

        @Override
        public void onLoadingChanged(boolean loading) {
            pageView.onFocusChanged(loading);
        }

        @Override
        public void onPageTapped() {
            if (readerMenuDialog == null) {
                readerMenuDialog = new BookMenuDialog(BookViewActivity.this);
                readerMenuDialog.init(BookViewActivity.this, menuListener, BookViewActivity.this);
            }
            ChapterInfo info = pageView.getCurrentChapter();
            if (info != null) {
                bookInfo.setChapterNum(info.getChapterNum());
                bookInfo.setChapterOffset(info.getChapterOffset());
            }
            bookInfo.setBookType(bookType);
            readerMenuDialog.showMenu(bookInfo, pageView.isListenBusy(), pageView.isListenPaused(), isMonthly);
        }

        @Override
        public void onChapterFlipped(int chapterIndex) {
            LogUtils.info("chapterNum:" + chapterIndex);
            LogUtils.debug("PageView", "chapterNum:" + chapterIndex);
            // Each page flip starts a preload chain from the newly shown chapter.
            preloadChapter(chapterIndex);
        }

        @Override
        public void openChapterAt(int chapterNum, boolean isSilent, boolean isEndOfBook) {
            LogUtils.trace();
            // Chapter numbers below 1 show a message instead of opening.
            if (chapterNum >= 1) {
                // isNewBook is false here, so a cached copy is used whenever one exists, online or
                // not.
                openChapterInternal(chapterNum, 0, isSilent, false, isEndOfBook);
            } else {
                CommonUtils.showMessage(AppContextHolder.context.getString(com.tortemex.fread.bookview.R.string.fy_alfine), false);
            }
        }

        // Runs after moving forward into a chapter: the recommend tag and banner are updated for
        // the chapter after the composed one, so composing chapter 5 updates for 6.
        @Override
        public void onChapterComposed(ChapterLayout chapterView) {
            LogUtils.trace();
            LogUtils.info("openChapter === openToNewChapter");
            if (chapterView != null && chapterView.getChapterInfo() != null) {
                removeRecommendTag(chapterView.getChapterInfo().getChapterNum() + 1);
                if (pageView != null) {
                    final int openBookNum = chapterView.getChapterInfo().getChapterNum() + 1;
                    // The banner update is posted to the handler, and pageView is checked again
                    // because the runnable runs later.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pageView != null) {
                                pageView.updateBanner(openBookNum, false);
                            }
                        }
                    });
                }
            }
            if (pageView != null && pageView.getCurrentChapter() != null) {
                preloadChapter(pageView.getCurrentChapter().getChapterNum());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        redPacketViewManager.loadPacket();
                    }
                });
                // A chapter ad is considered only once ad switch data has loaded; showChapterAd
                // applies the remaining rules to the next chapter.
                if (chapterView != null && AdConfig.adSwitchInfo != null) {
                    LogUtils.info("openChapter === showChapterAd openToNewChapter");
                    showChapterAd(pageView.getNextChapter(), AdConfig.adSwitchInfo);
                }
            }
        }

        // Counterpart of onChapterComposed for moving backward: it uses the chapter before the
        // rendered one, so 5 gives 4, and records the current chapter instead of showing an ad.
        @Override
        public void onChapterRendered(ChapterLayout chapterView) {
            LogUtils.debug("PageView", "openToOldChapter");
            LogUtils.info("openChapter === openToOldChapter");
            if (chapterView != null && chapterView.getChapterInfo() != null) {
                removeRecommendTag(chapterView.getChapterInfo().getChapterNum() - 1);
                if (pageView != null) {
                    final int openBookNum = chapterView.getChapterInfo().getChapterNum() - 1;
                    LogUtils.warn("BookChapterNum openOrCloseBannerAd:" + openBookNum);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pageView != null) {
                                pageView.updateBanner(openBookNum, false);
                            }
                        }
                    });
                }
            }
            if (pageView != null && pageView.getCurrentChapter() != null) {
                preloadChapter(pageView.getCurrentChapter().getChapterNum());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        redPacketViewManager.loadPacket();
                    }
                });
                recordAdChapter(pageView.getCurrentChapter().getChapterNum());
            }
        }

        // Each of these three lookups returns null.
        @Override
        public String getBookId() {
            return null;
        }

        @Override
        public String getChapterId(int chapterIndex) {
            return null;
        }

        @Override
        public String getChapterName(int chapterIndex) {
            return null;
        }

        @Override
        public void showError(String message) {
            // Errors from the page view send the user to the book store tab with the message.
            AppConstants.openBookStoreTab(BookViewActivity.this, message, AppConstants.defaultEntry, true);
        }
    };

    static {
        // Set once when the class is loaded, before any instance exists.
        DialogConfig.activityName = BookViewActivity.class.getSimpleName();
    }

    /**
     * Requests bookInfo's current chapter and merges the returned book fields into bookInfo
     * through copyBookInfo; non-BookInfo results and failures change nothing.
     */
    private void fetchBookDetail() {
        new ChapterLoadRequest(bookInfo.getBookId(), bookInfo.getChapterNum(), false, this, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof BookInfo) {
                    BookInfo info = (BookInfo) data;
                    copyBookInfo(info);
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Starts a three-step chain for the current book: BookUpdateHelper loads update info,
     * RefreshDirectoryCallback applies it, and DirectoryRefreshCallback then requests the
     * directory for bookId.
     */
    private void checkBookShelf(final String bookId) {
        LogUtils.trace();
        List<BookInfo> bookArray = new ArrayList<BookInfo>();
        bookArray.add(bookInfo);
        BookUpdateHelper helper = new BookUpdateHelper();
        helper.loadUpdateInfo(this, bookArray, new RefreshDirectoryCallback(this, helper, bookId));
    }

    /**
     * Pushes fresh user info to the first visible purchase dialog, in the order special-offer,
     * batch, single-chapter; only when none is showing does the menu's download icon update, with
     * monthly meaning isMonthly() equals "1".
     */
    private void refreshUserDialogs(UserInfo info, boolean freeTypeVip) {
        if (bookBuyDialog != null && bookBuyDialog.isDialogShowing()) {
            bookBuyDialog.onUserInfoUpdated(info, freeTypeVip);
        } else if (batchBuyDialog != null && batchBuyDialog.isDialogShowing()) {
            batchBuyDialog.onUserInfoUpdated(info, freeTypeVip);
        } else if (buyDialog != null && buyDialog.isDialogShowing()) {
            buyDialog.updateUserInfo(info, freeTypeVip);
        } else {
            if (readerMenuDialog != null) {
                // This local isMonthly shadows the field, so the field keeps its value here.
                boolean isMonthly = (info != null && !TextUtils.isEmpty(info.isMonthly()) && info.isMonthly().equals("1"));
                readerMenuDialog.updateDownloadIcon(isMonthly);
            }
        }
    }

    //在阅读过程中如果阅读到超过3章，即要消除掉推荐tag
    private void removeRecommendTag(int chapterIndex) {
        LogUtils.info("chapterNum:" + chapterIndex);
        if (pageView == null || pageView.getCurrentChapter() == null) {
            return;
        }
        // Only chapters above 3 clear the tag, so 4 does and 3 does not; recommendType is then 0,
        // so later calls skip the shelf update and the events.
        if (chapterIndex > 3) {
            if (bookInfo != null && bookInfo.getRecommendType() > 0) {
                BookShelfManager.getInstance().updateRecommendHistory(bookInfo.getBookId());
                bookInfo.setRecommendType(0);
                EventStatistics.logEvent(this, "IF_BOOK_SHELF_BOOK_RECOMMEND_REMOVE_TAG", new HashMap<String, String>());
                StatisticsHelper.logEvent(this, "IF_BOOK_SHELF_BOOK_RECOMMEND_REMOVE_TAG");
            }
        }
    }

    /**
     * Copies the on-screen chapter into bookInfo, saves it to AudioBookTable only if the book is
     * already stored there, and sends a history request. Any exception is logged and swallowed, so
     * callers such as onPause never fail here.
     */
    private void saveReadingProgress() {
        try {
            if (pageView == null) {
                return;
            }
            ChapterInfo chapterInfo = pageView.getCurrentChapter();
            // A chapter without a book id is not saved at all.
            if (chapterInfo != null && chapterInfo.getBookID() != null && chapterInfo.getBookID().length() > 0) {
                if (bookInfo == null) {
                    bookInfo = new BookInfo();
                }
                bookInfo.setChapterNum(chapterInfo.getChapterNum());
                bookInfo.setChapterOffset(chapterInfo.getChapterOffset());
                bookInfo.setChapterName(chapterInfo.getChapterName());
                bookInfo.setChapterId(chapterInfo.getChapterId());
                AudioBookTable audioBookTable = new AudioBookTable();
                BookInfo book = audioBookTable.findBook(bookInfo.getBookId());
                if (book != null) {
                    audioBookTable.saveBook(bookInfo, true);
                }
                // Whole seconds since the last resume; for example, 95,400 ms gives 95.
                long readTimes = (CommonUtils.nowMillis() - readStartTime) / 1000;
                new AddHistoryRequest(bookInfo.getBookId(), bookInfo.getChapterNum(), bookInfo.getChapterOffset(), readTimes, this);
            }
        } catch (Exception e) {
            LogUtils.info("Exception:" + e.toString());
        }
    }

    /**
     * chapterNum is passed as both the callback's chapter index and its chapter number; type and
     * exitType travel on into the BatchListInfo.
     */
    final void requestChapterPurchase(int chapterNum, int type, final int exitType) {
        new BuyBatchListRequest(this, bookInfo.getBookId(), chapterNum, new BatchBuyCallback(this, type, exitType, chapterNum, chapterNum));
    }

    private void buyChapter(String bookId, final int chapterNum, String chapterId, boolean useExtension) {
        new BuyChapterRequest(bookId, chapterId, useExtension, this, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (bookInfo != null) {
                    // After a purchase the directory is requested again and a LoginEvent is posted
                    // once it arrives; directory errors are ignored.
                    DownloadDirectoryManager.getInstance().requestDirectory(BookViewActivity.this, bookId, false, new DownloadDirectoryManager.DirectoryCallback() {
                        @Override
                        public void onSuccess(BookDirectoryList directories) {
                            EventBus.getDefault().post(new LoginEvent());

                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                }
                StatisticsHelper.logEvent(BookViewActivity.this, "IF_BOOK_BUY_CHAPTER_SUC_CLICK");
                buyDialog.dismissDialog();
                CommonUtils.showMessage(AppContextHolder.context.getString(com.tortemex.fread.bookview.R.string.fy_purchase_success), false);
                LogUtils.trace();
                // Reopens the bought chapter from offset 0, which runs through the cache check and
                // load request again.
                openChapter(chapterNum, 0, false, false);
            }

            @Override
            public void onFailure(String message) {
                CommonUtils.showMessage(message, false);
            }
        });
    }

    /**
     * True only when both the chapter file exists on disk and ChapterDao has a row for it; either
     * one alone counts as not cached.
     */
    private boolean isChapterCached(int chapterNum) {
        LogUtils.trace();
        String cachePath = BookStorage.getChapterPath(bookInfo.getBookId(), chapterNum);
        ChapterDao chapterDb = new ChapterDao();
        boolean cached = chapterDb.isChapterNumExists(bookInfo.getBookId(), chapterNum);
        if ((new File(cachePath)).exists() && cached) {
            return true;
        }
        return false;
    }

    /**
     * Logs the end-of-reading history event, then leaves at once if the book is already in
     * AudioBookTable. Otherwise, with a chapter on screen, it asks whether to add the book to the
     * shelf; any exception finishes the activity.
     */
    private void handleBackExit() {
        try {
            if (bookInfo != null) {
                trackHistory(bookInfo.getBookId(), "" + bookInfo.getChapterNum(), 1);
            }
            AudioBookTable audioBookTable = new AudioBookTable();
            BookInfo book = audioBookTable.findBook(bookInfo.getBookId());
            if (book != null) {
                finish();
            } else {
                ChapterInfo chapterInfo = pageView.getCurrentChapter();
                if (chapterInfo != null && chapterInfo.getBookID() != null && chapterInfo.getBookID().length() > 0) {
                    connectDialog = new TwoButtonDialog(this);
                    connectDialog.setTitle(com.melrevia.common.R.string.connect_message);
                    connectDialog.setContentText(AppContextHolder.context.getString(com.tortemex.fread.bookview.R.string.fy_if_join_the_bookshelf));
                    connectDialog.setLeftButton(com.melrevia.common.R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectDialog.cancel();
                            finish();
                        }
                    });
                    connectDialog.setRightButton(com.melrevia.common.R.string.certain, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Setting addedToShelf stops onPause from saving progress again after
                            // the save below.
                            addedToShelf = true;
                            connectDialog.cancel();
                            EventBus.getDefault().post(new AddShelftEvent());
                            saveReadingProgress();
                            AudioBookTable shelfTable = new AudioBookTable();
                            shelfTable.saveBook(bookInfo, false);
                            finish();
                        }
                    });
                    connectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // the dialog swallows every key, so the user has to pick a button
                            return true;
                        }
                    });
                    connectDialog.show();
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Closes each dialog that is showing, releases the page view's views and hides any ad;
     * onDestroy calls it before clearing pageView.
     */
    private void dismissAllDialogs() {
        if (voteDialog != null && voteDialog.getDialog() != null && voteDialog.getDialog().isShowing()) {
            voteDialog.getDialog().dismiss();
        }
        if (buyDialog != null && buyDialog.isDialogShowing()) {
            buyDialog.dismiss();
        }
        if (batchBuyDialog != null && batchBuyDialog.isDialogShowing()) {
            batchBuyDialog.dismiss();
        }
        if (bookBuyDialog != null && bookBuyDialog.isDialogShowing()) {
            bookBuyDialog.dismiss();
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        if (listenDialog != null && listenDialog.isShowing()) {
            listenDialog.dismiss();
        }
        if (pageView != null) {
            pageView.onDestroyView();
        }
        if (readerMenuDialog != null && readerMenuDialog.isShowing()) {
            readerMenuDialog.dismiss();
        }
        RouterServices.getAdService().hideAd();
        if (rewardView != null && rewardView.isShowing()) {
            rewardView.dismiss();
        }
        if (shareAdView != null && shareAdView.isShowing()) {
            shareAdView.dismiss();
        }
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
    }

    /**
     * Logged-in users get a purchase list request with type 0 and exit type 11, with the chapter
     * raised to at least 1 (0 becomes 1); other users see a download dialog.
     */
    private void downloadChapters(int type, int chapterNum) {
        if (AppConstants.isLoggedIn()) {
            requestChapterPurchase(chapterNum <= 0 ? 1 : chapterNum, 0, 11);
        } else {
            showBuyDialog(this, bookInfo.getChapterNum(), this);
        }
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{chapterPresenter, loginPresenter, rewardPresenter, ticketPresenter, sharePresenter};
    }

    @Override
    protected int getLayoutId() {
        return com.tortemex.fread.bookview.R.layout.fy_activity_bookview_layout;
    }

    @Override
    protected void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉状态栏，显示为全屏模式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The reader view is inflated from a ViewStub and handed to BookViewController with
        // pageViewListener, so pageView exists only after initViews.
        View view = ((ViewStub) findViewById(com.tortemex.fread.bookview.R.id.fy_book_view)).inflate();
        pageView = new BookViewController(this, view, pageViewListener);
        errorLayout = (RelativeLayout) this.findViewById(com.tortemex.fread.bookview.R.id.fy_book_view_error_rl);
        // Retry reopens bookInfo's stored chapter and offset, or shows a message when no book info
        // exists.
        this.findViewById(com.tortemex.fread.bookview.R.id.fy_book_view_error_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookInfo != null) {
                    int chapterNum = bookInfo.getChapterNum();
                    int offset = bookInfo.getChapterOffset();
                    openChapter(chapterNum, offset, false, false);
                } else {
                    CommonUtils.showMessage(AppContextHolder.context.getString(com.tortemex.fread.bookview.R.string.fy_failure_of_book_information_acquisition), false);
                }
            }
        });
        // Tapping the error layout opens the reader menu the same way a page tap does, so menu
        // actions stay reachable after a failed load.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookInfo == null) {
                    return;
                }
                if (readerMenuDialog == null) {
                    readerMenuDialog = new BookMenuDialog(BookViewActivity.this);
                    readerMenuDialog.init(BookViewActivity.this, menuListener, BookViewActivity.this);
                }
                ChapterInfo info = pageView.getCurrentChapter();
                if (info != null) {
                    bookInfo.setChapterNum(info.getChapterNum());
                    bookInfo.setChapterOffset(info.getChapterOffset());
                }
                bookInfo.setBookType(bookType);
                readerMenuDialog.showMenu(bookInfo, pageView.isListenBusy(), pageView.isListenPaused(), isMonthly);
            }
        });
        redPacketViewManager = new RedPacketViewManager(this, (ViewGroup) findViewById(com.tortemex.fread.bookview.R.id.fy_book_view_root));
        pageView.changeLanguage(DisplayState.getLanguage());
    }

    /**
     * Cancelling a vote also re-enables the menu's vote entry through onDismiss().
     */
    @Override
    public void onActionCancel(String action) {
        switch (action) {
            case "ACTION_GET_VOTE":
                dismissDialog();
                onDismiss();
                break;

            case "ACTION_SHARE":
                dismissDialog();

                break;

            default:

        }
    }

    /**
     * Combines layout-stable, hide-navigation and fullscreen flags with sticky immersive mode and
     * writes them to the window's attributes; a missing window is only logged.
     */
    @Override
    protected void hideSystemUi() {
        final Window window = getWindow();
        if (window == null) {
            LogUtils.info("error: getWindow null");
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        int uiOptions =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        uiOptions = uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions = uiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN;

        uiOptions = uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        params.systemUiVisibility = uiOptions;
        window.setAttributes(params);
    }

    /**
     * When KeySystemLight is true (its default) the system brightness is used; otherwise the night
     * value (default 20) or the day value is applied, chosen by SettingThemeNight.
     */
    @Override
    protected void applyNightTheme() {
        try {
            final boolean isNight = PreferenceUtils.getBoolean("SettingThemeNight", false);
            if (PreferenceUtils.getBoolean("KeySystemLight", true)) {
                CommonUtils.setSystemBrightness(this);
            } else {
                if (isNight) {
                    CommonUtils.setBrightness(this, PreferenceUtils.getInt("SettingNightLightValue", 20));
                } else {
                    CommonUtils.setBrightness(this, PreferenceUtils.getInt("SettingLightValue", CommonUtils.getDefaultBrightness()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BookViewController getPageView() {
        return pageView;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void setActionLoading(String action, boolean result) {
        switch (action) {
            case "ACTION_GET_VOTE":
                showMessageDialog("1", true, new DialogCancelCallback() {
                    @Override
                    public void cancel() {
                        dismissDialog();
                    }
                });

                break;

            case "ACTION_SHARE":
                showMessageDialog("1", true, new DialogCancelCallback() {
                    @Override
                    public void cancel() {
                        dismissDialog();
                    }
                });
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.handleActivityResult(BookViewActivity.this, requestCode, resultCode, data);
    }

    /**
     * Back closes the topmost layer in this order: red packet, special-offer purchase, batch
     * purchase, single-chapter purchase, menu; each closed dialog's field is cleared. Only when
     * none of them is open does it go to handleBackExit.
     */
    @Override
    public void onBackPressed() {
        if (redPacketViewManager != null && redPacketViewManager.handleBackPress()) {
            return;
        }
        if (bookBuyDialog != null && bookBuyDialog.isDialogShowing()) {
            bookBuyDialog.closeDialog();
            bookBuyDialog = null;
        } else if (batchBuyDialog != null && batchBuyDialog.isDialogShowing()) {
            batchBuyDialog.notifyDismiss();
            batchBuyDialog = null;
        } else if (buyDialog != null && buyDialog.isDialogShowing()) {
            buyDialog.dismissDialog();
            buyDialog = null;
        } else if (readerMenuDialog != null && readerMenuDialog.isShowing()) {
            readerMenuDialog.hideMenu();
            readerMenuDialog = null;
        } else {
            handleBackExit();
        }
    }

    /**
     * System UI is hidden before super.onCreate runs. A fresh start reads the intent and a
     * recreation reopens from the bundle written by onSaveInstanceState; the EventBus registration
     * made here is undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        markDeepLinkHandled();
        skipStatusBar();
        hideSystemUi();
        super.onCreate(savedInstanceState);
        bookDirectoryDb = new BookDirectoryDao();
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        } else {
            restoreFromBundle(savedInstanceState);
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Pending handler runnables are removed before the dialogs are closed and pageView is cleared,
     * so posted banner, packet and ad work does not run after teardown.
     */
    @Override
    protected void onDestroy() {
        LogUtils.info("call onDestroy");
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        dismissAllDialogs();
        EventBus.getDefault().unregister(this);
        ImmersionBar.with(this).destroy();
        if (pageView != null) {
            pageView = null;

        }
        RouterServices.getAdService().closeAd();
    }

    /**
     * Called when the vote dialog closes and on vote cancel or error; it lets the menu offer
     * voting again.
     */
    @Override
    public void onDismiss() {
        if (readerMenuDialog != null) {
            readerMenuDialog.enableVote();
        }
    }

    /**
     * A login sets loginRefreshPending so the next user-info result in onActionSuccess takes the
     * post-login branch; logouts are ignored.
     */
    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        if (event.isLogin()) {
            if (loginPresenter != null) {
                loginRefreshPending = true;
                loginPresenter.updateUserInfo(this);
            }
        }
    }

    /**
     * Volume up taps the left edge and volume down the right edge; both keys are consumed, so they
     * do not change the volume.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                pageView.tapLeftEdge();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                pageView.tapRightEdge();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A new intent reopens through handleIntent, clears reopenBuyDialog so no earlier purchase
     * dialog is brought back, and then closes any purchase dialog that is showing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        reopenBuyDialog = false;
        if (bookBuyDialog != null && bookBuyDialog.isDialogShowing()) {
            bookBuyDialog.closeDialog();
        }
        if (batchBuyDialog != null && batchBuyDialog.isDialogShowing()) {
            batchBuyDialog.notifyDismiss();
        }
        if (buyDialog != null && buyDialog.isDialogShowing()) {
            buyDialog.dismissDialog();
        }
    }

    /**
     * Progress is saved on every pause unless the shelf dialog has already saved it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!addedToShelf) {
            saveReadingProgress();
        }
        redPacketViewManager.onPause();
    }

    /**
     * Restarts the read timer and reapplies the language if the display state changed; when a
     * purchase dialog or the menu is showing, user info is requested so refreshUserDialogs can
     * update them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (DisplayState.themeChanged) {
            pageView.changeLanguage(DisplayState.getLanguage());
            DisplayState.themeChanged = false;
        }
        readStartTime = CommonUtils.nowMillis();
        redPacketViewManager.onResume();
        ActivityUtils.onActivityResumed(this);
        ImmersionBar.with(this)
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
        if ((!isDestroyed() && !isFinishing() && bookBuyDialog != null && bookBuyDialog.isDialogShowing()) || (batchBuyDialog != null && batchBuyDialog.isDialogShowing()) ||
                (buyDialog != null && buyDialog.isDialogShowing()) || (readerMenuDialog != null && readerMenuDialog.isShowing())) {
            if (loginPresenter != null) {
                loginPresenter.updateUserInfo(this);
            }
        }
    }

    /**
     * Saves the book id, chapter number and offset under the same keys restoreFromBundle reads;
     * nothing is saved when no chapter is on screen, and any exception is swallowed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            ChapterInfo info = pageView.getCurrentChapter();
            if (info != null) {
                outState.putString("bookId", bookInfo.getBookId());
                outState.putInt("chapterNum", info.getChapterNum());
                outState.putInt("offset", info.getChapterOffset());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    public void setPageView(BookViewController pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onActionSuccess(String action, Object result) {
        switch (action) {
            // Book detail updates bookType and monthly status only when the detail carries a
            // non-blank book type.
            case "API_GET_BOOK_DETAIL_DATE": {
                //小说详情
                BookDetailInfo info = (BookDetailInfo) result;
                bookDetail = info;
                if (bookDetail != null && bookDetail.getBookInfo() != null && !TextSpanUtils.isBlankString(bookDetail.getBookInfo().getBookType())) {
                    bookType = bookDetail.getBookInfo().getBookType();
                    isMonthly = bookDetail.getUserInfo().getIsMonthly();
                    if (readerMenuDialog != null) {
                        readerMenuDialog.updateDownloadIcon(isMonthly);
                    }
                }

                break;
            }

            // A share result with ad info builds a ShareDialog kept in shareAdView, which
            // dismissAllDialogs closes.
            case "ACTION_SHARE": {
                dismissDialog();
                if (result != null) {
                    ShareEntity entity = (ShareEntity) result;
                    if (entity != null && entity.getAdInfo() != null) {
                        shareAdView = new ShareDialog(this, entity.getAdInfo());
                    }
                }
                break;
            }
            // Any showing vote dialog is replaced by a new one that carries the vote data,
            // position 0 and an empty book id when none is known.
            case "ACTION_GET_VOTE": {
                dismissDialog();
                if (result != null) {
                    VoteBean bean = (VoteBean) result;
                    if (voteDialog != null && voteDialog.getDialog() != null && voteDialog.getDialog().isShowing()) {
                        voteDialog.dismiss();
                    }
                    voteDialog = new VoteDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 0);
                    bundle.putString("bookId", bookInfo != null && !TextSpanUtils.isBlankString(bookInfo.getBookId()) ? bookInfo.getBookId() : "");
                    bundle.putBoolean("is_refresh", false);
                    bundle.putSerializable("key_bundle", bean);
                    voteDialog.setArguments(bundle);
                    voteDialog.setDismissListener(this);
                    voteDialog.show(getSupportFragmentManager(), "");
                }
                break;
            }
            // The reward dialog is built only after a reward was chosen in reward(); the
            // first-recharge flag from the result is used when both the result and bookInfo exist,
            // and false otherwise.
            case "ACTION_POST_IS_FIRST_RECHARGE": {
                IsFirstRechargeBean bean = (IsFirstRechargeBean) result;
                ChapterInfo currentChapter = pageView != null && pageView.getCurrentChapter() != null && !TextUtils.isEmpty(pageView.getCurrentChapter().getChapterId()) ? pageView.getCurrentChapter() : null;
                String chapterId = currentChapter != null ? currentChapter.getChapterId() : "";
                if (rewardInfo != null) {
                    rewardInfo.setCurrentChapterId(chapterId);
                    if (bean != null && bookInfo != null) {
                        rewardView = BookStorage.createRewardDialog(this, rewardInfo, bookInfo.getBookId(), bean.getIsFirstRecharge(), 1, false);
                    } else {
                        rewardView = BookStorage.createRewardDialog(this, rewardInfo, bookInfo.getBookId(), false, 1, false);
                    }
                }
                break;
            }
            // After a login (loginRefreshPending set), an open download dialog is closed and the
            // directory reloaded, and monthly status comes from the new user. Any other refresh
            // updates isMonthly and the visible purchase dialog, passing true for book type "4".
            case "ACTION_POST_UPDATE_USERINFO": {
                UserInfoBean bean = (UserInfoBean) result;
                if (bean != null && bean.getUserInfo() != null) {
                    UserManager userManager = new UserManager();
                    userManager.saveUserInfo(bean.getUserInfo());
                    if (loginRefreshPending) {
                        loginRefreshPending = false;
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                            loadDirectory();
                        }
                        if (bookDetail != null && bookDetail.getBookInfo() != null && !TextSpanUtils.isBlankString(bookDetail.getBookInfo().getBookType())) {
                            bookType = bookDetail.getBookInfo().getBookType();
                            isMonthly = "1".equals(bean.getUserInfo().isMonthly());
                            if (readerMenuDialog != null) {
                                readerMenuDialog.updateDownloadIcon(isMonthly);
                            }
                        }
                    } else if (result != null && bean.getUserInfo() != null) {
                        UserInfo info1 = bean.getUserInfo();
                        isMonthly = info1 != null && "1".equals(info1.isMonthly());
                        refreshUserDialogs(info1, !TextUtils.isEmpty(bookType) && bookType.equals("4") ? true : false);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDownloadClick() {
        // The pending flag is set before the login check so that, if a login follows,
        // onActionSuccess reruns the download flow.
        loginRefreshPending = true;
        AppConstants.checkLogin(this);
        trackEvent("IF_READER_DOWN_POPUP_ALL");
    }

    /**
     * Replaces any visible download dialog with a new one starting at chapter 1 with source 3;
     * both free flags come from bookInfo.isFree(). Nothing is shown when there is no book info.
     */
    public void showBuyDialog(AppCompatActivity activity, int chapterIndex, DownloadDialog.DownloadDialogListener listener) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        if (bookInfo == null) {
            return;
        }
        final DownloadDialog shownDialog = new DownloadDialog(activity);
        downloadDialog = shownDialog;
        downloadDialog.setListener(listener);
        // The listener holds the dialog instance rather than the field, so it unregisters the
        // right dialog even after downloadDialog has been replaced.
        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shownDialog.unregisterEventBus();
            }
        });
        ChapterInfo2 params = new ChapterInfo2();
        params.setBookId(bookInfo.getBookId());
        params.setBookName(bookInfo.getBookName());
        params.setBookType(bookType);
        params.setSource(3);
        params.setChapterIndex(1);
        downloadDialog.showWithChapter(params, false, bookInfo.isFree(), bookInfo.isFree());
    }

    /**
     * A failed first-recharge check still builds the reward dialog, as a non-first recharge; a
     * failed user refresh clears the pending-login flag.
     */
    @Override
    public void onActionError(String action, int code, String msg) {
        switch (action) {
            case "ACTION_GET_VOTE":
                dismissDialog();
                ToastUtils.showToast(msg);
                onDismiss();
                break;
            case "ACTION_SHARE":
                dismissDialog();
                LogUtils.trace();
                CommonUtils.showMessage(this.getResources().getString(com.tortemex.fread.bookview.R.string.fy_no_net_work), false);
                break;

            case "ACTION_POST_IS_FIRST_RECHARGE":
                if (bookInfo != null && rewardInfo != null) {
                    ChapterInfo currentChapter = pageView != null && pageView.getCurrentChapter() != null && !TextUtils.isEmpty(pageView.getCurrentChapter().getChapterId()) ? pageView.getCurrentChapter() : null;
                    String chapterId = currentChapter != null ? currentChapter.getChapterId() : "";
                    rewardInfo.setCurrentChapterId(chapterId);
                    rewardView = BookStorage.createRewardDialog(this, rewardInfo, bookInfo.getBookId(), false, 1, false);
                }
                break;
            case "ACTION_POST_UPDATE_USERINFO":
                loginRefreshPending = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareData(String imageUrl, String iUrl, String PlClickUrl, int width, int height) {

    }

    /**
     * When a menu reference is held, it is dropped so the next tap builds a new menu, and the
     * system UI is hidden again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (readerMenuDialog != null) {
            readerMenuDialog = null;
            hideSystemUi();
        }
    }

    /**
     * 投票成功后，立即关闭当前DialogFragment
     */
    @Subscribe
    public void onEventMainThread(VoteSuccessEvent event) {
        if (voteDialog != null && voteDialog.getDialog() != null && voteDialog.getDialog().isShowing()) {
            voteDialog.dismiss();
        }
    }

    @Override
    public void showEmpty(Object voteBean) {

    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    public void onShareCancel() {

    }

    @Override
    public void onShareProgress(int progress) {

    }

    /**
     * Reopens the saved book and position; a null bundle or any exception shows the error layout
     * instead.
     */
    private void restoreFromBundle(Bundle savecInstanceState) {
        try {
            if (savecInstanceState != null) {
                String book = savecInstanceState.getString(EXTRA_BOOK_ID);
                int num = savecInstanceState.getInt(EXTRA_CHAPTER_NUM);
                int offset = savecInstanceState.getInt(EXTRA_OFFSET);
                LogUtils.info("chapterNum:" + num);
                openBook(book, num, offset);
            } else {
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the ad switch data, requests book detail, then picks the start. A chapter below 1
     * resumes from the stored AudioBookTable position, or chapter 1 for an unknown book, and
     * offers a jump to the server history; a chapter of 1 or above opens directly. Both paths then
     * check for updates and fetch book info.
     */
    private void openBook(String bookId, int chapterNum, int offset) {
        AdConfig.adSwitchInfo = null;
        LogUtils.info("chapterNum:" + chapterNum);
        int openBookNum = 1;
        // This runs before bookInfo is replaced, so nothing is logged on the first open, and on a
        // later open the event pairs the earlier book's id with the new chapter number.
        if (bookInfo != null) {
            trackHistory(bookInfo.getBookId(), "" + chapterNum, 0);
        }
        if (chapterPresenter != null) {
            chapterPresenter.loadBookDetail(this, bookId);
        }
        // isNewBook is true only for an unknown book or an explicit chapter, which makes
        // openChapterInternal fetch online when the network is up even if the chapter is cached.
        if (chapterNum < 1) {
            AudioBookTable audioBookTable = new AudioBookTable();
            bookInfo = audioBookTable.findBook(bookId);
            if (bookInfo != null) {
                openBookNum = bookInfo.getChapterNum();
                offset = bookInfo.getChapterOffset();
                LogUtils.trace();
                openChapter(openBookNum, offset, false, false);
            } else {
                bookInfo = new BookInfo();
                bookInfo.setBookId(bookId);
                bookInfo.setBookId(bookId);
                bookInfo.setChapterNum(1);
                bookInfo.setChapterOffset(0);
                LogUtils.trace();
                openChapter(1, 0, false, true);
            }
            // openBookNum stays 1 for a book not found in AudioBookTable.
            removeRecommendTag(openBookNum);
            LogUtils.info("chapterNum:" + openBookNum);
            loadAdSwitch(openBookNum);
            showProgressJumpPrompt();
        } else {
            AudioBookTable audioBookTable = new AudioBookTable();
            bookInfo = audioBookTable.findBook(bookId);
            if (bookInfo == null) {
                bookInfo = new BookInfo();
                bookInfo.setBookId(bookId);
                bookInfo.setChapterNum(chapterNum);
                bookInfo.setChapterOffset(0);
            } else {
                // A stored book keeps its other fields but its position is reset to the requested
                // chapter at offset 0; the offset argument is still passed to openChapter.
                bookInfo.setChapterNum(chapterNum);
                bookInfo.setChapterOffset(0);
            }
            LogUtils.info("chapterNum:" + chapterNum);
            loadAdSwitch(chapterNum);
            LogUtils.trace();
            openChapter(chapterNum, offset, false, true);
        }
        checkBookShelf(bookId);
        fetchBookDetail();
    }

    final void openChapter(int chapterIndex, int offset, boolean isRefresh, boolean isNewBook) {
        openChapterInternal(chapterIndex, offset, isRefresh, isNewBook, false);
    }

    private void openChapterInternal(final int chapterNum, final int offset, final boolean isSilent, final boolean isNewBook, final boolean isEndOfBook) {
        removeRecommendTag(chapterNum);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pageView != null) {
                    pageView.updateBanner(chapterNum, true);
                }
            }
        });
        redPacketViewManager.loadPacket();
        LogUtils.info("FYChapterRequest isNewBook flag:" + isNewBook);
        // A cached chapter is shown locally when offline, or when online and not a new book;
        // online with isNewBook true goes to the network even when cached.
        if (isChapterCached(chapterNum) && (
                (CommonUtils.isNetworkAvailable() && !isNewBook)
                        || !CommonUtils.isNetworkAvailable())) {
            // cached
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
                // The error layout is hidden and its reference cleared, so later load errors no
                // longer make it visible.
                errorLayout = null;
            }
            bookInfo.setChapterNum(chapterNum);
            bookInfo.setChapterName("");
            // Preloading starts before the chapter opens, so the following chapters are fetched in
            // the background.
            preloadChapter(chapterNum);
            updateDialogProgress(chapterNum, bookInfo.getChapterTotalSize());
            pageView.openChapter(bookInfo.getBookName(), bookInfo.getBookId(), chapterNum, offset, isSilent, new ChapterOpenCallback() {
                @Override
                public void onChapterTitle(String chapterName) {
                    // A chapter ad is considered only when opening at the start of a chapter
                    // (offset 0) and not silently.
                    if (offset == 0) {
                        LogUtils.trace();
                        ChapterInfo chapterInfo = new ChapterInfo();
                        if (!TextUtils.isEmpty(chapterName)) {
                            chapterInfo.setChapterName(chapterName);
                        }
                        chapterInfo.setChapterNum(chapterNum);
                        if (!isSilent) {
                            LogUtils.info("openChapter === showChapterAd showChapterAd");
                            showChapterAd(chapterInfo, AdConfig.adSwitchInfo);
                        }
                    }
                }
            });
        } else {
            final String bookId = bookInfo.getBookId();
            // onChapterLoaded decides between a purchase dialog and calling openChapter again;
            // both outcomes reapply full-screen mode.
            new ChapterLoadRequest(bookId, chapterNum, true, this, new ChapterLoadRequest.ChapterLoadListener() {

                @Override
                public void onSuccess(Object result) {
                    BookViewActivity.this.onChapterLoaded(result, chapterNum, offset, isSilent);
                    ImmersionBar.with(BookViewActivity.this)
                            .fullScreen(true)
                            .hideBar(BarHide.FLAG_HIDE_BAR)
                            .init();
                }

                @Override
                public void onError(String message) {
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    CommonUtils.showMessage(message, true);
                    ImmersionBar.with(BookViewActivity.this)
                            .fullScreen(true)
                            .hideBar(BarHide.FLAG_HIDE_BAR)
                            .init();
                }

                @Override
                public void showErrorMessage(String errorMessage) {
                    // When isEndOfBook is set, as it can be from openChapterAt, the error leads to
                    // the book end screen instead of a message.
                    if (isEndOfBook) {
                        BookIntents.openBookEnd(BookViewActivity.this, bookInfo);
                    } else {
                        CommonUtils.showMessage(errorMessage, false);
                    }
                }
            });
        }
    }

    /**
     * Runs the same display steps as the cached branch of openChapterInternal, without the cache
     * check, preload or load request.
     */
    private void openChapterOnline(final int chapterNum, final int offset, final boolean isSilent, boolean isNewBook, boolean isEndOfBook) {
        removeRecommendTag(chapterNum);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pageView != null) {
                    pageView.updateBanner(chapterNum, true);
                }
            }
        });
        redPacketViewManager.loadPacket();
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
            errorLayout = null;
        }
        bookInfo.setChapterNum(chapterNum);
        bookInfo.setChapterName("");
        updateDialogProgress(chapterNum, bookInfo.getChapterTotalSize());
        pageView.openChapter(bookInfo.getBookName(), bookInfo.getBookId(), chapterNum, offset, isSilent, new ChapterOpenCallback() {
            @Override
            public void onChapterTitle(String chapterName) {
                if (offset == 0) {
                    LogUtils.trace();
                    ChapterInfo chapterInfo = new ChapterInfo();
                    if (!TextUtils.isEmpty(chapterName)) {
                        chapterInfo.setChapterName(chapterName);
                    }
                    chapterInfo.setChapterNum(chapterNum);
                    if (!isSilent) {
                        LogUtils.info("openChapter === showChapterAd showChapterAd");
                        showChapterAd(chapterInfo, AdConfig.adSwitchInfo);
                    }
                }
            }
        });
    }

    /**
     * Reads the book id, chapter and offset from the bundle stored under EXTRA_BOOK; a missing
     * bundle or any exception shows the error layout.
     */
    private void handleIntent(Intent intent) {
        try {
            BaseBundle extras = intent.getBundleExtra(EXTRA_BOOK);
            if (extras != null) {
                intentBookId = extras.getString(EXTRA_BOOK_ID);
                // getInt gives 0 for a missing chapter, which openBook treats as resuming from the
                // stored position.
                intentChapterNum = extras.getInt(EXTRA_CHAPTER_NUM);
                intentOffset = extras.getInt(EXTRA_OFFSET);
                LogUtils.info("chapterNum:" + intentChapterNum + " offset:" + intentOffset);
                openBook(intentBookId, intentChapterNum, intentOffset);
            } else {
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void recordAdChapter(int chapterIndex) {
        LogUtils.debug("PageView", "recordAdChapterNum:" + chapterIndex);
    }

    /**
     * Asks the server for reading history and, when its chapter differs from the opened one,
     * offers to jump there; Back only cancels the prompt.
     */
    private void showProgressJumpPrompt() {
        new GetHistoryRequest(bookInfo.getBookId(), this, new RequestCallback() {

            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    final BookInfo history = (BookInfo) data;
                    // Only chapter numbers are compared, so a different offset in the same chapter
                    // shows no prompt.
                    if (history.getChapterNum() != bookInfo.getChapterNum()) {
                        final TwoButtonDialog dialog = new TwoButtonDialog(BookViewActivity.this);
                        dialog.setTitleText(AppContextHolder.context.getString(com.tortemex.fread.bookview.R.string.fy_progress_jump_prompt));
                        dialog.setContentText(history.getTip());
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
                                LogUtils.trace();
                                openChapter(history.getChapterNum(), history.getChapterOffset(), false, false);
                            }
                        });
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Merges the response into bookInfo. A paid, non-free chapter shows the special-offer dialog
     * when it is a whole-book purchase and the single-chapter dialog otherwise; any other chapter
     * is opened. A null result shows a failure message.
     */
    private void onChapterLoaded(Object result, int chapterNum, int offset, boolean isSilent) {
        if (result != null) {
            BookInfo info = (BookInfo) result;
            info.setBookId(bookInfo.getBookId());
            copyBookInfo(info);
            if (info.isPay() && !info.isFree()) {
                if (info.isBuyBook()) {
                    bookBuyDialog = new BuySpecialOfferBookDialog(this);
                    ChapterInfo2 params = new ChapterInfo2();
                    params.setBookId(bookInfo.getBookId());
                    params.setBookName(bookInfo.getBookName());
                    params.setBookType(bookType);
                    params.setSource(2);
                    params.setChapterIndex(chapterNum);
                    bookBuyDialog.bindData(null, params, info, 1, info.getAccountInfo());
                } else {
                    if (buyDialog != null && buyDialog.isDialogShowing()) {
                        buyDialog.dismiss();
                        buyDialog = null;
                    }
                    buyDialog = new BuyChapterDialog(this, new BuyChapterListener() {
                        @Override
                        public void onBuy(int chapterNum, String chapterId, boolean useExtension) {
                            buyChapter(bookInfo.getBookId(), chapterNum, chapterId, useExtension);
                        }

                        @Override
                        public void onBatchBuy(String bookId) {
                            Map<String, String> map = new HashMap<>();
                            map.put("bookid", bookInfo != null && !TextSpanUtils.isBlankString(bookInfo.getBookId()) ? bookInfo.getBookId() : "");
                            map.put("url", "");
                            map.put("chapter", TextSpanUtils.isBlankString(bookId) ? "" : bookId);
                            map.put("type", "bookDetail");
                            EventStatistics.logEventWithParams(BookViewActivity.this, "IF_READER_ALONE_BUY_READER", map);
                            StatisticsHelper.logEvent(BookViewActivity.this, "IF_READER_ALONE_BUY_READER");
                            // Marks the single-chapter dialog to be shown again when the batch or
                            // special-offer dialog opened by this request is dismissed.
                            reopenBuyDialog = true;
                            // Type 1 and exit type 13 reach BatchBuyCallback, where a failure with
                            // type 1 only shows the message.
                            requestChapterPurchase(chapterNum, 1, 13);
                        }
                    });
                    buyDialog.showBuyChapter(info);
                }
            } else {
                LogUtils.trace();
                openChapter(chapterNum, offset, isSilent, false);
            }
        } else {
            CommonUtils.showMessage(AppContextHolder.context.getString(com.tortemex.fread.bookview.R.string.fy_text_acquisition_failure), true);
        }
    }

    /**
     * Looks up the current chapter's directory entry (chapter 1 if none is on screen) and delivers
     * it to onDirectoryLoaded on the main thread; a null entry is passed straight through, which
     * starts the full directory request.
     */
    final void loadDirectory() {
        final int currentChapter = pageView != null && pageView.getCurrentChapter() != null ? pageView.getCurrentChapter().getChapterNum() : 1;
        DownloadDirectoryManager.getInstance().loadChapterInfo(bookInfo.getBookId(), currentChapter, new DownloadDirectoryManager.DirectoryInfoCallback() {
            @Override
            public void onResult(final BookDirectoryInfo info) {
                if (info == null) {
                    onDirectoryLoaded(null);
                } else if (ThreadUtils.isMainThread()) {
                    onDirectoryLoaded(info);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onDirectoryLoaded(info);
                        }
                    });
                }
            }
        });
    }

    /**
     * Logs the tag once plainly and once with book id, chapter id and type "bookDetail"; blank ids
     * become empty strings.
     */
    private void trackReaderEvent(String tag) {
        String chapterId = "";
        if (pageView != null && pageView.getCurrentChapter() != null) {
            chapterId = pageView.getCurrentChapter().getChapterId();
        }
        StatisticsHelper.logEvent(this, tag);
        Map<String, String> eventValue = new HashMap<>();
        eventValue.put("bookid", bookInfo != null && !TextFormatUtils.isBlank(bookInfo.getBookId()) ? bookInfo.getBookId() : "");
        eventValue.put("url", "");
        eventValue.put("chapter", TextFormatUtils.isBlank(chapterId) ? "" : chapterId);
        eventValue.put("type", "bookDetail");
        EventStatistics.logEventWithParams(this, tag, eventValue);
    }

    /**
     * Same as trackReaderEvent, except that the book id is tested with TextUtils.isEmpty rather
     * than TextFormatUtils.isBlank.
     */
    private void trackEvent(String tag) {

        String chapterId = "";
        if (pageView != null && pageView.getCurrentChapter() != null) {
            chapterId = pageView.getCurrentChapter().getChapterId();
        }
        StatisticsHelper.logEvent(this, tag);
        Map<String, String> eventValue = new HashMap<>();
        eventValue.put("bookid", bookInfo != null && !TextUtils.isEmpty(bookInfo.getBookId()) ? bookInfo.getBookId() : "");
        eventValue.put("url", "");
        eventValue.put("chapter", TextFormatUtils.isBlank(chapterId) ? "" : chapterId);
        eventValue.put("type", "bookDetail");
        EventStatistics.logEventWithParams(this, tag, eventValue);
    }

    /**
     * openOff 0 logs the start tag and any other value the end tag; exceptions are ignored.
     */
    private void trackHistory(String bookId, String chapterId, int openOff) {
        try {
            String tag = openOff == 0 ? "IF_READ_ADD_HISTORY_START_COMMON" : "IF_READ_ADD_HISTORY_END_COMMON";
            Map<String, String> eventValue = new HashMap<>();
            eventValue.put("bookid", bookId);
            eventValue.put("url", "");
            eventValue.put("chapter", chapterId);
            eventValue.put("type", "bookDetail");
            EventStatistics.logEventWithParams(this, tag, eventValue);
        } catch (Exception e) {

        }
    }

    /**
     * Shows an ad only when chapter and switch data exist, the insert switch is non-zero and the
     * chapter is at or past insertFromNum; with insertFromNum 5, chapter 4 gets none and chapter 5
     * gets one.
     */
    private void showChapterAd(final ChapterInfo chapterInfo, final AdSwichInfo adSwichInfo) {
        LogUtils.trace();
        if (chapterInfo == null) {
            return;
        }
        if (adSwichInfo == null) {
            return;
        }
        if (adSwichInfo.getInsertSwitch() == 0) {
            return;
        }
        if (chapterInfo.getChapterNum() >= adSwichInfo.getInsertFromNum()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Listening is paused while the ad shows, and onDismissed resumes it if it is
                    // still paused.
                    if (pageView.isListenBusy()) {
                        pageView.toggleListenPause();
                    }
                    LogUtils.debug("PageView", "showAdPagePop");
                    RouterServices.getAdService().showBannerAd(BookViewActivity.this,
                            BookViewActivity.this.getWindow().getDecorView(),
                            BookViewActivity.this.bookInfo.getBookName(),
                            chapterInfo.getChapterName(),
                            new AdViewListener2() {
                                @Override
                                public void onDismissed(int type) {
                                    hideSystemUi();
                                    LogUtils.debug("PageView", "hide showAdPagePop");
                                    // Close type 1 turns the page via tapLeftEdge. Other types
                                    // reset AdConfig.currentChapterNum to -1 and repaint in place.
                                    if (type == 1) {
                                        pageView.tapLeftEdge();
                                    } else {
                                        AdConfig.currentChapterNum = -1;
                                        pageView.repaint(false);
                                    }
                                    if (pageView.isListenPaused()) {
                                        pageView.toggleListenPause();
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * A non-VIP chapter goes through the download confirmation before the purchase request, and a
     * VIP chapter skips it; users who are not logged in get the download dialog. A null entry
     * falls back to the full directory list.
     */
    private void onDirectoryLoaded(final BookDirectoryInfo current) {
        if (current != null) {
            dismissDialog();
            // isVipChapter also becomes the request type, so a non-VIP chapter sends type 0 and a
            // VIP chapter type 1.
            final int isVipChapter = current.getIsVipChapter() ? 1 : 0;
            if (isVipChapter == 0) {
                DownloadConfirmManager.getInstance().checkAndStartDownload(BookViewActivity.this, new DownloadConfirmManager.DownloadConfirmListener() {
                    @Override
                    public void onProceed() {
                        if (AppConstants.isLoggedIn()) {
                            requestChapterPurchase(current.getChapterNum() > 0 ? current.getChapterNum() : 1, isVipChapter, 11);
                        } else {
                            showBuyDialog(BookViewActivity.this, current.getChapterNum(), BookViewActivity.this);
                        }
                    }

                    @Override
                    public void onCancel() {
                        BookViewActivity.this.trackEvent("IF_FLOW_POPUP_CLOSE");
                    }

                    @Override
                    public void onNotifyOff() {
                        BookViewActivity.this.trackEvent("IF_FLOW_POPUP_NO_REMIND");
                    }

                    @Override
                    public void onContinueDownload() {
                        BookViewActivity.this.trackEvent("IF_FLOW_POPUP_CONTINUE");
                    }
                });
            } else {
                if (AppConstants.isLoggedIn()) {
                    requestChapterPurchase(current.getChapterNum() > 0 ? current.getChapterNum() : 1, isVipChapter, 11);
                } else {
                    showBuyDialog(BookViewActivity.this, current.getChapterNum(), BookViewActivity.this);
                }
            }
        } else {
            // On error only the loading dialog is closed.
            DownloadDirectoryManager.getInstance().requestDirectory(this, bookInfo.getBookId(), false, new DownloadDirectoryManager.DirectoryCallback() {
                @Override
                public void onError(String message) {
                    dismissDialog();
                }

                @Override
                public void onSuccess(BookDirectoryList directories) {
                    LogUtils.dumpList(directories);
                    int currentChapter = pageView != null && pageView.getCurrentChapter() != null ? pageView.getCurrentChapter().getChapterNum() : 1;
                    if (directories != null) {
                        List<BookDirectoryInfo> items = directories.getList();
                        for (int i = 0; i < items.size(); i++) {
                            BookDirectoryInfo directoryInfo = items.get(i);
                            // Every entry whose number matches the current chapter is passed back
                            // to onDirectoryLoaded, so duplicate entries start more than one
                            // request.
                            if (directoryInfo != null && directoryInfo.getChapterNum() == currentChapter) {
                                onDirectoryLoaded(directoryInfo);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Percent for the visible menu: chapter 1 or below gives 0, beyond the total gives 100,
     * otherwise current/size*100, so chapter 30 of 120 gives 25.
     */
    private void updateDialogProgress(final int current, int size) {
        if (readerMenuDialog != null && readerMenuDialog.isShowing()) {
            float progress = 0;
            if (current > 1) {
                if (current > size) {
                    progress = 100;
                } else if (current > 0 && size > 0) {
                    progress = (float) current / size * 100;
                } else {
                    progress = 0;
                }
            } else {
                progress = 0;
            }
            readerMenuDialog.updateProgress(progress);
        }
    }

    /**
     * Stores the switch data in the shared AdConfig and, if the page view exists, passes it on and
     * refreshes the banner for the opened chapter; on failure the value stays null, as openBook
     * set it.
     */
    private void loadAdSwitch(final int openBookNum) {
        LogUtils.info("openBookNum:" + openBookNum);
        new AdSwitchRequest(this, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    AdConfig.adSwitchInfo = (AdSwichInfo) data;
                    if (pageView != null) {
                        pageView.setAdSwitchInfo(AdConfig.adSwitchInfo);
                        pageView.updateBanner(openBookNum, true);
                    }
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Walks forward one chapter at a time, skipping cached and unpaid VIP chapters and fetching
     * the first other one; each success continues the walk. The walk stops when preloadCount
     * passes maxCacheSize, which resets the count, or when a fetch fails. With a limit of 4, a
     * fresh chain checks chapters n+1 to n+4.
     */
    private synchronized void preloadChapter(int chapterIndex) {
        LogUtils.trace();
        // While a fetch is in flight, new walks return at once without counting.
        if (loadingChapter) {
            return;
        }
        preloadCount++;
        if (preloadCount > maxCacheSize) {
            preloadCount = 0;
            return;
        }
        final int next = chapterIndex + 1;
        if (isChapterCached(next)) {
            preloadChapter(next);
        } else {
            BookDirectoryInfo directoryInfo = bookDirectoryDb.findChapter(bookInfo.getBookId(), next);
            if (directoryInfo != null && directoryInfo.getIsVipChapter() && !directoryInfo.getIsPay()) {
                // Unpaid VIP chapters are skipped without a fetch but still count toward the
                // limit.
                loadingChapter = false;
                preloadChapter(next);
                return;
            }
            loadingChapter = true;
            new ChapterLoadRequest(bookInfo.getBookId(), next, false, this, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    loadingChapter = false;
                    preloadChapter(next);
                }

                @Override
                public void onFailure(String message) {
                    loadingChapter = false;
                    preloadCount = 0;
                }
            });
        }
    }

    /**
     * Name, author, cover and a positive total size are copied only when present, so empty values
     * keep the old ones; position, URL, file type and the pricing flags are always overwritten.
     */
    private void copyBookInfo(BookInfo info) {
        if (!TextUtils.isEmpty(info.getBookName())) {
            bookInfo.setBookName(info.getBookName());
        }
        if (!TextUtils.isEmpty(info.getBookAuthor())) {
            bookInfo.setBookAuthor(info.getBookAuthor());
        }
        if (info.getChapterTotalSize() > 0) {
            bookInfo.setChapterTotalSize(info.getChapterTotalSize());
        }
        if (!TextUtils.isEmpty(info.getBookCoverPicUrl())) {
            bookInfo.setBookCoverPicUrl(info.getBookCoverPicUrl());
        }
        bookInfo.setSerial(info.isSerial());
        bookInfo.setChapterName(info.getChapterName());
        bookInfo.setChapterNum(info.getChapterNum());
        bookInfo.setChapterUrl(info.getChapterUrl());
        bookInfo.setFileType(info.getFileType());
        bookInfo.setFree(info.isFree());
        bookInfo.setBookSpecialOffer(info.isBookSpecialOffer());
        bookInfo.setBuyBook(info.isBuyBook());

    }

    /**
     * Type 3 opens a chapter at the event info's position, type 2 opens the event's chapter at
     * offset 0, type 4 repaints fully and type 1 finishes; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final BVMessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case 3:
                if (event.getInfo() != null) {
                    int chapterIndex = event.getInfo().getChapterNum();
                    int offset = event.getInfo().getOffset();
                    LogUtils.trace();
                    openChapter(chapterIndex, offset, false, false);
                }
                break;

            case 2:
                LogUtils.trace();
                openChapter(event.getChapterNum(), 0, false, false);
                break;

            case 4:
                pageView.repaint(true);
                break;

            case 1:

                finish();
                break;

            default:
                break;
        }
    }
}
