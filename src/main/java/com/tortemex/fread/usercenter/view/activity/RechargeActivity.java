/*
 * Runs the recharge screen: every onResume asks RechargePresenter for the price list, and
 * onDataLoaded binds the title, balance, reminder and price grid and chooses a selected price. The
 * user picks WeChat or Alipay through payType, then either taps a price, which submits at once, or
 * taps the submit button. submitRecharge requests order data for the selected price. The presenter
 * answers through startWechatPay or startAliPay, which hand the order to the matching payment SDK,
 * and through showLoading, which shows or hides the loading dialog. The empty layout shows loading
 * until the first result, then resets or shows an empty or error state with a tap to retry.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.PayInfo;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.LoadingDialog;
import com.tortemex.fread.commonlib.view.widget.NoScrollGridView;
import com.tortemex.fread.commonlib.view.widget.SingleClickListener;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.fread.usercenter.FYUCenterApplication;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.RechargePriceAdapter;
import com.tortemex.fread.usercenter.model.RechargeInfoBean;
import com.tortemex.fread.usercenter.presenter.RechargePresenter;
import com.tortemex.fread.usercenter.utils.AliPayHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.AppContextHolder;
import mvp.Presenter;
import payment.PayCallback;
import contract.RechargeView;

public class RechargeActivity extends BaseFragmentActivity implements RechargeView {
    private TextView titleText;
    private TextView balanceText;
    private NoScrollGridView priceGridView;
    private ImageView wxSelectIcon;
    private ImageView aliSelectIcon;
    private TextView reminderText;
    private TextView submitButton;
    private EmptyLayout emptyLayout;
    private NestedScrollView scrollView;
    private RechargePriceAdapter priceAdapter;

    private RechargeInfoBean rechargeInfo;
    /**
     * Price item sent with the next order; null when the list is empty or not yet loaded.
     */
    private RechargeInfoBean.PriceItem selectedPriceItem;
    private RechargePresenter presenter = new RechargePresenter(this);
    private int payType = 0; //0 wx 1 ali
    private boolean finishAfterPay = false; // 支付完以后是否结束本页
    /**
     * Price string preferred when no earlier selection survives a reload; it is compared with
     * equals against each item's getPrice().
     */
    private String defaultPrice = "30";

    public static final String EXTRA_IS_FINISH = "INTENT_KEY_IS_FINISH";
    /**
     * Read once when the class is loaded, and used both to register with the WeChat API and as
     * PayReq.appId.
     */
    private static String wxAppId = AppConstants.getPushToken();
    private LoadingDialog loadingDialog;


    /**
     * With no selection an empty price string is sent. payType 0 calls the WeChat order request,
     * and any other value calls the Alipay one.
     */
    private void submitRecharge() {
        if (payType == 0) {
            presenter.getWxPayInfo(selectedPriceItem != null ? selectedPriceItem.getPrice() :"");
        } else {
            presenter.getAliPayInfo("1",selectedPriceItem != null ? selectedPriceItem.getPrice() : "");
        }
    }

    private void loadRechargeInfo() {
        presenter.getRechargeInfo();
    }

    /**
     * Does nothing before the first load. A non-blank active description replaces the default
     * title. An earlier selection is kept if the new list still contains it; otherwise the first
     * item is chosen, unless an item priced exactly "30" exists. E.g. prices 6, 30, 50 select 30;
     * prices 6, 50 select 6; a null or empty list clears the selection.
     */
    private void bindRechargeInfo() {
        if (rechargeInfo == null) {
            return;
        }
        if (!TextFormatUtils.isBlank(rechargeInfo.getActiveDescv())) {

            titleText.setText(TextUtils.isEmpty(rechargeInfo.getActiveDescv()) ? "" : rechargeInfo.getActiveDescv());
        } else {
            titleText.setText(getResources().getString(R.string.fy_recharge_title));
        }
        balanceText.setText(TextUtils.isEmpty(rechargeInfo.getBalance()) ? "0" : rechargeInfo.getBalance());
        // The adapter gets the same list that the grid click handler indexes, so a grid position
        // maps to the same item in both.
        priceAdapter.setPriceItems(rechargeInfo.getPriceList());
        if (rechargeInfo.getPriceList() != null && rechargeInfo.getPriceList().size() > 0) {
            if (selectedPriceItem == null || !rechargeInfo.getPriceList().contains(selectedPriceItem)) {
                selectedPriceItem = rechargeInfo.getPriceList().get(0);
                for (RechargeInfoBean.PriceItem item : rechargeInfo.getPriceList()) {
                    if (item != null && !TextUtils.isEmpty(item.getPrice())) {
                        if (item.getPrice().equals(defaultPrice)) {
                            selectedPriceItem = item;
                            break;
                        }
                    }
                }
            }
        } else {
            selectedPriceItem = null;
        }
        // Setting the selection and then notifying redraws the grid with the new highlight.
        priceAdapter.setSelectedItem(selectedPriceItem);
        priceAdapter.notifyDataSetChanged();
        reminderText.setText(!TextUtils.isEmpty(rechargeInfo.getReminder()) ? rechargeInfo.getReminder() : "");
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{presenter};
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_user_activity_recharge_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Status-bar setup is wrapped so that an exception there is only printed and activity
            // creation continues.
            ImmersionBar.with(this).transparentStatusBar().keyboardEnable(true, 32).fitsSystemWindows(false).init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        // Defaults to false when the Intent lacks the extra, so the screen stays open after a
        // successful payment.
        finishAfterPay = getIntent().getBooleanExtra(EXTRA_IS_FINISH, false);
        loadingDialog = new LoadingDialog(this);
        // The dialog is only created and given its message here; showLoading decides when it
        // appears.
        loadingDialog.showMessage(AppContextHolder.context.getString(R.string.fy_obtaining_order_information), false);

        titleText = (TextView) findViewById(R.id.nva_title);
        titleText.setTextColor(Color.WHITE);
        titleText.setText(getResources().getString(R.string.fy_recharge_title));

        findViewById(R.id.nva_back).setVisibility(View.GONE);
        ImageView backWhiteIcon = (ImageView) findViewById(R.id.nva_back_white);
        backWhiteIcon.setVisibility(View.VISIBLE);
        backWhiteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avoids calling finish again on repeated taps while the activity is already
                // closing.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        balanceText = (TextView) findViewById(R.id.tv_user_balance);

        priceGridView = (NoScrollGridView) findViewById(R.id.price_grid_view);
        priceAdapter = new RechargePriceAdapter();
        priceGridView.setAdapter(priceAdapter);
        priceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the list last bound by bindRechargeInfo, since the adapter
                // holds that same list.
                selectedPriceItem = rechargeInfo.getPriceList().get(position);
                priceAdapter.setSelectedItem(selectedPriceItem);
                priceAdapter.notifyDataSetChanged();
                //选择了价格 直接触发支付
                submitRecharge();
            }
        });

        wxSelectIcon = (ImageView) findViewById(R.id.wx_pay_right_icon);
        aliSelectIcon = (ImageView) findViewById(R.id.ali_pay_right_icon);
        // WeChat starts selected to match payType's initial value of 0; each channel row below
        // updates both icons and payType together.
        wxSelectIcon.setSelected(true);
        aliSelectIcon.setSelected(false);
        findViewById(R.id.rl_wx_pay_root).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                wxSelectIcon.setSelected(true);
                aliSelectIcon.setSelected(false);
                payType = 0;
            }
        });
        findViewById(R.id.rl_ali_pay_root).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                wxSelectIcon.setSelected(false);
                aliSelectIcon.setSelected(true);
                payType = 1;
            }
        });
        reminderText = (TextView) findViewById(R.id.tv_reminder);
        submitButton = (TextView) findViewById(R.id.tv_recharge_submit);
        submitButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                submitRecharge();
            }
        });
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                loadRechargeInfo();
            }
        });
        // Stays in the loading state until onDataLoaded or onLoadError changes it; the retry click
        // above runs the same load as onResume.
        emptyLayout.showLoading();
        // Writes false under KeyFirstChargeClicked each time the views are set up.
        PrefUtils.putBoolean("KeyFirstChargeClicked",false);
    }

    @Override
    public void onMessage(String toastMsg) {

    }

    @Override
    public void showLoading(String desc, boolean status) {
        if (status) {
            // The isShowing checks keep repeated calls from showing or dismissing twice; after
            // onDestroy the dialog is null and calls do nothing.
            if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }
        } else if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            // Dismissed and cleared so later showLoading calls find null and skip the dialog.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Pairs with the ImmersionBar init in onCreate.
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, including the first start and coming back
        // from a payment app, so the balance and prices are fetched again.
        loadRechargeInfo();
    }

    /**
     * 启动支付宝支付
     */
    @Override
    public void startAliPay(PayInfoData.PayInfoNew data) {
        // A null order means no order data was obtained; a toast is shown and no payment starts.
        if (data == null) {
            ToastUtils.showToast(FYUCenterApplication.application.getResources().getString(R.string.fy_order_fail));
            return;
        }
        AliPayHelper payHelper = new AliPayHelper(this, new PayCallback() {
            @Override
            public void onPayFailure(String from, String type, String data) {
                //"6001" 为取消支付
                if ("6001".equals(type)) {
                    ToastUtils.showToast(FYUCenterApplication.application.getResources().getString(R.string.fy_recharge_cancel));
                } else {
                    ToastUtils.showToast(FYUCenterApplication.application.getResources().getString(R.string.fy_recharge_fail));
                }
            }

            @Override
            public void onPaySuccess(String from, String type) {
                // With finishAfterPay set, the screen closes before the success toast; otherwise
                // it stays open and the next onResume reloads the balance.
                if (finishAfterPay) {
                    finish();
                }
                ToastUtils.showToast(FYUCenterApplication.application.getResources().getString(R.string.fy_recharge_success));
            }
        });
        payHelper.pay(data);
    }

    @Override
    public void onDataLoaded(String from, Object data) {
        // Null data shows the empty state; otherwise the bean is bound before the empty layout is
        // reset.
        if (data == null) {
            emptyLayout.showEmpty();
        } else {
            rechargeInfo = (RechargeInfoBean) data;
            bindRechargeInfo();
            emptyLayout.reset();
        }
    }

    @Override
    public void onLoadError(String from, int statusCode, String msg) {
        // Shows the error state only if nothing was loaded before, so a failed reload keeps the
        // earlier prices on screen.
        if (rechargeInfo == null) {
            emptyLayout.showError();
        }
    }

    @Override
    public void startWechatPay(final PayInfo payInfo) {
        if (payInfo == null) {
            ToastUtils.showToast(FYUCenterApplication.application.getResources().getString(R.string.fy_order_fail));
            return;
        }
        // Created without an app id, which registerApp below supplies from wxAppId; declared final
        // because the delayed Runnable uses it.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp(wxAppId);
        // The request is built and sent 200 ms later on the view's thread, after registerApp has
        // been called.
        titleText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 请求支付的参数
                PayReq request = new PayReq();
                // appId comes from wxAppId, the id registered above, while the remaining fields
                // are copied unchanged from the order data.
                request.appId = wxAppId;
                request.partnerId = payInfo.getPartnerid();
                request.prepayId = payInfo.getPrepayid();
                request.nonceStr = payInfo.getNoncestr();
                request.timeStamp = payInfo.getTimestamp();
                request.packageValue = payInfo.getPackageValue();
                request.sign = payInfo.getSign();
                msgApi.sendReq(request);
            }
        }, 200);
    }
}
