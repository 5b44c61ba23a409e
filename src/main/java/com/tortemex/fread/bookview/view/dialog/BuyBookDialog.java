/*
 * Shows a full-book purchase sheet. showBuyBook displays the dialog, fills in the title, the price
 * and the account's coin and scroll balances from an AccountInfo, and wires the recharge and buy
 * buttons with that call's values. Buying builds a BuyBookRequest for the book id. Its callback
 * toasts the error text on failure, or logs a success event, dismisses and toasts on success.
 * Recharge opens the account's recharge URL as a web page and then marks the charge dialog as
 * pending.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.request.BuyBookRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.framework.utils.ChargeDialogUtils;

import callback.RequestCallback;
import app.AppContextHolder;

public class BuyBookDialog extends BaseDialog {
    protected AppCompatActivity activity;

    public BuyBookDialog(AppCompatActivity activity) {
        super(activity, R.style.dialog_bg_blank);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_buy_book_layout);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.fy_buy_book_layout_btn_blank)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        // 拦截底部区域的点击，避免关闭弹框
        findViewById(R.id.fy_buy_book_layout_bottom_view)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        // afterCreate is called only once the layout and both click listeners are in place.
        super.afterCreate(savedInstanceState);
    }

    /**
     * 显示弹框
     */
    public void showDialog() {
        show();
    }

    /**
     * 查询弹框状态
     */
    public boolean isDialogShowing() {
        return isShowing();
    }

    public void showBuyBook(final String bookId, String title, final int bookPrices, AccountInfo account) {
        StatisticsHelper.onEvent(activity, "IF_BOOK_SHOW_BUY_BOOK_CLICK");
        // show() must come before any findViewById here: the first show triggers onCreate, which
        // sets the layout, so lookups on a fresh dialog would otherwise return null.
        show();

        // account is dereferenced without a check, so it must be non-null; its values are copied
        // into finals so the listeners below can use them.
        final int balance = account.getBalance();
        final int scrolls = account.getScrolls();
        final String rechargeUrl = account.getRechargeUrl();
        // 标题
        TextView titleText = findViewById(R.id.fy_buy_book_layout_tv_title);
        titleText.setText(title);
        // 价格
        TextView priceText = findViewById(R.id.fy_buy_book_layout_tv_price);
        priceText.setText(bookPrices + AppContextHolder.context.getString(R.string.fy_book_coin));
        // 余额
        TextView balanceText = findViewById(R.id.fy_buy_book_layout_tv_balance);
        balanceText.setText(balance + AppContextHolder.context.getString(R.string.fy_book_coin)
                + " "
                + scrolls + AppContextHolder.context.getString(R.string.fy_book_scroll));
        // 充值
        Button btnCharge = findViewById(R.id.fy_buy_book_layout_btn_charge);
        // Only coins are compared, not scrolls: price 100 with balance 80 shows the charge button
        // even if scrolls are 50, while price 80 with balance 80 hides it. INVISIBLE keeps the
        // button's layout space.
        if (bookPrices > balance) {
            btnCharge.setVisibility(View.VISIBLE);
        } else {
            btnCharge.setVisibility(View.INVISIBLE);
        }
        // Listeners are replaced on every showBuyBook call, so they always use the latest bookId
        // and rechargeUrl.
        btnCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.onEvent(activity, "IF_BOOK_BUY_BOOK_RECHANGE_CLICK");
                gotoRechargeCenter();
            }

            private void gotoRechargeCenter() {
                // The web page is opened before the charge dialog is marked pending, and this
                // sheet itself stays open.
                AppConstants.openWebPage(activity, rechargeUrl, AppConstants.TYPE_RECHARGE, true);
                ChargeDialogUtils.markPendingShow();
            }
        });
        findViewById(R.id.fy_buy_book_layout_btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击购买
                StatisticsHelper.onEvent(activity, "IF_BOOK_BUY_BOOK_CLICK");
                purchaseBook(bookId);
            }
        });
    }

    /**
     * The dialog is dismissed only in onSuccess, so after a failure the toast shows the error and
     * the user can retry from the same sheet.
     */
    private void purchaseBook(final String bookId) {
        new BuyBookRequest(bookId, activity, new RequestCallback() {
            @Override
            public void onFail(String errorMsg) {
                CommonUtils.showToast(errorMsg, false);
            }

            @Override
            public void onSuccess(Object object) {
                StatisticsHelper.onEvent(activity, "IF_BOOK_BUY_BOOK_SUC_CLICK");
                dismiss();
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_purchase_success), false);
            }
        });
    }

}
