/*
 * Drives chapter and album purchases. requestBatchBuyInfo and requestBuyInfo fetch price and
 * balance data, then either buy at once, post a PlayDetailShowDialogEvent, or go through
 * startBatchBuy to a first-recharge check and then the BatchBuyDialog. The helper registers itself
 * as that dialog's BuyCallback, so the user's choice comes back through onChapterBuy or
 * onBatchBuy, which send the purchase requests. The request and start methods store book id,
 * chapter id, directory bean, chapter index, mode and activity in fields, and the purchase
 * callbacks read them later, so one of those methods must run before any purchase. Results go out
 * as EventBus events and toasts.
 */
package com.tortemex.audiobooklib.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.AudioBatchInfo;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.model.PlayDetailShowDialogEvent;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.audiobooklib.widget.BatchBuyDialog;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.MvpAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.request.IsFirstRechargeRequest;

import audiobook.BatchChapterInfoRequest;
import audiobook.BatchChapterQueryRequest;
import audiobook.BuyBatchChapterRequest;
import audiobook.BuyChapterRequest;

import callback.RequestCallback;

import app.AppContextHolder;

public class BatchBuyHelper implements BatchBuyDialog.BuyCallback {

    /**
     * Created lazily by showBuyDialog and reused for every later dialog; it is null until then,
     * which getBuyDialog and updateUserInfo must allow for.
     */
    private BatchBuyDialog buyDialog;
    /**
     * Buy modes compared against buyMode. BUY_MODE_BATCH enables the auto-buy balance check, and
     * the mode also selects which success event is posted.
     */
    public static int BUY_MODE_BATCH = 0;
    /**
     * 单品购买
     */
    public static int EVENT_SINGLE_BUY = 10;
    /**
     * 自动购买
     */
    public static int EVENT_AUTO_BUY = 20;
    /**
     * 专辑购买
     */
    public static int BUY_MODE_ALBUM = 1;

    /**
     * 批量单品购买
     */
    public static int EVENT_BATCH_BUY = 110;

    /**
     * 专辑购买
     */
    public static int EVENT_ALBUM_BUY = 120;

    public static final int FLAG_NO = 0;
    public static final int FLAG_YES = 1;

    /**
     * 缓存书籍ID
     */
    private String bookId;
    /**
     * Chapter id of the selected directory bean, or "" when it has none; it is sent with bookId in
     * every purchase request.
     */
    private String chapterId;
    /**
     * 需要购买批量章节的BEAN
     */
    private BookDirectoryBean bookDirectory;
    private BookIBean book;
    /**
     * Echoed unchanged into every BuySuccessEvent.
     */
    private int chapterIndex;
    private int pendingBuyType;
    /**
     * 购买模式（批量购买或者专辑购买）
     */
    private int buyMode;

    /**
     * Host used by buySingleChapter, buyBatch and the statistics call; set by requestBatchBuyInfo
     * and startBatchBuy, but not by requestBuyInfo.
     */
    private MvpAppCompatActivity activity;


    /**
     * Sends the chapter id chosen in the dialog first and the stored selected chapterId third. On
     * success, batch mode posts EVENT_BATCH_BUY and album mode posts EVENT_ALBUM_BUY, while any
     * other mode posts nothing; the statistic, toast and dialog close run in every case.
     */
    private void buyBatch(String chapterId) {

        new BuyBatchChapterRequest(bookId, chapterId, this.chapterId, activity, new RequestCallback() {
            @Override
            public void onFailure(String error) {
                // Failure shows the localized failure text with the server error appended, and the
                // dialog stays open.
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_purchase_faild) + error, false);
            }

            @Override
            public void onSuccess(Object result) {
                if (buyMode == BatchBuyHelper.BUY_MODE_BATCH) {
                    LogUtils.i("-----buyBatch", "播放详情购买单章弹出弹窗选的是批量购买");
                    EventBus.getDefault().post(new BuySuccessEvent(EVENT_BATCH_BUY, chapterIndex, bookDirectory));
                } else if (buyMode == BatchBuyHelper.BUY_MODE_ALBUM) {
                    LogUtils.i("-----buyBatch", "专辑详情点击订阅");
                    EventBus.getDefault().post(new BuySuccessEvent(EVENT_ALBUM_BUY, chapterIndex, bookDirectory));
                }
                StatisticsHelper.recordEvent(activity, "IF_CONTENT_BUY_BATCH_SUC_CLICK");
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_purchase_success), false);
                buyDialog.closeDialog();
            }
        });
    }

    @Override
    public void onChapterBuy(int result) {
        // The dialog's int result is passed straight through as the chapter argument of the
        // single-chapter purchase.
        buySingleChapter(result);
    }

    @Override
    public void onBatchBuy(String chapterId) {
        buyBatch(chapterId);
    }

    /**
     * Fetches batch info for the selected chapter and decides how to buy. In batch mode with
     * isNoTip equal to 1, it buys at once through buySingleChapter(0) when coins plus scrolls
     * cover the price; otherwise it opens the dialog through startBatchBuy. Every other case also
     * opens the dialog. A null book yields bookId "".
     */
    public void requestBatchBuyInfo(int buyMode, final boolean isBuySingleChapter, final MvpAppCompatActivity activity, final BookIBean book, BookDirectoryBean selectBeans, final int chapterIndex) {
        String bookId = "";
        if (book != null && !StringHelper.isBlank(book.getBookId())) {
            bookId = book.getBookId();
        }
        this.book = book;
        this.chapterId = chapterId;
        this.bookId = bookId;
        bookDirectory = selectBeans;
        this.chapterIndex = chapterIndex;
        this.buyMode = buyMode;
        // chapterId here is the field. Resetting it to "" first means a null or blank selection
        // never keeps the previous chapter's id.
        chapterId = "";
        if (selectBeans != null && !StringHelper.isBlank(selectBeans.getChapterId())) {
            chapterId = selectBeans.getChapterId();
        }
        this.activity = activity;

        new BatchChapterInfoRequest(activity, buyMode, bookId, chapterId, new RequestCallback() {
            @Override
            public void onFailure(String error) {
                CommonUtils.showToast(error, false);
            }

            @Override
            public void onSuccess(Object result) {
                AudioBatchListInfo batchListInfo = (AudioBatchListInfo) result;
                AccountInfo accountInfo = batchListInfo.getAccountInfo();
                List<AudioBatchInfo> batchInfoList = batchListInfo.getBatchInfoList();

                // Missing account info or an empty list ends the flow silently, with no toast and
                // no dialog.
                if (accountInfo != null && batchInfoList != null && batchInfoList.size() > 0) {
                    int needCoins = batchInfoList.get(0).getPrice();
                    int myCoinBalance = accountInfo.getBalance();
                    int myDiamondBalance = accountInfo.getScrolls();

                    if (buyMode == BatchBuyHelper.BUY_MODE_BATCH && accountInfo.getIsNoTip() == 1) {
                        // Only the first entry's price is checked. Example: price 50 against
                        // balance 30 plus scrolls 15 gives 50 > 45, so the dialog opens for
                        // recharge; at price 40 the chapter is bought directly.
                        if (needCoins > myCoinBalance + myDiamondBalance) {
                            //去充值
                            LogUtils.i("-----buyBatch", "单章自动购买钱数不够需要充值");
                            startBatchBuy(BatchBuyHelper.this.activity, buyMode, batchListInfo, book, selectBeans, chapterIndex);
                        } else {
                            //直接购买
                            LogUtils.i("-----buyBatch", "单章自动购买");
                            buySingleChapter(0);
                        }
                    } else {
                        LogUtils.i("-----buyBatch", "批量订购或者非自动购买");
                        startBatchBuy(BatchBuyHelper.this.activity, buyMode, batchListInfo, book, selectBeans, chapterIndex);
                    }

                }
            }
        });
    }

    public BatchBuyDialog getBuyDialog() {
        return buyDialog;
    }

    /**
     * 请求购买章节的信息
     */
    public void requestBuyInfo(int buyMode, final boolean isBuySingleChapter, final Context context, final BookIBean book, final BookDirectoryBean selectBeans, final int chapterIndex) {
        // Unlike requestBatchBuyInfo, this shows no dialog itself; every outcome is posted as a
        // PlayDetailShowDialogEvent. book must be non-null because getBookId is called on it
        // directly.
        String bookId = "";
        if (!StringHelper.isBlank(book.getBookId())) {
            bookId = book.getBookId();
        }
        this.book = book;
        // A null bean or null id becomes "", but a blank non-null id is kept as it is, unlike in
        // the other methods.
        this.chapterId = selectBeans == null || selectBeans.getChapterId() == null ? "" : selectBeans.getChapterId();
        this.bookId = StringHelper.isBlank(book.getBookId()) ? "" : book.getBookId();
        bookDirectory = selectBeans;
        this.chapterIndex = chapterIndex;
        this.buyMode = buyMode;

        new BatchChapterQueryRequest(buyMode, bookId, chapterId, new RequestCallback() {
            @Override
            public void onFailure(String error) {
                CommonUtils.showToast(error, false);
            }

            @Override
            public void onSuccess(Object result) {
                AudioBatchListInfo batchListInfo = (AudioBatchListInfo) result;
                AccountInfo accountInfo = batchListInfo.getAccountInfo();
                List<AudioBatchInfo> batchInfoList = batchListInfo.getBatchInfoList();

                if (accountInfo != null && batchInfoList != null && batchInfoList.size() > 0) {
                    LogUtils.i("-----Buy", PlayDetailActivity.playingChapterId == null ? "空了" : PlayDetailActivity.playingChapterId);
                    // Results for a chapter other than PlayDetailActivity.playingChapterId are
                    // dropped, so a reply arriving after the player moved on is ignored. A blank
                    // current id accepts any result.
                    if (StringHelper.isBlank(PlayDetailActivity.playingChapterId) || !StringHelper.isBlank(PlayDetailActivity.playingChapterId) && PlayDetailActivity.playingChapterId.equals(chapterId)) {
                        int needCoins = batchInfoList.get(0).getPrice();
                        int myCoinBalance = accountInfo.getBalance();
                        int myDiamondBalance = accountInfo.getScrolls();

                        // The event's flag is true on the recharge and non-auto branches and false
                        // only when the chapter is bought directly, which is also when
                        // playAfterBuy sends the purchase.
                        if (buyMode == BatchBuyHelper.BUY_MODE_BATCH && accountInfo.getIsNoTip() == 1) {
                            if (needCoins > myCoinBalance + myDiamondBalance) {
                                //去充值
                                LogUtils.i("-----getBuyInfo", "单章自动购买钱数不够需要充值");

                                EventBus.getDefault().post(new PlayDetailShowDialogEvent(book, batchListInfo, selectBeans, chapterIndex, true));
                            } else {
                                //直接购买，然后播放
                                LogUtils.i("-----getBuyInfo", "单章自动购买");
                                EventBus.getDefault().post(new PlayDetailShowDialogEvent(book, batchListInfo, selectBeans, chapterIndex, false));
                                playAfterBuy(accountInfo.getIsNoTip());
                            }
                        } else {
                            LogUtils.i("-----getBuyInfo", "批量订购或者非自动购买");
                            EventBus.getDefault().post(new PlayDetailShowDialogEvent(book, batchListInfo, selectBeans, chapterIndex, true));

                        }
                    }
                }
            }
        });
    }

    /**
     * 播单章购买
     */
    private void buySingleChapter(int chapter) {

        // Sends the int chapter argument (0 on the auto path, otherwise the dialog's value) with
        // the stored ids. Only batch mode posts EVENT_SINGLE_BUY, but the statistic and success
        // toast run in every mode.
        new BuyBatchChapterRequest(bookId, chapter, chapterId, activity, new RequestCallback() {
            @Override
            public void onFailure(String error) {
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_purchase_faild) + error, false);
            }

            @Override
            public void onSuccess(Object result) {

                if (buyMode == BatchBuyHelper.BUY_MODE_BATCH) {
                    EventBus.getDefault().post(new BuySuccessEvent(EVENT_SINGLE_BUY, chapterIndex, bookDirectory));
                }
                StatisticsHelper.recordEvent(activity, "IF_CONTENT_BUY_BATCH_SUC_CLICK");
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_purchase_success), false);
                // 自动购买时弹窗可能从未创建
                if (buyDialog != null) {
                    buyDialog.closeDialog();
                }
            }
        });
    }

    /**
     * 购买后直接播放
     */
    private void playAfterBuy(int chapter) {
        // BuyChapterRequest takes no activity. On success it posts EVENT_SINGLE_BUY, with no toast
        // and no dialog handling.
        new BuyChapterRequest(bookId, chapter, chapterId, new RequestCallback() {
            @Override
            public void onFailure(String error) {
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_purchase_faild) + error, false);
            }

            @Override
            public void onSuccess(Object result) {
                LogUtils.i("-----playerOneChapterRequest", "购买单章成功数据并播放");
                EventBus.getDefault().post(new BuySuccessEvent(EVENT_SINGLE_BUY, chapterIndex, bookDirectory));
            }
        });
    }

    /**
     * Opens the dialog for batch info that is already fetched: it stores the purchase context in
     * fields and then waits for the first-recharge check. buyMode is not stored here, so the
     * purchase callbacks use the mode from the last request method. book and selectBeans must be
     * non-null because both are dereferenced.
     */
    public void startBatchBuy(final MvpAppCompatActivity activity, final int buyMode, final AudioBatchListInfo batchListInfo, final BookIBean book, final BookDirectoryBean selectBeans, final int chapterIndex) {
        this.book = book;
        chapterId = chapterId;
        bookId = StringHelper.isBlank(book.getBookId()) ? "" : book.getBookId();
        bookDirectory = selectBeans;
        this.chapterIndex = chapterIndex;
        // Reset so a blank selection clears the previous id, in which case showBuyDialog then
        // declines to open.
        chapterId = "";
        if (!StringHelper.isBlank(selectBeans.getChapterId())) {
            chapterId = selectBeans.getChapterId();
        }
        this.activity = activity;
        checkFirstRechargeThenBuy(activity, buyMode, batchListInfo, book, selectBeans, chapterIndex);
    }

    /**
     * 检查是否是首次充值，然后显示购买弹窗
     */
    private void checkFirstRechargeThenBuy(final AppCompatActivity activity, final int buyMode, final AudioBatchListInfo batchListInfo, final BookIBean book, final BookDirectoryBean selectBeans, final int chapterIndex) {
        // A failed check still opens the dialog, with isFirstRecharge set to false; a success with
        // a null result opens nothing.
        new IsFirstRechargeRequest(activity, new RequestCallback() {
            @Override
            public void onFailure(String error) {
                showBuyDialog(activity, buyMode, batchListInfo, book, selectBeans, chapterIndex, false);
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    IsFirstRechargeBean bean = (IsFirstRechargeBean) result;
                    showBuyDialog(activity, buyMode, batchListInfo, book, selectBeans, chapterIndex, bean.getIsFirstRecharge());
                }
            }
        });
    }

    private void showBuyDialog(AppCompatActivity activity, int buyMode, AudioBatchListInfo batchListInfo, BookIBean book, BookDirectoryBean selectBeans, int chapterIndex, boolean isFirstRecharge) {
        // No dialog opens without a non-blank chapter id.
        if (selectBeans == null || StringHelper.isBlank(selectBeans.getChapterId()))
            return;
        // One dialog is kept per helper, and each call rebinds its data and callback.
        if (buyDialog == null) {
            buyDialog = new BatchBuyDialog(activity);
        }
        buyDialog.show();
        buyDialog.bindData(buyMode, batchListInfo, book, selectBeans, isFirstRecharge);
        // Registering this sends the dialog's choices back to onChapterBuy and onBatchBuy, which
        // read the fields stored before the dialog opened.
        buyDialog.setBuyCallback(this);
        buyDialog.selectItem(0);
    }

    public void updateUserInfo(UserInfo userInfo) {
        // Fresh user info reaches only a dialog that exists and is showing; otherwise the update
        // is dropped.
        if (buyDialog != null)
            if (buyDialog.isDialogShowing()) buyDialog.updateUserInfo(userInfo);
    }
}
