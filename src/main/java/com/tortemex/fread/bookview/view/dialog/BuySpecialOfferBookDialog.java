/*
 * Shows a purchase sheet for a book described either by a batch listing (BatchListInfo) or by a
 * plain BookInfo, and batch data wins whenever both are bound. bindData must run first: it shows
 * the dialog so its views exist, looks them up, and paints prices, balance and either the download
 * panel or the purchase panel. For whole-book downloads, onClick runs a two-step flow: the first
 * tap swaps the download panel for the purchase panel, and the next tap calls checkBalanceAndPay,
 * which either opens recharge or calls buyBook. onUserInfoUpdated writes fresh account values into
 * the bound model and repaints, or closes the dialog. Analytics go through reportEvent to two
 * statistics sinks.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import app.router.RouterServices;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.request.BuyBookRequest;
import com.tortemex.fread.bookview.view.download.dialog.DownloadDialog;
import com.tortemex.fread.bookview.view.download.util.DirectoryManager;
import com.tortemex.fread.bookview.view.download.util.DownloadDirectoryManager;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.util.HashMap;
import java.util.Map;

import callback.RequestCallback;
import app.AppContextHolder;
import statistics.EventStatistics;
import task.ChapterInfo2;

public class BuySpecialOfferBookDialog extends DownloadDialog {

    private LinearLayout firstChargeLayout;
    private TextView scrollsText;
    private TextView balanceText;
    private Button buyButton;
    private TextView firstChargeButton;
    /**
     * Batch listing set by bindData. When it is non-null it wins over bookInfo in every branch,
     * and its getType() is used in place of the type field.
     */
    private BatchListInfo batchInfo;
    private ImageView closeButton;
    private String bookId;
    private RelativeLayout bottomButtonLayout;
    /**
     * Fallback model, used only when batchInfo is null. Its account info may be null, and several
     * methods check for that before pricing.
     */
    private BookInfo bookInfo;
    /**
     * Download mode for the bookInfo path, compared against TYPE_DOWNLOAD_ALL and
     * TYPE_DOWNLOAD_SINGLE.
     */
    private int type;
    private RelativeLayout downloadLayout;
    private TextView downloadDescText;
    private LinearLayout batchLayout;
    private TextView currentChapterText;
    private TextView titleText;
    private BGAProgressBar progressBar2;
    private LinearLayout rechargeLayout;
    private TextView bookNameText;
    private TextView priceText;
    private TextView vipPriceText;
    private TextView vipExclusiveText;
    private TextView vipPriceHintText;
    /**
     * True while the download panel is shown. For a whole-book download, the first bottom-button
     * tap clears it and shows the purchase panel, so the next tap pays. bindData resets it to
     * true.
     */
    private boolean isDownloadPanel = true;
    /**
     * Activity kept for statistics events, string lookups and the recharge and login routes.
     */
    protected AppCompatActivity activity3;

    /**
     * Type codes matched against BatchListInfo.getType() and the type field. When panels are
     * chosen, any value other than TYPE_DOWNLOAD_ALL is treated as a single purchase.
     */
    public static final int TYPE_DOWNLOAD_ALL = 0;
    public static final int TYPE_DOWNLOAD_SINGLE = 1;

    public BuySpecialOfferBookDialog(AppCompatActivity activity) {
        super(activity);
        this.activity3 = activity;
    }


    /**
     * Pays for the book or sends the user to recharge. Coins and scrolls are pooled against the
     * book price: with price 100, balance 60 and scrolls 30 the pool of 90 falls short, so
     * recharge opens and the event reported depends on first-recharge status; with scrolls 40 the
     * pool of 100 is enough and buyBook runs. The price labels are refreshed first from the same
     * values. Nothing happens when the chosen model lacks account info or, for a batch, book info.
     */
    private void checkBalanceAndPay() {

        if (batchInfo != null) {

            if (null != batchInfo && null != batchInfo.getAccountInfo() && null != batchInfo.getBookInfo()) {

                AccountInfo accountInfo = batchInfo.getAccountInfo();
                BookInfo bookInfo = batchInfo.getBookInfo();

                // Batch prices come from the pay info rather than from the nested book info.
                int bookPrice = batchInfo.getPayInfo().getBookPrice();
                int vipPrice = batchInfo.getPayInfo().getMonthlyBookPrice();
                int balance = batchInfo.getAccountInfo().getBalance();
                int scrolls = batchInfo.getAccountInfo().getScrolls();

                priceText.setText(bookPrice + AppContextHolder.context.getString(R.string.fy_book_coin_or_scroll));
                vipPriceText.setText(vipPrice + AppContextHolder.context.getString(R.string.fy_book_coin_or_scroll));

                if (bookPrice > balance + scrolls) {
                    openRecharge();
                    if (batchInfo != null && batchInfo.getPayInfo() != null && batchInfo.getPayInfo().getIsFirstRecharge()) {
                        reportEvent("IF_READER_ALL_BUY_WELFARE_BTN");
                    } else {
                        reportEvent("IF_READER_ALL_BUY_RECHARGE");
                    }

                } else {
                    StatisticsHelper.onEvent(activity3, "IF_BOOK_BUY_BOOK_CLICK");
                    reportEvent("IF_READER_ALL_BUY_PAY");

                    buyBook(bookId);


                }
            }


        } else if (bookInfo != null) {
            // Without a batch, the same check runs on the book model, whose price and
            // first-recharge flag live on the BookInfo itself.
            BookInfo batchInfo = bookInfo;
            if (null != batchInfo && null != batchInfo.getAccountInfo()) {

                int bookPrice = batchInfo.getBookPrice();
                int vipPrice = batchInfo.getMonthlyBookPrice();
                int balance = batchInfo.getAccountInfo().getBalance();
                int scrolls = batchInfo.getAccountInfo().getScrolls();


                priceText.setText(bookPrice + AppContextHolder.context.getString(R.string.fy_book_coin_or_scroll));
                vipPriceText.setText(vipPrice + AppContextHolder.context.getString(R.string.fy_book_coin_or_scroll));

                if (bookPrice > balance + scrolls) {
                    openRecharge();
                    if (bookInfo.getIsFirstRecharge()) {
                        reportEvent("IF_READER_ALL_BUY_WELFARE_BTN");
                    } else {
                        reportEvent("IF_READER_ALL_BUY_RECHARGE");
                    }

                } else {
                    StatisticsHelper.onEvent(activity3, "IF_BOOK_BUY_BOOK_CLICK");
                    reportEvent("IF_READER_ALL_BUY_PAY");

                    buyBook(bookId);


                }


            }
        }

    }

    /**
     * Shows the first-recharge button only when the user has never recharged and cannot afford the
     * book. setFirstChargeLayoutVisible covers the case where the user can afford it, so when both
     * are set from the same arguments, at most one of the two is visible.
     */
    private void updateFirstChargeButton(boolean isFirstRecharge, boolean isEnoughBalance) {
        if (isFirstRecharge && !isEnoughBalance) {
            firstChargeButton.setVisibility(View.VISIBLE);
        } else {
            firstChargeButton.setVisibility(View.GONE);
        }
    }


    /**
     * Writes the coin balance and the scrolls with their unit strings; a null account leaves the
     * previous text in place.
     */
    private void showBalance(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        balanceText.setText(accountInfo.getBalance() + AppContextHolder.context.getString(R.string.fy_book_coin));
        scrollsText.setText(accountInfo.getScrolls() + AppContextHolder.context.getString(R.string.fy_book_scroll));
    }

    /**
     * Shows the download progress area and its description only for TYPE_DOWNLOAD_ALL; views that
     * are null are skipped.
     */
    private void setDownloadViewsByType(int type) {
        if (downloadLayout != null) {
            if (type == TYPE_DOWNLOAD_ALL) {
                downloadLayout.setVisibility(View.VISIBLE);
            } else {
                downloadLayout.setVisibility(View.GONE);
            }
        }
        if (downloadDescText != null) {
            if (type == TYPE_DOWNLOAD_ALL) {
                downloadDescText.setVisibility(View.VISIBLE);
            } else {
                downloadDescText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the first-recharge layout when the user qualifies for first recharge and already has
     * enough coins and scrolls.
     */
    private void setFirstChargeLayoutVisible(boolean isFirstRecharge, boolean isEnoughBalance) {
        if (isFirstRecharge && isEnoughBalance) {
            firstChargeLayout.setVisibility(View.VISIBLE);
        } else {
            firstChargeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Sets both price labels and the buy button text from the pooled funds. With price 50, balance
     * 20 and scrolls 10 the pool of 30 falls short, so the button asks the user to recharge, using
     * the first-recharge wording if that flag is set. At a pool of 50 or more the button reads pay
     * now. The same comparison then decides whether the first-recharge layout or the
     * first-recharge button is shown.
     */
    private void updatePriceAndButton(boolean isSpecialOffer, boolean isMonthly, boolean isFirstCharge, int bookPrice, int MonthlyBookPrice, int Balance, int Scrolls) {
        vipPriceText.setText(MonthlyBookPrice + AppContextHolder.context.getString(R.string.fy_book_coin_or_scroll));
        priceText.setText(bookPrice + AppContextHolder.context.getString(R.string.fy_book_coin_or_scroll));
        int balance = Balance + Scrolls;

        if (bookPrice > balance) {
            int stringId = isFirstCharge ? R.string.fy_not_enough_first_recharge : R.string.fy_not_enough_not_first_recharge;
            buyButton.setText(AppContextHolder.context.getString(stringId));
        } else {

            buyButton.setText(AppContextHolder.context.getString(R.string.fy_string_pay_now));
        }


        setFirstChargeLayoutVisible(isFirstCharge, balance >= bookPrice);
        updateFirstChargeButton(isFirstCharge, balance >= bookPrice);
    }

    /**
     * Hides the purchase-and-recharge block for TYPE_DOWNLOAD_ALL, where it appears only after the
     * first bottom-button tap, and shows it otherwise. The book name falls back to a no-data
     * string when there is no task or the task's name is empty.
     */
    private void updatePurchaseRecharge(int type) {



        if (rechargeLayout != null) {
            if (type == TYPE_DOWNLOAD_ALL) {
                rechargeLayout.setVisibility(View.GONE);
            } else {
                rechargeLayout.setVisibility(View.VISIBLE);
            }
        }
        bookNameText.setText(downloadTask == null || TextSpanUtils.isEmpty(downloadTask.getBookName()) ? activity3.getString(R.string.string_no_data) : downloadTask.getBookName());
    }

    /**
     * For a special offer, shows the VIP-exclusive tag and shows the VIP price struck through,
     * unless that price is 0, in which case the price is hidden. Outside a special offer both
     * views are hidden and the paint flags are reset, so a reused view loses the strike-through.
     */
    private void updateVipPrice(boolean specialOffer, int monthlyBookPrice) {
        if (specialOffer) {
            vipPriceText.setVisibility(View.VISIBLE);
            vipExclusiveText.setVisibility(View.VISIBLE);

            if (monthlyBookPrice != 0) {
                vipPriceText.setVisibility(View.VISIBLE);
                vipPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                vipPriceText.setVisibility(View.GONE);
            }

        } else {
            vipPriceText.setVisibility(View.GONE);
            vipExclusiveText.setVisibility(View.GONE);
            vipPriceText.getPaint().setFlags(0);
        }

    }

    /**
     * Only shows the dialog. bindData calls it before looking up views, because showing creates
     * them, and bindData calls the parent's setupView separately at the end.
     */
    @Override
    public void setupView() {
        show();
    }


    public boolean isDialogShowing() {
        return isShowing();
    }


    /**
     * Refreshes the sheet after user data changes. When the user's monthly flag reads "1",
     * isMonthCardExpired is true, and a bound model's book is not a special offer (or a bound
     * batch has no book info), the chapter directory is requested again for the book and the
     * dialog closes. Otherwise the new balance, scrolls, monthly and first-recharge values are
     * written into the bound model, and prices, balance and button are repainted. Does nothing if
     * no model is bound or userInfo is null.
     */
    public void onUserInfoUpdated(UserInfo userInfo, boolean isMonthCardExpired) {


        if (batchInfo == null && bookInfo == null) return;
        if (userInfo == null) return;

        if ("1".equals(userInfo.isMonthly()) && isMonthCardExpired
                && !((batchInfo == null || (batchInfo.getBookInfo() != null && batchInfo.getBookInfo().isBookSpecialOffer())) && (bookInfo == null || bookInfo.isBookSpecialOffer()))) {
            if (!TextSpanUtils.isEmpty(bookId)) {

                DownloadDirectoryManager.getInstance().requestDirectory(activity3, bookId, false, null);
            }
            closeDialog();
        } else {
            if (batchInfo != null) {
                // The batch's account info is updated in place, so later checkBalanceAndPay calls
                // see the new funds.
                batchInfo.getAccountInfo().setBalance(userInfo.getBalance());
                batchInfo.getAccountInfo().setScrolls(userInfo.getScrolls());

                // The monthly and first-recharge flags change only when pay info exists and the
                // user reports a monthly value; otherwise the earlier flags stay.
                if (batchInfo.getPayInfo() != null && !TextSpanUtils.isEmpty(userInfo.isMonthly())) {
                    batchInfo.getPayInfo().setIsMonthly(userInfo.isMonthly().equals("1"));
                    batchInfo.getPayInfo().setIsFirstRecharge(userInfo.getIsFirstRecharge() == 1);
                }

                showBalance(batchInfo.getAccountInfo());
                updateVipPrice(batchInfo.getBookInfo().isBookSpecialOffer(), batchInfo.getPayInfo().getMonthlyBookPrice());
                updatePriceAndButton(
                        batchInfo.getBookInfo().isBookSpecialOffer(),
                        batchInfo.getPayInfo().getIsMonthly(),
                        batchInfo.getPayInfo().getIsFirstRecharge(),
                        batchInfo.getPayInfo().getBookPrice(),
                        batchInfo.getPayInfo().getMonthlyBookPrice(),
                        batchInfo.getAccountInfo().getBalance(),
                        batchInfo.getAccountInfo().getScrolls()
                );


            } else if (bookInfo != null) {
                if (bookInfo.getAccountInfo() != null) {
                    bookInfo.getAccountInfo().setBalance(userInfo.getBalance());
                    bookInfo.getAccountInfo().setScrolls(userInfo.getScrolls());
                }


                // Unlike the batch path, these flags are always overwritten here, and any monthly
                // value other than "1" counts as not monthly.
                bookInfo.setIsMonthly("1".equals(userInfo.isMonthly()));
                bookInfo.setIsFirstRecharge(userInfo.getIsFirstRecharge() == 1);

                updateVipPrice(bookInfo.isBookSpecialOffer(), bookInfo.getMonthlyBookPrice());
                showBalance(bookInfo.getAccountInfo());
                if (bookInfo.getAccountInfo() != null) {

                    updatePriceAndButton(
                            bookInfo.isBookSpecialOffer(),
                            bookInfo.getIsMonthly(),
                            bookInfo.getIsFirstRecharge(),
                            bookInfo.getBookPrice(),
                            bookInfo.getMonthlyBookPrice(),
                            bookInfo.getAccountInfo().getBalance(),
                            bookInfo.getAccountInfo().getScrolls()
                    );
                }

            }
        }

    }


    /**
     * Binds the models and paints the initial state. downloadTask must be non-null, since its book
     * id is read first. The dialog is shown before the views are looked up, because findViewById
     * finds them only once showing has created the content. For TYPE_DOWNLOAD_ALL the button
     * offers to download all chapters; otherwise prices and the buy button are painted at once.
     */
    public void bindData(BatchListInfo batch, ChapterInfo2 downloadTask, BookInfo bookInfo, int type, AccountInfo component) {


        this.bookId = downloadTask.getBookId();
        this.downloadTask = downloadTask;
        // Each binding starts on the download panel, even if an earlier binding had moved to the
        // purchase panel.
        isDownloadPanel = true;

        StatisticsHelper.onEvent(activity3, "IF_BOOK_SHOW_BUY_BOOK_CLICK");

        setupView();
        this.batchInfo = batch;
        this.bookInfo = bookInfo;
        this.type = type;


        titleText = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.iv_close);
        downloadLayout = findViewById(R.id.rl_dowload);
        currentChapterText = findViewById(R.id.tv_download_current_chapter);
        progressBar2 = findViewById(R.id.progress_bar);
        downloadDescText = findViewById(R.id.tv_download_desc);
        rechargeLayout = findViewById(R.id.ll_purchase_recharge);
        bookNameText = findViewById(R.id.tv_book_name);
        priceText = findViewById(R.id.tv_price);
        vipPriceText = findViewById(R.id.tv_vip_price);
        vipExclusiveText = findViewById(R.id.tv_vip_exclusive);
        vipPriceHintText = findViewById(R.id.tv_vip_price);
        balanceText = findViewById(R.id.tv_balance);
        scrollsText = findViewById(R.id.tv_scrolls);
        firstChargeLayout = findViewById(R.id.ll_first_charge);
        bottomButtonLayout = findViewById(R.id.rl_bottom_btn);
        buyButton = findViewById(R.id.fy_buy_batch_layout_btn_buy);
        firstChargeButton = findViewById(R.id.tv_first_charge_btn);


        // Taps on these views reach onClick, which tells them apart by id.
        closeButton.setOnClickListener(this);
        bottomButtonLayout.setOnClickListener(this);
        firstChargeLayout.setOnClickListener(this);
        findViewById(R.id.ll_vip_desc).setOnClickListener(this);


        setDownloadButtonText();


        // Here the batch's own type is used and the type argument is ignored; the argument matters
        // only when no batch is given.
        if (batch != null) {
            setDownloadViewsByType(batch.getType());
            updatePurchaseRecharge(batch.getType());
            if (batch.getBookInfo() != null) {
                // VIP pricing reads the batch's book info, while the buy button below reads its
                // pay info.
                updateVipPrice(batch.getBookInfo().isBookSpecialOffer(), batch.getBookInfo().getMonthlyBookPrice());
            }

            showBalance(batch.getAccountInfo());


            if (batch.getType() == TYPE_DOWNLOAD_ALL) {
                buyButton.setText(activity3.getString(R.string.fy_string_download_all_Chapter));
            } else {
                if (batch.getBookInfo() != null) {
                    updatePriceAndButton(
                            batch.getBookInfo().isBookSpecialOffer(),
                            batch.getPayInfo().getIsMonthly(),
                            batch.getPayInfo().getIsFirstRecharge(),
                            batch.getPayInfo().getBookPrice(),
                            batch.getPayInfo().getMonthlyBookPrice(),
                            batch.getAccountInfo().getBalance(),
                            batch.getAccountInfo().getScrolls()
                    );

                }

            }

        } else if (bookInfo != null) {
            setDownloadViewsByType(type);
            updatePurchaseRecharge(type);
            updateVipPrice(bookInfo.isBookSpecialOffer(), bookInfo.getMonthlyBookPrice());

            showBalance(bookInfo.getAccountInfo());

            if (type == TYPE_DOWNLOAD_ALL) {
                buyButton.setText(activity3.getString(R.string.fy_string_download_all_Chapter));
            } else {
                if (bookInfo.getAccountInfo() != null) {
                    updatePriceAndButton(
                            bookInfo.isBookSpecialOffer(),
                            bookInfo.getIsMonthly(),
                            bookInfo.getIsFirstRecharge(),
                            bookInfo.getBookPrice(),
                            bookInfo.getMonthlyBookPrice(),
                            bookInfo.getAccountInfo().getBalance(),
                            bookInfo.getAccountInfo().getScrolls()
                    );
                }

            }
        }

        // The parent's setupView runs last, after all views are bound and painted.
        super.setupView();
    }

    @Override
    public void onClick(View v) {
        // The bottom button acts by mode. For TYPE_DOWNLOAD_ALL, the first tap swaps the download
        // panel for the purchase panel and the second tap calls checkBalanceAndPay; for
        // TYPE_DOWNLOAD_SINGLE, every tap pays at once. Other type values do nothing.
        if (v.getId() == R.id.rl_bottom_btn) {
            if (batchInfo != null) {
                if (batchInfo.getType() == TYPE_DOWNLOAD_ALL) {
                    if (isDownloadPanel) {
                        // If the batch lacks book info the panel never switches, so each tap lands
                        // back on this check.
                        if (batchInfo != null && batchInfo.getBookInfo() != null) {
                            updatePriceAndButton(
                                    batchInfo.getBookInfo().isBookSpecialOffer(),
                                    batchInfo.getPayInfo().getIsMonthly(),
                                    batchInfo.getPayInfo().getIsFirstRecharge(),
                                    batchInfo.getPayInfo().getBookPrice(),
                                    batchInfo.getPayInfo().getMonthlyBookPrice(),
                                    batchInfo.getAccountInfo().getBalance(),
                                    batchInfo.getAccountInfo().getScrolls()
                            );
                            rechargeLayout.setVisibility(View.VISIBLE);
                            if (downloadLayout != null && downloadLayout.getVisibility() == View.VISIBLE) {
                                downloadLayout.setVisibility(View.GONE);
                            }
                            if (downloadDescText != null && downloadDescText.getVisibility() == View.VISIBLE) {
                                downloadDescText.setVisibility(View.GONE);
                            }
                            // Clearing the flag sends the next tap to payment.
                            isDownloadPanel = false;
                        }
                    } else {

                        checkBalanceAndPay();


                    }
                } else if (batchInfo.getType() == TYPE_DOWNLOAD_SINGLE) {
                    checkBalanceAndPay();
                }
            } else if (bookInfo != null) {
                if (type == TYPE_DOWNLOAD_ALL) {
                    if (isDownloadPanel) {
                        // Without account info the panel stays on download and the tap has no
                        // visible effect.
                        if (bookInfo.getAccountInfo() != null) {
                            updatePriceAndButton(
                                    bookInfo.isBookSpecialOffer(),
                                    bookInfo.getIsMonthly(),
                                    bookInfo.getIsFirstRecharge(),
                                    bookInfo.getBookPrice(),
                                    bookInfo.getMonthlyBookPrice(),
                                    bookInfo.getAccountInfo().getBalance(),
                                    bookInfo.getAccountInfo().getScrolls()
                            );
                            rechargeLayout.setVisibility(View.VISIBLE);
                            if (downloadLayout != null && downloadLayout.getVisibility() == View.VISIBLE) {
                                downloadLayout.setVisibility(View.GONE);
                            }
                            if (downloadDescText != null && downloadDescText.getVisibility() == View.VISIBLE) {
                                downloadDescText.setVisibility(View.GONE);
                            }
                            isDownloadPanel = false;
                        }
                    } else {
                        checkBalanceAndPay();
                    }
                } else if (type == TYPE_DOWNLOAD_SINGLE) {
                    checkBalanceAndPay();
                }
            }
        } else if (v.getId() == R.id.iv_close) {
            reportEvent("IF_READER_ALL_BUY_CLOSE");

            closeDialog();
        } else if (v.getId() == R.id.ll_first_charge) {
            reportEvent("IF_READER_ALL_BUY_WELFARE");
            openRecharge();
        } else if (v.getId() == R.id.ll_vip_desc) {

            FYUCenterService fyuCenterService = RouterServices.getUCenterService();
            if (fyuCenterService != null) {
                fyuCenterService.openLogin(activity3);
            }
        }
    }

    public void closeDialog() {
        dismiss();

    }

    /**
     * Sends the event to StatisticsHelper without parameters, then to EventStatistics with a map
     * whose bookid falls back to an empty string and whose type is always bookDetail.
     */
    private void reportEvent(String eventId) {

        StatisticsHelper.onEvent(activity3, eventId);

        Map<String, String> map = new HashMap<>();

        map.put("bookid", !TextSpanUtils.isEmpty(bookId) ? bookId : "");
        map.put("url", "");
        map.put("chapter", "");
        map.put("type", "bookDetail");

        EventStatistics.onEvent(activity3, eventId, map);
    }

    /**
     * Passes the purchase layout to the parent's addDetailView after the parent's onCreate, so the
     * lookups in bindData find these views once the dialog is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.trace();
        super.onCreate(savedInstanceState);


        addDetailView(R.layout.fy_buy_special_offer_book_layout);


    }

    /**
     * Needs titleText, so it runs only after bindData has looked up the views.
     */
    private void setDownloadButtonText() {

        titleText.setText(activity3.getString(R.string.fy_string_download));

    }

    /**
     * Sends the purchase request for the book id. On failure the error text is shown as a toast
     * and the dialog stays open. On success the dialog closes, a toast confirms the purchase and,
     * when a download task is bound, the directory is fetched and the download starts.
     */
    private void buyBook(String bookId) {
        new BuyBookRequest(bookId, activity3, new RequestCallback() {
            @Override
            public void onFail(String errInfo) {
                CommonUtils.showToast(errInfo, false);
            }

            @Override
            public void onSuccess(Object o) {
                StatisticsHelper.onEvent(activity3, "IF_BOOK_BUY_BOOK_SUC_CLICK");
                dismiss();
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_purchase_success), false);
                if (downloadTask != null) {
                    DirectoryManager directoryManager = DirectoryManager.getInstance();
                    directoryManager.fetchDirectoryAndDownload(activity3, downloadTask);
                }
            }
        });
    }

    /**
     * Opens recharge through the router, passing true to openRechargeWithFinish; skipped when no
     * user-center service is available.
     */
    private void openRecharge() {
        FYUCenterService fyuCenterService = RouterServices.getUCenterService();
        if (fyuCenterService != null) {
            fyuCenterService.openRechargeWithFinish(activity3, true);
        }
    }
}
