/*
 * Presents a bottom sheet for buying a single chapter. showBuyChapter stores the BookInfo, shows
 * the dialog, binds its views into fields and fills them through the update helpers. The buy
 * button either opens the recharge center, when coins plus scrolls fall short of the effective
 * price, or hands the chapter to the BuyChapterListener. updateUserInfo later writes fresh account
 * data into that same BookInfo and reruns the helpers, or closes the dialog for a member when
 * auto-open is set. Many clicks go through reportClick, which feeds two statistics reporters.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.download.util.DownloadDirectoryManager;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.buyView.BuyChapterListener;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import org.greenrobot.eventbus.EventBus;

import app.router.RouterServices;
import statistics.EventStatistics;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for the close, first-charge and member-description views; the other
 * buttons get anonymous listeners in showBuyChapter.
 */
public class BuyChapterDialog extends BaseDialog implements View.OnClickListener {
    protected AppCompatActivity activity;
    /**
     * Set only by showBuyChapter; updateUserInfo returns early while it is null, so a non-null
     * value also means the view fields below are bound.
     */
    private BookInfo bookInfo;
    /**
     * Receives single-chapter and batch purchase requests; the dialog hands these over and does
     * not carry out the purchase itself.
     */
    private BuyChapterListener callback;

    private ImageView closeButton;
    private TextView title;
    private TextView price;
    private TextView vipPrice;
    private TextView vipExclusive;
    private TextView balance;
    private TextView scrolls;
    private Button buyButton;
    private LinearLayout firstChargeLayout;
    private TextView firstChargeButton;
    private TextView vipDesc;
    private LinearLayout vipDescLayout;

    public BuyChapterDialog(AppCompatActivity activity, BuyChapterListener btnSubscribe) {
        super(activity, R.style.bottom_dialog_theme);
        this.activity = activity;
        this.callback = btnSubscribe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_buy_chapter_layout);
        setCanceledOnTouchOutside(true);
        super.afterCreate(savedInstanceState);
        // Window layout is applied after the content so the sheet spans the full width and sits at
        // the bottom.
        configureWindow();
    }

    /**
     * 关闭弹框
     */
    public void dismissDialog() {
        EventBus.getDefault().unregister(this);
        dismiss();
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    /**
     * 设置弹框背景色
     */
    public void applyBackground() {
        findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_parent).setBackgroundColor(getContext().getResources().getColor(com.tortemex.android.common.R.color.buy_view_bg_color));
    }

    /**
     * 清除掉默认的背景色
     */
    public void clearBackground() {
        // Color 0 is fully transparent, so whatever is behind the sheet shows through.
        findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_parent).setBackgroundColor(0);
    }

    /**
     * 配置窗体属性信息
     */
    protected void configureWindow() {
        final Window window = getWindow();
        if (window != null) {
            if (window.getDecorView() != null) {
                // Clearing the decor view's padding lets the MATCH_PARENT width reach the window
                // edges.
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * 查询弹框状态
     */
    public boolean isDialogShowing() {
        return isShowing();
    }

    public void showBuyChapter(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
        StatisticsHelper.onEvent(activity, "IF_BOOK_SHOW_BUY_CHAPTER_CLICK");
        // show() comes before the findViewById calls because the first show runs onCreate, which
        // inflates the layout.
        show();

        bookInfo.getChapterPrice();
        bookInfo.getAccountInfo().getBalance();
        bookInfo.getAccountInfo().getScrolls();

        // 标题
        TextView titleText = findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_tv_title);
        // Every space is removed from the chapter name before display.
        titleText.setText(bookInfo.getChapterName().replace(" ", ""));
        price = findViewById(com.tortemex.android.common.R.id.tv_price);
        vipPrice = findViewById(com.tortemex.android.common.R.id.tv_vip_price);
        vipExclusive = findViewById(com.tortemex.android.common.R.id.tv_vip_exclusive);
        // 余额
        balance = findViewById(com.tortemex.android.common.R.id.tv_balance);
        // 书券
        scrolls = findViewById(com.tortemex.android.common.R.id.tv_scrolls);
        // The checkbox is read at click time and passed to onBuy as its third argument.
        final CheckBox checkBox = findViewById(R.id.cb_downloadOrSuscrible);
        TextView textView = findViewById(R.id.tv_check_desc);
        textView.setText(R.string.fy_automatic_suscrible);
        firstChargeLayout = findViewById(com.tortemex.android.common.R.id.ll_first_charge_preferential);
        firstChargeLayout.setOnClickListener(this);
        firstChargeButton = findViewById(com.tortemex.android.common.R.id.tv_first_charge_btn);
        // 批量购买
        View btnBuyChapter = findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_btn_buy_batch);
        // 充值
        RelativeLayout btnLayoutCharge = findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_btn_charge);
        // 购买按钮
        buyButton = findViewById(R.id.fy_buy_chapter_layout_btn_buy);
        vipDescLayout = findViewById(com.tortemex.android.common.R.id.ll_vip_desc);
        vipDescLayout.setOnClickListener(this);
        vipDesc = findViewById(R.id.tv_vip_desc);
        // The helpers write into the fields bound just above; updatePrices also sets buyButton's
        // text, so buyButton must be found before these calls.
        updateBalance(bookInfo);
        updateVipPriceStyle(bookInfo);
        updatePrices(bookInfo);
        updateMonthlyDesc(bookInfo);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener uses the method's bookInfo parameter, the same object
                // updateUserInfo later mutates, and re-reads it on each click. Members pay the
                // monthly price, and coins and scrolls are summed: a price of 40 against 25 coins
                // and 10 scrolls (35) opens recharge, while a price of 30 calls onBuy.
                if (bookInfo != null) {
                    int nowChapterBookPrices = bookInfo.getChapterPrice();
                    int vipBookPrices = bookInfo.getMonthlyChapterPrice();
                    int chapterPrice = bookInfo != null && bookInfo.getIsMonthly() ? vipBookPrices : nowChapterBookPrices;
                    int totalBalance = bookInfo.getAccountInfo().getBalance() + bookInfo.getAccountInfo().getScrolls();
                    if (chapterPrice > totalBalance) {

                        openRechargeCenter();
                        // First-recharge users report the welfare event, others the plain recharge
                        // event.
                        if (bookInfo != null && bookInfo.getIsFirstRecharge()) {
                            reportClick("IF_READER_ALONE_BUY_WELFARE_BTN");
                        } else {
                            reportClick("IF_READER_ALONE_BUY_RECHARGE");
                        }
                    } else {
                        reportClick("IF_READER_ALONE_BUY_PAY");
                        callback.onBuy(bookInfo.getChapterNum(), bookInfo.getChapterId(), checkBox.isChecked());
                    }
                }
            }
        });
        btnBuyChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 批量订阅
                StatisticsHelper.onEvent(activity, "IF_BOOKSTORE_BATCH_CLICK");
                // Only the current chapter id is passed; choosing the batch is left to the
                // listener.
                callback.onBatchBuy(bookInfo.getChapterId());
            }
        });
        findViewById(com.tortemex.android.common.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.onEvent(activity, "IF_BOOKSTORE_CLOSE_CHAPTER_CLICK");
                dismissDialog();
            }
        });

        title = findViewById(R.id.tv_title);
        title.setText(activity.getString(R.string.fy_buy_one_chapter));
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
    }

    /**
     * With no account, the views are left untouched and keep whatever text they had.
     */
    private void updateBalance(BookInfo bookInfo) {
        if (bookInfo == null || bookInfo.getAccountInfo() == null) {
            return;
        }
        int balanceNum = bookInfo.getAccountInfo().getBalance();
        int scrollsNum = bookInfo.getAccountInfo().getScrolls();
        balance.setText(balanceNum + AppContextHolder.context.getString(R.string.fy_book_coin));
        scrolls.setText(scrollsNum + AppContextHolder.context.getString(R.string.fy_book_scroll));
    }

    /**
     * vipPrice always shows the regular chapter price, struck through for members by
     * updateVipPriceStyle, while price shows what the user pays. Example: regular 50, monthly 30,
     * 20 coins and 15 scrolls. A member sees 30; the total of 35 covers it, so the button reads
     * pay-now. A non-member sees 50 > 35 and gets the not-enough text. getAccountInfo is not
     * checked, so an account must be present.
     */
    private void updatePrices(BookInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }
        int nowChapterBookPrices = bookInfo.getChapterPrice();
        int vipChapterBookPrices = bookInfo.getMonthlyChapterPrice();
        int balance = bookInfo.getAccountInfo().getBalance();
        int scrolls = bookInfo.getAccountInfo().getScrolls();
        vipPrice.setText(nowChapterBookPrices + AppContextHolder.context.getString(R.string.fy_book_coin_or_scroll));
        int showPrice = bookInfo.getIsMonthly() ? vipChapterBookPrices : nowChapterBookPrices;
        //价格
        price.setText(showPrice + AppContextHolder.context.getString(R.string.fy_book_coin_or_scroll));
        if (showPrice > (balance + scrolls)) {
            buyButton.setText(bookInfo.getIsFirstRecharge() ? AppContextHolder.context.getString(R.string.fy_not_enough_first_recharge) : AppContextHolder.context.getString(R.string.fy_not_enough_not_first_recharge));
        } else {
            buyButton.setText(AppContextHolder.context.getString(R.string.fy_string_pay_now));
        }
        // Both helpers get the same sufficiency test, so at most one of the first-charge banner
        // and the first-charge button is visible, and only for a first-recharge user.
        updateFirstChargeLayout(bookInfo, (balance + scrolls) >= showPrice);
        updateFirstChargeButton(bookInfo, (balance + scrolls) >= showPrice);
    }

    private void updateFirstChargeLayout(BookInfo bookInfo, boolean enough) {
        if (bookInfo != null && bookInfo.getIsFirstRecharge() && enough) {
            firstChargeLayout.setVisibility(View.VISIBLE);
        } else {
            firstChargeLayout.setVisibility(View.GONE);
        }
    }

    private void updateFirstChargeButton(BookInfo bookInfo, boolean enough) {
        if (bookInfo != null && bookInfo.getIsFirstRecharge() && !enough) {
            firstChargeButton.setVisibility(View.VISIBLE);
        } else {
            firstChargeButton.setVisibility(View.GONE);
        }
    }

    private void updateVipPriceStyle(BookInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }
        if (bookInfo.getIsMonthly()) {
            vipPrice.setVisibility(View.VISIBLE);
            vipExclusive.setVisibility(View.VISIBLE);
            // setFlags replaces every paint flag, so anti-aliasing is set again alongside
            // strike-through; the 0 in the other branch clears both.
            vipPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            vipPrice.setVisibility(View.GONE);
            vipExclusive.setVisibility(View.GONE);
            vipPrice.getPaint().setFlags(0);
        }
    }

    private void updateMonthlyDesc(BookInfo bookInfo) {
        // A blank description leaves the layout's visibility and text as they were, even if
        // membership has just changed.
        if (bookInfo == null || TextSpanUtils.isBlankString(bookInfo.getMonthlyDes())) {
            return;
        }
        // The membership description is hidden for members and shown for non-members.
        vipDescLayout.setVisibility(bookInfo.getIsMonthly() ? View.GONE : View.VISIBLE);
        vipDesc.setText(TextSpanUtils.isBlankString(bookInfo.getMonthlyDes()) ? activity.getString(R.string.string_no_data) : bookInfo.getMonthlyDes());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            if (isDialogShowing()) {
                reportClick("IF_READER_ALONE_BUY_CLOSE");
                dismissDialog();
            }
        } else if (v.getId() == R.id.ll_first_charge_preferential) {
            reportClick("IF_READER_ALONE_BUY_WELFARE");
            openRechargeCenter();
        } else if (v.getId() == R.id.ll_vip_desc) {
            FYUCenterService ucenterService = RouterServices.getUCenterService();
            if (ucenterService != null) {
                ucenterService.openVipEquity(activity);
            }
            // The event is chosen by comparing the shown description with a fixed literal, so it
            // depends on the exact text that getMonthlyDes supplied.
            if (vipDesc.getText().toString().trim().equals("免费")) {
                reportClick("IF_READER_ALONE_BUY_MEMBER_FREE");
            } else {
                reportClick("IF_READER_ALONE_BUY_MEMBER_DISCOUNT");
            }

        }
    }

    private void openRechargeCenter() {
        FYUCenterService ucenterService = RouterServices.getUCenterService();
        if (ucenterService != null) {
            ucenterService.openRechargeWithFinish(activity, true);
        }
    }

    /**
     * Has an effect only after showBuyChapter; before that bookInfo is null and this returns. A
     * member with isAutoOpen requests the book's directory with no callback and closes the dialog;
     * otherwise the stored account and flags are overwritten and the views refreshed.
     */
    public void updateUserInfo(UserInfo userInfo, boolean isAutoOpen) {
        if (bookInfo == null || bookInfo.getAccountInfo() == null) {
            return;
        }
        if (userInfo != null) {
            // "1" means member. A null value counts as not a member.
            boolean isMonthly = "1".equals(userInfo.isMonthly());
            if (isMonthly && isAutoOpen) {
                if (bookInfo != null && !TextSpanUtils.isBlankString(bookInfo.getBookId())) {
                    DownloadDirectoryManager.getInstance().requestDirectory(activity, bookInfo.getBookId(), false, null);
                }
                dismissDialog();
            } else {
                bookInfo.getAccountInfo().setBalance(Integer.valueOf(userInfo.getBalance()));
                bookInfo.getAccountInfo().setScrolls(Integer.valueOf(userInfo.getScrolls()));
                updateBalance(bookInfo);
                // The membership and first-recharge flags change only when the user's monthly
                // value is non-blank; otherwise the previous flags are kept.
                if (!TextSpanUtils.isBlankString(userInfo.isMonthly())) {
                    bookInfo.setIsMonthly(userInfo.isMonthly().equals("1"));
                    bookInfo.setIsFirstRecharge(userInfo.getIsFirstRecharge() == 1);
                    updateVipPriceStyle(bookInfo);
                    updateMonthlyDesc(bookInfo);
                }
                // Prices are recomputed last because the shown price, the button text and the
                // first-charge views all depend on the balances and flags just updated.
                updatePrices(bookInfo);
            }
        }
    }

    /**
     * A missing book or chapter id is sent as an empty string, url is always empty and type is
     * fixed. The same event name goes to both statistics reporters.
     */
    private void reportClick(String clickEvent) {
        Map<String, String> param = new HashMap<>();
        param.put("bookid", bookInfo != null && !TextSpanUtils.isBlankString(bookInfo.getBookId()) ? bookInfo.getBookId() : "");
        param.put("url", "");
        param.put("chapter", bookInfo != null && !TextSpanUtils.isBlankString(bookInfo.getChapterId()) ? bookInfo.getChapterId() : "");
        param.put("type", "bookDetail");
        EventStatistics.reportEvent(activity, clickEvent, param);
        StatisticsHelper.onEvent(activity, clickEvent);
    }
}
