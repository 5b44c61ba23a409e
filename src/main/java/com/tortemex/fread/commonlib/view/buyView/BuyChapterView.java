/*
 * Drives a paid-chapter purchase panel inside a supplied root view. The constructor hides it; show
 * fills in title, price and balance, looks up the balance and recharge views, wires every button
 * and works out whether the recharge entry is visible. setBookInfo later refreshes the balance
 * text and recharge state from new account data, but relies on the views that show looked up, so
 * show must run first. Purchase clicks go to the BuyChapterListener; the recharge click logs
 * statistics and opens the recharge screen through the router service.
 */
package com.tortemex.fread.commonlib.view.buyView;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.ChargeDialogUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import app.router.RouterServices;
import statistics.EventStatistics;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 付费章节
 *
 */

public class BuyChapterView {
    private BuyChapterListener listener;
    protected View rootView;
    private TextView balanceView;
    protected Activity activity;

    private LinearLayout chargeLayout;
    private TextView chargeTextView;
    private BookInfo bookInfo;
    /**
     * Chooses the recharge label and whether the recharge entry stays visible when funds suffice;
     * the recharge click handler reads this field at click time.
     */
    private boolean comicMode;

    public BuyChapterView(Activity activity, View rootView, BuyChapterListener listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        // The panel starts hidden until show is called.
        hide();
    }

    /**
     * Compares chapter price with coins plus scrolls; e.g. price 50, balance 30, scrolls 10 gives
     * 50 > 40, so the recharge entry shows. With price 40 it is not greater, so novels get
     * INVISIBLE (space kept) and comics still VISIBLE. Missing book or account info counts every
     * value as 0.
     */
    private void updateChargeState() {
        chargeTextView.setText(comicMode ? activity.getString(R.string.fy_first_charge_gift) : activity.getString(R.string.fy_immediate_recharge));
        int chapterPrice = bookInfo != null ? bookInfo.getChapterPrice() : 0;
        // 自己的书币余额
        int balance = bookInfo != null && bookInfo.getAccountInfo() != null ? bookInfo.getAccountInfo().getBalance() : 0;
        // 自己的卷数余额
        int scrolls = bookInfo != null && bookInfo.getAccountInfo() != null ? bookInfo.getAccountInfo().getScrolls() : 0;

        if(chapterPrice > balance + scrolls) {
            chargeLayout.setVisibility(View.VISIBLE);
        } else {
            //漫画默认支付引导
            chargeLayout.setVisibility(comicMode ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }


    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void clearBackground() {
        rootView.findViewById(R.id.fy_buy_chapter_layout_parent).setBackgroundColor(Color.TRANSPARENT);
    }

    public boolean isVisible() {
        // Safe to call with a null root view, unlike the other methods, which dereference it
        // directly.
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * The info is stored even when the method returns early, so getBookInfo reflects it either
     * way.
     */
    public void setBookInfo(BookInfo info, boolean force, boolean comicMode) {
        this.bookInfo = info;

        // Without account info nothing on screen changes; the balance and recharge state from the
        // previous update remain.
        if(bookInfo == null || bookInfo.getAccountInfo() == null) {
            return;
        }

        // comicMode changes only when force is set, which also changes what a later recharge click
        // does.
        if(force) {
            this.comicMode = comicMode;
        }

        balanceView.setText(bookInfo != null && bookInfo.getAccountInfo() != null ? Html.fromHtml(bookInfo.getBalanceStr()) : "");
        updateChargeState();
    }

    public void setBackground() {
        rootView.findViewById(R.id.fy_buy_chapter_layout_parent).setBackgroundColor(rootView.getContext().getResources().getColor(R.color.buy_view_bg_color));
    }

    public void show(final BookInfo info, boolean comicMode) {
        this.bookInfo = info;
        this.comicMode = comicMode;

        StatisticsHelper.trackEvent(activity, "IF_BOOK_SHOW_BUY_CHAPTER_CLICK");
        rootView.setVisibility(View.VISIBLE);
        // Zero when no info is given, and shown as the price text.
        final int price = info != null ? info.getChapterPrice() : 0;
        ((TextView) rootView.findViewById(R.id.fy_buy_chapter_layout_tv_title)).setText((info == null || TextSpanUtils.isBlankString(info.getChapterName())) ? "" : info.getChapterName().replace(" ", ""));
        ((TextView) rootView.findViewById(R.id.fy_buy_chapter_layout_tv_price))
                .setText(String.valueOf(price) + AppContextHolder.context.getString(R.string.fy_book_coin_or_scroll));
        // Kept in a field so setBookInfo can refresh the balance later.
        balanceView = (TextView) rootView.findViewById(R.id.fy_buy_chapter_layout_tv_balance);
        balanceView.setText((info == null || info.getAccountInfo() == null) ? "" : Html.fromHtml(info.getBalanceStr()));

        final CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.fy_buy_chapter_layout_cb);
        final View buyBatchButton = rootView.findViewById(R.id.fy_buy_chapter_layout_btn_buy_batch);
        // The needSign flag is the checkbox state at the moment of the click, not when the panel
        // was shown.
        rootView.findViewById(R.id.fy_buy_chapter_layout_btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.trackEvent(activity, "IF_BOOK_BUY_CHAPTER_CLICK");
                listener.onBuy(info.getChapterNum(), info.getChapterId(), checkBox.isChecked());
            }
        });

        //去充值
        chargeLayout = (LinearLayout) rootView.findViewById(R.id.fy_buy_chapter_layout_btn_charge);
        chargeTextView = (TextView) rootView.findViewById(R.id.tv_charge);
        // Must run after chargeLayout and chargeTextView are looked up, since it writes to both.
        updateChargeState();

        // Type 1 hides batch purchase; this code has no path that makes the button visible again.
        if(bookInfo != null && bookInfo.getType() == 1) {
            buyBatchButton.setVisibility(View.GONE);
        }

        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field, not the show parameter, so a forced setBookInfo after show
                // changes which statistics are logged.
                if(BuyChapterView.this.comicMode) {
                    Map<String,String> params = new HashMap<>();
                    params.put("bookid",info != null && info.getBookId() != null ? info.getBookId() : "");
                    params.put("url","");
                    params.put("chapter","");
                    params.put("type","comicDetail");
                    StatisticsHelper.trackEvent(activity, "IF_COMIC_READ_BUY_WELFARE");
                    EventStatistics.logEvent(this , "IF_COMIC_READ_BUY_WELFARE" , params);
                } else {
                    StatisticsHelper.trackEvent(activity, "IF_BOOK_BUY_CHAPTER_RECHANGE_CLICK");
                }
                // A missing service skips opening the recharge screen, but the pending charge
                // dialog is still marked.
                FYUCenterService service = RouterServices.getUCenterService();
                if(service != null) {
                    service.openRechargeWithFinish(activity, true);
                }
                ChargeDialogUtils.markPendingShow();
            }
        });
        buyBatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.trackEvent(activity, "IF_BOOKSTORE_BATCH_CLICK");
                // Batch purchase is requested with an empty id string.
                listener.onBatchBuy("");
            }
        });
        rootView.findViewById(R.id.fy_buy_chapter_close_view).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                StatisticsHelper.trackEvent(activity, "IF_BOOKSTORE_CLOSE_CHAPTER_CLICK");
                // Closing only hides the panel; the handlers stay attached until the next show
                // replaces them.
                hide();
            }
        });
    }
}
