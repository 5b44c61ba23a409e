/*
 * Shows a dialog where the reader picks one of several chapter batches, sees its price against the
 * account's coin balance plus scrolls, and then either buys it or is sent to recharge.
 * setupView(BatchListInfo, ChapterInfo2) must run first: it shows the dialog, binds the views,
 * fills a three-column grid from the batch list and sets which sections show for the download or
 * preferential type. Each selection goes through selectBatch, which records selectedIndex and has
 * updatePriceInfo recompute canBuy; onClick reads both to buy that batch or open recharge. After a
 * purchase the chapters are either downloaded or the directory is refreshed, and the
 * BatchBuyListener is told. onUserInfoUpdated feeds fresh account data back through the same
 * selection path.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BatchAdapter;
import app.AppContextHolder;
import task.ChapterInfo2;
import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.view.widget.GridSpacingItemDecoration;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BatchInfo;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.model.PayInfo;
import com.tortemex.fread.bookview.request.BuyBatchChapterRequest;
import com.tortemex.fread.bookview.view.download.dialog.DownloadDialog;
import com.tortemex.fread.bookview.view.download.util.DirectoryManager;
import com.tortemex.fread.bookview.view.download.util.DownloadDirectoryManager;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.framework.utils.LogUtils;
import display.DensityUtils;
import event.LoginEvent;
import callback.RequestCallback;
import org.greenrobot.eventbus.EventBus;
import app.router.RouterServices;
import statistics.EventStatistics;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends DownloadDialog, whose downloadTask field holds the chapter task used after a purchase
 * and whose setupView is called once this dialog's own setup is done.
 */
public class BatchBuyDialog extends DownloadDialog {
    /**
     * Exit types are matched against BatchListInfo.getExit_type() to choose which of four
     * analytics event ids trackClick reports, and, for the reader, whether onUserInfoUpdated sends
     * onNeedRecharge.
     */
    public static final int EXIT_TYPE_BOOK_DETAIL = 10;
    public static final int EXIT_TYPE_READER = 11;
    public static final int EXIT_TYPE_DIRECTORY = 12;
    public static final int EXIT_TYPE_OTHER = 13;

    /**
     * Values of BatchListInfo.getType(): a download list shows the download description first and
     * downloads after purchase, while a preferential list shows the price section at once and
     * downloads only when the auto-download box is checked.
     */
    public static final int TYPE_DOWNLOAD = 0;
    public static final int TYPE_PREFERENTIAL = 1;

    protected AppCompatActivity activity;
    private BatchListInfo batchInfo;
    private BatchAdapter batchAdapter;
    private BatchBuyListener listener;
    /**
     * Set by updatePriceInfo to whether balance plus scrolls covers the selected batch; when false
     * the bottom button opens recharge instead of buying. notifyDismiss sets it back to true.
     */
    private boolean canBuy = true;
    /**
     * Becomes true after a successful purchase so that closing the dialog also reports
     * onPurchaseFinished; nothing in this class sets it back to false.
     */
    private boolean purchaseSuccess = false;

    /**
     * Keeps the grid spacing decoration from being added a second time when setupView runs again
     * on the same dialog, since stacked decorations would add their offsets together.
     */
    private boolean itemDecorationAdded = false;

    private TextView titleText;
    private ImageView closeImage;
    private TextView currentChapterText;
    private RelativeLayout downloadLayout;
    private TextView downloadDescText;
    private LinearLayout startChapterNameLayout;
    private TextView startChapterNameText;
    private TextView priceText;
    private TextView vipPriceText;
    private TextView vipExclusiveText;
    private TextView getScrollsText;
    private TextView balanceText;
    private TextView scrollsText;
    private LinearLayout firstChargeLayout;
    private RelativeLayout autoDownloadLayout;
    private CheckBox downloadCheckBox;
    private LinearLayout preferentialLayout;
    private LinearLayout purchaseRechargeLayout;
    private TextView firstChargeButton;
    private TextView vipDescText;
    private LinearLayout vipDescLayout;
    private Button buyButton;
    private RelativeLayout bottomButtonLayout;

    /**
     * Holds the animator made by the most recent createOpenAnimator call; each call replaces it.
     */
    private ValueAnimator heightAnimator;
    private String pendingText;
    /**
     * Chapter number read from the task at setup; it is sent with the purchase request, reported
     * as the chapter in analytics, and written back into the task after a successful purchase.
     */
    private int chapterIndex;
    private String bookId;
    /**
     * Position of the chosen batch in the adapter list; it starts at 0 and is reused by
     * onUserInfoUpdated to price the same batch again.
     */
    private int selectedIndex;

    /**
     * The activity is kept for string and dimension lookups, the grid layout manager, requests and
     * routing to other screens.
     */
    public BatchBuyDialog(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;

    }

    /**
     * Callbacks to the host: onDismiss comes from notifyDismiss with its result ignored,
     * onPurchaseFinished after a purchase, a close after a purchase or a member update, and
     * onNeedRecharge only from onUserInfoUpdated for reader exits.
     */
    public interface BatchBuyListener {
        boolean onDismiss();

        void onPurchaseFinished();

        void onNeedRecharge();
    }

    public void setListener(BatchBuyListener listener) {
        this.listener = listener;
    }

    /**
     * Needs the batch list and a non-null task, since the book id and chapter number are read from
     * the task right away.
     */
    public void setupView(BatchListInfo batchInfo, ChapterInfo2 task) {
        // Calls the override below, which shows the dialog; this comes first so that onCreate has
        // added fy_buy_batch_layout before the findViewById calls look up their views.
        setupView();
        this.downloadTask = task;
        this.batchInfo = batchInfo;

        titleText = findViewById(R.id.tv_title);
        closeImage = findViewById(R.id.iv_close);
        currentChapterText = findViewById(R.id.tv_download_current_chapter);
        downloadLayout = findViewById(R.id.rl_dowload);
        downloadDescText = findViewById(R.id.tv_download_desc);
        startChapterNameLayout = findViewById(R.id.ll_start_chapter_name);
        startChapterNameText = findViewById(R.id.tv_start_chapter_name);
        priceText = findViewById(R.id.tv_price);
        vipPriceText = findViewById(R.id.tv_vip_price);
        vipExclusiveText = findViewById(R.id.tv_vip_exclusive);
        getScrollsText = findViewById(R.id.tv_get_scrolls);
        balanceText = findViewById(R.id.tv_balance);
        scrollsText = findViewById(R.id.tv_scrolls);
        firstChargeLayout = findViewById(R.id.ll_first_charge);
        autoDownloadLayout = findViewById(R.id.rl_automatic_download);
        downloadCheckBox = findViewById(R.id.cb_download);
        preferentialLayout = findViewById(R.id.ll_first_charge_preferential);
        purchaseRechargeLayout = findViewById(R.id.ll_purchase_recharge);
        firstChargeButton = findViewById(R.id.tv_first_charge_btn);
        vipDescText = findViewById(R.id.tv_vip_desc);
        vipDescLayout = findViewById(R.id.ll_vip_desc);
        buyButton = findViewById(R.id.fy_buy_batch_layout_btn_buy);
        bottomButtonLayout = findViewById(R.id.rl_bottom_btn);

        this.batchInfo = batchInfo;
        bookId = this.downloadTask.getBookId();
        chapterIndex = this.downloadTask.getChapterNum();

        Spanned html = Html.fromHtml(batchInfo.getBalanceStr());
        LogUtils.log("htmlText:" + html);
        String txt = html.toString().replaceAll("余额", "\n");
        LogUtils.log("txt:" + txt);

        // Without account info the two labels keep their layout text, but updatePriceInfo reads
        // the same account info without a check, so any batch selection depends on it being
        // present.
        if (batchInfo.getAccountInfo() != null) {
            balanceText.setText(batchInfo.getAccountInfo().getBalance() + AppContextHolder.context.getString(R.string.fy_book_coin));
            scrollsText.setText(batchInfo.getAccountInfo().getScrolls() + AppContextHolder.context.getString(R.string.fy_book_scroll));
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Three columns, matching the span count given to the spacing decoration below, whose 15dp
        // gap is converted to pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        batchAdapter = new BatchAdapter(batchInfo.getBatchInfoList(), activity);
        recyclerView.setAdapter(batchAdapter);
        if (!itemDecorationAdded) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dp2px(activity, 15), false));
            itemDecorationAdded = true;
        }
        batchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj, int position) {
                trackClick(batchInfo, "IF_READER_BATCH_BUY_SUK", "IF_READER_DOWN_POPUP_SKU", "IF_BOOK_DETAIL_DOWN_POPUP_SKU", "IF_DIRECTORY_DOWN_POPUP_SKU");
                // Passes the field rather than the parameter, so selection always prices against
                // the list stored by the latest setupView.
                selectBatch(BatchBuyDialog.this.batchInfo, position);
            }
        });
        bindClickListeners();
        if (batchInfo.getPayInfo() != null) {
            startChapterNameText.setText(TextSpanUtils.isBlankString(batchInfo.getPayInfo().getChapterName()) ? activity.getString(R.string.string_no_data) : batchInfo.getPayInfo().getChapterName());
        }

        updateTitle(batchInfo);
        updateDownloadLayoutVisibility(batchInfo);
        updatePurchaseVisibility(batchInfo);
        updateVipPriceStyle(batchInfo);
        updateMonthlyDesc(batchInfo);
        updateAutoDownloadVisibility(batchInfo);
        // A preferential list starts with its first batch selected, so price and buy state are
        // ready at once; this assumes the list holds at least one batch. A download list waits for
        // the user's pick, which then swaps the download description for the price section.
        if (batchInfo.getType() == 1) {
            selectBatch(batchInfo, 0);
        }
        // The parent's setupView runs only after every view and listener here is in place.
        super.setupView();
    }


    /**
     * Overridden to only show the dialog, so the call at the start of the two-argument setupView
     * creates the views without running the parent's setup early.
     */
    @Override
    public void setupView() {
        show();
    }

    @Override
    public void dismiss() {
        LogUtils.flush();
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The bottom button buys or recharges depending on canBuy, which reflects the last price
        // check.
        if (view.getId() == R.id.rl_bottom_btn) {
            if (canBuy) {
                // With the auto-download box checked, the event ids for the other and reader exits
                // switch to their download variants; the book detail and directory ids stay the
                // same.
                trackClick(batchInfo, downloadCheckBox.isChecked() ? "IF_READER_BATCH_BUY_DOWN" : "IF_READER_BATCH_BUY_PAY",
                        downloadCheckBox.isChecked() ? "IF_READER_ALL_BUY_DOWN" : "IF_READER_DOWN_POPUP_PAY", "IF_BOOK_DETAIL_DOWN_POPUP_PAY", "IF_DIRECTORY_DOWN_POPUP_PAY");

                // The id of the batch at selectedIndex goes into the request together with the
                // book id and the chapter number taken at setup.
                String batchId = batchInfo.getBatchInfoList().get(selectedIndex).getBatchId();
                BuyBatchChapterRequest batchRequest = new BuyBatchChapterRequest(bookId, batchId, chapterIndex
                        , activity, new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (batchInfo != null && downloadTask != null) {
                            // The task is set back to the chapter number captured at setup, so any
                            // download that follows starts from there.
                            downloadTask.setChapterNum(chapterIndex);
                            // A download follows for any download-type purchase, and for a
                            // preferential purchase only with the box checked; for example type 1
                            // with the box unchecked takes the else branch.
                            if ((batchInfo.getType() == TYPE_PREFERENTIAL && downloadCheckBox.isChecked())
                                    || batchInfo.getType() == TYPE_DOWNLOAD) {
                                LogUtils.log("buy finish need download");
                                DirectoryManager.getInstance().fetchDirectoryAndDownload(activity, downloadTask);
                            } else {
                                LogUtils.log("buy finish no need download");
                                // Otherwise the directory is requested again and a LoginEvent is
                                // posted on the default EventBus once it arrives; a failed request
                                // is ignored.
                                DownloadDirectoryManager.getInstance().requestDirectory(activity, bookId, false, new DownloadDirectoryManager.DirectoryCallback() {
                                    @Override
                                    public void onSuccess(BookDirectoryList bookDirectoryList) {
                                        EventBus.getDefault().post(new LoginEvent());
                                    }

                                    @Override
                                    public void onError(String str) {

                                    }
                                });
                            }
                        }
                        LogUtils.logWithTag("FYBuyBatchChapterRequest", "FYBuyBatchChapterRequest success");
                        purchaseSuccess = true;
                        StatisticsHelper.trackEvent(activity, "IF_CONTENT_BUY_BATCH_SUC_CLICK");
                        CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_purchase_success), false);
                        if (listener != null && purchaseSuccess) {
                            listener.onPurchaseFinished();
                        }
                    }

                    @Override
                    public void onError(String str) {
                        // The server's message is appended to the failure text; the dialog stays
                        // open and canBuy keeps its value.
                        CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_purchase_faild) + str, false);
                    }
                });

            } else {
                // Not enough funds: first-recharge users get the welfare event and others the
                // recharge event, and both go on to the recharge screen.
                if (batchInfo != null && batchInfo.getPayInfo() != null && batchInfo.getPayInfo().getIsFirstRecharge()) {
                    trackClick(batchInfo, "IF_READER_BATCH_BUY_WELFARE_BTN", "IF_READER_DOWN_POPUP_WELFARE_BTN", "IF_BOOK_DETAIL_DOWN_POPUP_WELFARE_BTN", "IF_DIRECTORY_DOWN_POPUP_WELFARE_BTN");
                } else {
                    trackClick(batchInfo, "IF_READER_BATCH_BUY_RECHARGE", "IF_READER_DOWN_RECHARGE", "IF_BOOK_DETAIL_DOWN_RECHARGE", "IF_DIRECTORY_DOWN_RECHARGE");
                }
                openMemberService();
            }
        } else if (view.getId() == R.id.iv_close) {
            trackClick(batchInfo, "IF_READER_BATCH_BUY_CLOSE", "IF_READER_DOWN_CLOSE", "IF_BOOK_DETAIL_DOWN_CLOSE", "IF_DIRECTORY_DOWN_CLOSE");
            // Closing after a purchase reports onPurchaseFinished again before the dismiss notice;
            // this method does not call dismiss itself, leaving that to the listener.
            if (listener != null && purchaseSuccess) {
                listener.onPurchaseFinished();
            }
            notifyDismiss();
        } else if (view.getId() == R.id.ll_first_charge || view.getId() == R.id.ll_first_charge_preferential) {
            trackClick(batchInfo, "IF_READER_BATCH_BUY_WELFARE", "IF_READER_DOWN_POPUP_WELFARE", "IF_BOOK_DETAIL_DOWN_POPUP_WELFARE", "IF_DIRECTORY_DOWN_POPUP_WELFARE");
            openMemberService();
        } else if (view.getId() == R.id.ll_vip_desc) {
            // Tapping the member description opens login through the user-center service, when one
            // is registered.
            FYUCenterService FYUService = RouterServices.getUCenterService();
            if (FYUService != null) {
                FYUService.openLogin(activity);
            }
            // The label being the literal "免费" selects the MEMBER_FREE events; any other text
            // reports the MEMBER_DISCOUNT events.
            if (vipDescText.getText().toString().trim().equals("免费")) {
                trackClick(batchInfo, "IF_READER_BATCH_BUY_MEMBER_FREE", "IF_READER_DOWN_POPUP_MEMBER_FREE", "IF_BOOK_DETAIL_DOWN_POPUP_MEMBER_FREE", "IF_DIRECTORY_DOWN_POPUP_MEMBER_FREE");
            } else {
                trackClick(batchInfo, "IF_READER_BATCH_BUY_MEMBER_DISCOUNT", "IF_READER_DOWN_POPUP_MEMBER_DISCOUNT", "IF_BOOK_DETAIL_DOWN_POPUP_MEMBER_DISCOUNT", "IF_DIRECTORY_DOWN_POPUP_MEMBER_DISCOUNT");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The batch layout is added here on creation, which is why views are looked up only after
        // show().
        addDetailView(R.layout.fy_buy_batch_layout);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only informs the listener; canBuy goes back to true so a reused dialog starts in the buy
     * state until the next price check.
     */
    public void notifyDismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
        canBuy = true;
    }

    // Picks the event id that matches the dialog's exit type and reports it.
    private void trackClick(BatchListInfo info, String eventId, String readerEventId, String bookDetailEventId, String directoryEventId) {
        // Exit type 11 (reader) uses the second id, 10 the third and 12 the fourth; 13 keeps the
        // first, and any other value sends an empty id. For example the close button with exit
        // type 10 reports IF_BOOK_DETAIL_DOWN_CLOSE.
        if (info.getExit_type() != EXIT_TYPE_OTHER) {
            if (info.getExit_type() == EXIT_TYPE_READER) {
                eventId = readerEventId;
            } else if (info.getExit_type() == EXIT_TYPE_BOOK_DETAIL) {
                eventId = bookDetailEventId;
            } else if (info.getExit_type() == EXIT_TYPE_DIRECTORY) {
                eventId = directoryEventId;
            } else {
                eventId = "";
            }
        }
        StatisticsHelper.trackEvent(activity, eventId);

        // The same id also goes to EventStatistics with the book id (empty when unset), an empty
        // url, the setup chapter number and a fixed type of bookDetail, whatever the exit type.
        Map<String, Object> statisticMap = new HashMap<>();
        statisticMap.put("bookid", "" + (!TextUtils.isEmpty(bookId) ? bookId : ""));
        statisticMap.put("url", "");
        statisticMap.put("chapter", chapterIndex);
        statisticMap.put("type", "bookDetail");
        EventStatistics.onEvent(activity, eventId, statisticMap);
    }

    private void updateTitle(BatchListInfo info) {
        // A null list falls back to the download title.
        if (info != null) {
            titleText.setText(info.getType() == TYPE_DOWNLOAD ? activity.getString(R.string.fy_chanpter_download) : activity.getString(R.string.fy_preferential_reading));
        } else {
            titleText.setText(activity.getString(R.string.fy_chanpter_download));
        }
    }

    private void updateDownloadLayoutVisibility(BatchListInfo info) {
        if (downloadLayout != null) {
            // The download layout and its description show only for download-type lists; info must
            // be non-null here.
            downloadLayout.setVisibility(info.getType() == TYPE_DOWNLOAD ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if (downloadDescText != null) {
            downloadDescText.setVisibility(info.getType() == TYPE_DOWNLOAD ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    private void updatePurchaseVisibility(BatchListInfo info) {
        if (purchaseRechargeLayout != null) {
            // The opposite of the download layout: the price and recharge section and the starting
            // chapter name show only for preferential lists, until selectBatch reveals the price
            // section for a download list.
            purchaseRechargeLayout.setVisibility(info.getType() == TYPE_DOWNLOAD ? android.view.View.GONE : android.view.View.VISIBLE);
        }
        if (startChapterNameLayout != null) {
            startChapterNameLayout.setVisibility(info.getType() != TYPE_DOWNLOAD ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    private void updateVipPriceStyle(BatchListInfo info) {
        if (info != null && info.getPayInfo() != null) {
            // For monthly members vipPriceText, which updatePriceInfo fills with the regular
            // price, is struck through beside the exclusive tag, while priceText shows the member
            // price.
            if (info.getPayInfo().getIsMonthly()) {
                vipPriceText.setVisibility(android.view.View.VISIBLE);
                vipExclusiveText.setVisibility(android.view.View.VISIBLE);
                // setFlags replaces every paint flag, so anti-aliasing is set together with
                // strike-through, and the 0 in the else branch clears both.
                vipPriceText.getPaint().setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
            } else {
                vipPriceText.setVisibility(android.view.View.GONE);
                vipExclusiveText.setVisibility(android.view.View.GONE);
                vipPriceText.getPaint().setFlags(0);
            }
        }
    }

    private void updateMonthlyDesc(BatchListInfo info) {
        if (info != null && info.getPayInfo() != null) {
            PayInfo payInfo = info.getPayInfo();
            // INVISIBLE rather than GONE keeps the row's space for members, so the layout does not
            // shift; the text falls back to the no-data string when the description is blank.
            vipDescLayout.setVisibility(payInfo.getIsMonthly() ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
            vipDescText.setText(TextSpanUtils.isBlankString(payInfo.getMonthlyDes()) ? activity.getString(R.string.string_no_data) : payInfo.getMonthlyDes());
        }
    }

    private void updateAutoDownloadVisibility(BatchListInfo info) {
        // The auto-download row shows only for preferential lists and is INVISIBLE, still holding
        // its space, otherwise; its checkbox decides whether a preferential purchase downloads.
        if (info != null && info.getType() == TYPE_PREFERENTIAL) {
            autoDownloadLayout.setVisibility(android.view.View.VISIBLE);
        } else {
            autoDownloadLayout.setVisibility(android.view.View.INVISIBLE);
        }
    }

    private void selectBatch(final BatchListInfo info, final int index) {
        // The first selection in a download list finds the price section hidden and swaps it in
        // for the download layout; later selections skip this.
        if (purchaseRechargeLayout != null && purchaseRechargeLayout.getVisibility() != android.view.View.VISIBLE) {
            purchaseRechargeLayout.setVisibility(android.view.View.VISIBLE);
            downloadLayout.setVisibility(android.view.View.GONE);
        }

        selectedIndex = index;
        // Marks exactly one item checked and redraws the whole grid; index must be a valid
        // position, since get(index) below reads it.
        for (int i = 0; i < batchAdapter.getData().size(); i++) {
            batchAdapter.getData().get(i).isChecked = (index == i);
        }
        batchAdapter.notifyDataSetChanged();
        updatePriceInfo(info, batchAdapter.getData().get(index));
    }

    /**
     * The parameter batchInfo is the selected batch and shadows the field, which is read as
     * this.batchInfo for the account; a null batch leaves everything as it was.
     */
    private void updatePriceInfo(BatchListInfo info, BatchInfo batchInfo) {
        if (batchInfo == null) return;

        int price = batchInfo.getPrice();
        int vipPrice = batchInfo.getMonthlyChapterPrice();
        int balance = this.batchInfo.getAccountInfo().getBalance();
        int scrolls = this.batchInfo.getAccountInfo().getScrolls();
        int buyPrice;
        // vipPriceText always carries the regular price, while priceText carries the member price
        // for monthly members and the regular price otherwise.
        vipPriceText.setText(price + AppContextHolder.context.getString(R.string.fy_book_coin_or_scroll));
        getScrollsText.setText(batchInfo.getScrolls() + AppContextHolder.context.getString(R.string.fy_book_scroll));
        buyPrice = (info != null && info.getPayInfo() != null && info.getPayInfo().getIsMonthly()) ? vipPrice : price;

        priceText.setText(buyPrice + AppContextHolder.context.getString(R.string.fy_book_coin_or_scroll));
        if (info != null && info.getPayInfo() != null && info.getPayInfo().getIsMonthly()) {
            buyPrice = batchInfo.getMonthlyChapterPrice();
        } else {
            buyPrice = batchInfo.getPrice();
        }
        // Example: price 120 with balance 100 and scrolls 30 gives 130, so buying is allowed; with
        // scrolls 10 the total 110 falls short, canBuy turns false and the button invites
        // recharge, worded for a first recharge when that flag is set.
        if (buyPrice > balance + scrolls) {
            buyButton.setText((info.getPayInfo() != null && info.getPayInfo().getIsFirstRecharge())
                    ? AppContextHolder.context.getString(R.string.fy_not_enough_first_recharge)
                    : AppContextHolder.context.getString(R.string.fy_not_enough_not_first_recharge));
            canBuy = false;
        } else {
            canBuy = true;
            buyButton.setText(AppContextHolder.context.getString(R.string.fy_string_pay_now));
        }
        // enoughBalance is the inverse of the check above, so both visibility helpers agree with
        // canBuy.
        updatePreferentialVisibility(info, (scrolls + balance) >= buyPrice);
        updateFirstChargeVisibility(info, (scrolls + balance) >= buyPrice);
    }

    private void updatePreferentialVisibility(BatchListInfo info, boolean enoughBalance) {
        // The welfare banner is only for first-recharge users who can already afford the batch:
        // the preferential banner for preferential lists, the first-charge row for download lists.
        if (info != null && info.getPayInfo() != null && info.getPayInfo().getIsFirstRecharge() && enoughBalance) {
            preferentialLayout.setVisibility(info.getType() == TYPE_PREFERENTIAL ? android.view.View.VISIBLE : android.view.View.GONE);
            firstChargeLayout.setVisibility(info.getType() == TYPE_DOWNLOAD ? android.view.View.VISIBLE : android.view.View.GONE);
        } else {
            firstChargeLayout.setVisibility(android.view.View.GONE);
            preferentialLayout.setVisibility(android.view.View.GONE);
        }
    }

    private void updateFirstChargeVisibility(BatchListInfo info, boolean enoughBalance) {
        // Complements the banners: the first-charge button shows only when a first-recharge user
        // cannot afford the batch.
        if (info != null && info.getPayInfo() != null && info.getPayInfo().getIsFirstRecharge() && !enoughBalance) {
            firstChargeButton.setVisibility(android.view.View.VISIBLE);
        } else {
            firstChargeButton.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Nothing happens when no user-center service is registered.
     */
    private void openMemberService() {
        com.tortemex.android.routerlib.fyusercenter.FYUCenterService FYUService = RouterServices.getUCenterService();
        if (FYUService != null) {
            FYUService.openRechargeWithFinish(activity, true);
        }
    }

    /**
     * Applies account data from the user center. When isInit is set and the user is a monthly
     * member, the dialog refreshes the directory and reports completion instead of repricing;
     * otherwise balance and scrolls are copied in and the current selection is priced again.
     */
    public void onUserInfoUpdated(UserInfo userInfo, boolean isInit) {
        if (batchInfo == null || batchInfo.getAccountInfo() == null || userInfo == null) return;

        if ("1".equals(userInfo.isMonthly()) && isInit) {
            if (!TextSpanUtils.isBlankString(bookId)) {
                DownloadDirectoryManager.getInstance().requestDirectory(activity, bookId, false, null);
            }
            // onNeedRecharge goes only to reader exits, and is sent before onPurchaseFinished.
            if (batchInfo.getExit_type() == EXIT_TYPE_READER && listener != null) {
                listener.onNeedRecharge();
            }
            if (listener != null) {
                listener.onPurchaseFinished();
            }
        } else {
            batchInfo.getAccountInfo().setBalance(Integer.valueOf(userInfo.getBalance()));
            batchInfo.getAccountInfo().setScrolls(Integer.valueOf(userInfo.getScrolls()));

            balanceText.setText(batchInfo.getAccountInfo().getBalance() + AppContextHolder.context.getString(R.string.fy_book_coin));
            scrollsText.setText(batchInfo.getAccountInfo().getScrolls() + AppContextHolder.context.getString(R.string.fy_book_scroll));

            // Member and first-recharge flags change only when the monthly flag is non-blank;
            // without it the labels update but canBuy keeps its previous value.
            if (batchInfo.getPayInfo() != null && !TextSpanUtils.isBlankString(userInfo.isMonthly())) {
                batchInfo.getPayInfo().setIsMonthly(userInfo.isMonthly().equals("1"));
                batchInfo.getPayInfo().setIsFirstRecharge(userInfo.getIsFirstRecharge() == 1);
                if (!TextSpanUtils.isBlankString(userInfo.isMonthly())) {
                    updateVipPriceStyle(batchInfo);
                    updateMonthlyDesc(batchInfo);
                }
                // Selecting the stored index again recomputes price, button text and canBuy from
                // the new balance.
                selectBatch(batchInfo, selectedIndex);
            }
        }
    }

    /**
     * Animates the view's layout height from startHeight to endHeight by rewriting its
     * LayoutParams on each frame; the caller sets the duration and starts it.
     */
    private ValueAnimator createCloseAnimator(View view, int startHeight, int endHeight) {
        final ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = animatedValue;
                view.setLayoutParams(layoutParams);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator != null) {
                    animator.cancel();
                }
                LogUtils.i("------createCloseAnimator", "onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }

    /**
     * The same height animation as createCloseAnimator, but kept in heightAnimator, and each frame
     * also hides the download layout if it is still visible, so it disappears as soon as the
     * opening starts.
     */
    private ValueAnimator createOpenAnimator(View view, int startHeight, int endHeight) {
        heightAnimator = ValueAnimator.ofInt(startHeight, endHeight);

        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = animatedValue;
                view.setLayoutParams(layoutParams);
                if (downloadLayout != null && downloadLayout.getVisibility() == android.view.View.VISIBLE) {
                    downloadLayout.setVisibility(android.view.View.GONE);
                }
            }
        });

        heightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (heightAnimator != null) {
                    heightAnimator.cancel();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return heightAnimator;
    }

    /**
     * Makes the first run of digits larger and bold, e.g. in "Balance 120" the spans cover "120"
     * from position 8 to 11. The text must contain a digit: with none the match is null and
     * String.indexOf(null) throws.
     */
    private SpannableString highlightNumber(String text) {
        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(text);
        String balanceText = matcher.find() ? matcher.group() : null;

        int startIndex = text.indexOf(balanceText);
        int endIndex = startIndex + balanceText.length();

        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) activity.getResources().getDimension(R.dimen.book_but_batch_big_font_size));
        spannableString.setSpan(sizeSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private void bindClickListeners() {
        bottomButtonLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        firstChargeLayout.setOnClickListener(this);
        vipDescLayout.setOnClickListener(this);
        preferentialLayout.setOnClickListener(this);
    }

    /**
     * Slides the price section up from one of its own heights below its place over 400 ms,
     * starting 500 ms later right after it is made visible.
     */
    private void showPurchaseSlideIn(BatchListInfo info, final View view) {
        int startHeight = info != null && info.getPayInfo() != null && info.getPayInfo().getIsMonthly()
                ? activity.getResources().getDimensionPixelSize(R.dimen.ds150) : activity.getResources().getDimensionPixelSize(R.dimen.ds195);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(400);
        purchaseRechargeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                purchaseRechargeLayout.setVisibility(android.view.View.VISIBLE);
                purchaseRechargeLayout.startAnimation(translateAnimation);
            }
        }, 500);
    }

    /**
     * Grows the view from height 0 to ds170 for monthly members or ds195 otherwise in 300 ms; the
     * view is made visible before the start so the growth is drawn.
     */
    private void animateOpen(BatchListInfo info, View view) {
        int endHeight = info != null && info.getPayInfo() != null && info.getPayInfo().getIsMonthly()
                ? activity.getResources().getDimensionPixelSize(R.dimen.ds170) : activity.getResources().getDimensionPixelSize(R.dimen.ds195);
        ValueAnimator openAnimator = createOpenAnimator(view, 0, endHeight);
        openAnimator.setDuration(300);
        view.setVisibility(android.view.View.VISIBLE);
        openAnimator.start();
    }

    /**
     * Shrinks the view from ds55 to 0 and then sets it GONE, so it leaves the layout once its
     * height reaches zero.
     */
    private void animateClose(final View view) {
        ValueAnimator closeAnimator = createCloseAnimator(view, activity.getResources().getDimensionPixelSize(R.dimen.ds55), 0);
        LogUtils.i("------animateClose", "" + activity.getResources().getDimensionPixelSize(R.dimen.ds55));
        closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(android.view.View.GONE);
            }
        });
        closeAnimator.start();
    }

    /**
     * Looks up the layout's root view by its id.
     */
    public View getRootView() {
        return findViewById(R.id.rootview);
    }

    /**
     * Thin wrapper over Dialog.isShowing for callers.
     */
    public boolean isDialogShowing() {
        return isShowing();
    }
}
