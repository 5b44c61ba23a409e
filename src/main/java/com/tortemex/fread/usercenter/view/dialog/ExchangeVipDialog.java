/*
 * A bottom-sheet dialog that lets the user exchange a balance of book coins for a VIP package.
 * initContent reads an ExchangeInfoBean and a renewal flag from the arguments, shows the balance
 * and the reminder text, and builds a one-column list of packages. Tapping a package either posts
 * the exchange through ExchangeVipPresenter or sends the user to recharge. The presenter reports
 * back through the action callbacks, keyed by action name, which notify the host's Listener and
 * close the dialog on success.
 */
package com.tortemex.fread.usercenter.view.dialog;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.utils.ToastUtils;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.view.widget.BottomDialogFragment;
import com.talnoria.tapRead.view.widget.GridSpacingItemDecoration;
import com.tortemex.fread.commonlib.view.widget.MaxHeightScrollView;
import com.tortemex.fread.commonlib.view.widget.ScrollRecyclerView;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.SafeParseUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.ExchangePayAdapter;
import com.tortemex.fread.usercenter.model.ExchangeInfoBean;
import com.tortemex.fread.usercenter.mvp.presenter.ExchangeVipPresenter;

import app.router.RouterServices;
import statistics.EventStatistics;
import display.DensityUtils;
import mvp.Presenter;
import mvpview.ExchangeVipView;

import java.util.HashMap;

/**
 * 升级vip弹窗
 */

public class ExchangeVipDialog extends BottomDialogFragment implements View.OnClickListener, ExchangeVipView {
    /**
     * Callbacks to the host: onExchangeStart fires just before the request is posted, and the
     * other two fire from the presenter result callbacks.
     */
    public interface Listener {
        void onExchangeStart();
        void onExchangeSuccess();
        void onExchangeFailed();
    }

    /**
     * Created when the field is initialised so that createPresenters can return it; results come
     * back through onActionSuccess and onActionFailure.
     */
    private ExchangeVipPresenter presenter = new ExchangeVipPresenter(this);
    /**
     * Argument key for the Serializable ExchangeInfoBean read in initContent.
     */
    public static final String KEY_BUNDLE = "key_bundle";
    /**
     * Boolean argument key; when it is true, tapping any package only shows a toast and never
     * posts an exchange.
     */
    public static final String KEY_IS_RENEWAL = "isrenewal";

    // views
    private ImageView closeView;
    private TextView balanceView;
    private TextView rechargeView;
    private RecyclerView recyclerView;
    private ExchangePayAdapter payAdapter;

    //data
    private ExchangeInfoBean exchangeInfo;
    private boolean renewal;

    /**
     * Replaces the exchange data and renewal flag read from the arguments and rebuilds the balance
     * text.
     */
    public void setExchangeData(ExchangeInfoBean bean, boolean isRenewal) {
        this.exchangeInfo = bean;
        this.renewal = isRenewal;
        // balanceView is assigned only in initContent, so this call is valid only after the
        // content view has been built.
        showBalance(bean);
    }

    /**
     * Cleared in onDestroy so the host is not called after the dialog is gone.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismissDialog();
        } else if (v.getId() == R.id.tv_recharge) {
            openRecharge();
        }
    }

    private void initListeners() {
        closeView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        // payAdapter stays null when no exchange info arrived, because initRecyclerView runs only
        // for non-null data; close and recharge are still wired.
        if (payAdapter == null) {
            return;
        }
        payAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object data, int position) {
                if (presenter != null && data != null) {
                    ExchangeInfoBean.PayListBean bean = (ExchangeInfoBean.PayListBean) data;
                    if (renewal) {
                        ToastUtils.showToast(getString(R.string.fy_can_not_vip));
                    } else {
                        // The price string is parsed with a fallback of 0. For example, usercoin
                        // 500 with price "300" posts the exchange, while price "800" shows a toast
                        // and opens recharge; a null exchangeInfo also goes to recharge.
                        if (exchangeInfo != null && exchangeInfo.getUsercoin() >= SafeParseUtils.parseDoubleOr(bean.getPrice(), 0d)) {
                            if (listener != null) {
                                listener.onExchangeStart();
                            }
                            // The package id identifies the exchange; the outcome arrives under
                            // ACTION_POST_EXCHANGE_VIP.
                            presenter.postExchangeVip(bean.getId());
                        } else {
                            ToastUtils.showToast(getActivity().getString(R.string.fy_please_recharge));
                            openRecharge();
                        }
                    }
                }
            }
        });
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // The 10dp spacing is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, DensityUtils.dip2px(getActivity(), 10), false));
        // Needs a non-null exchangeInfo, which the only caller checks first.
        payAdapter = new ExchangePayAdapter(exchangeInfo.getPayList(), getActivity());
        recyclerView.setAdapter(payAdapter);
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{presenter};
    }

    @Override
    protected void initContent(View view, LayoutInflater inflater) {
        super.initContent(view, inflater);
        // Argument values set the initial state; setExchangeData can replace them later.
        if (getArguments() != null) {
            exchangeInfo = (ExchangeInfoBean) getArguments().getSerializable(KEY_BUNDLE);
            renewal = getArguments().getBoolean(KEY_IS_RENEWAL);
        }
        EventStatistics.onEvent(this, "IF_EXCHANGE_VIP_EXPOSE", new HashMap<>());
        MaxHeightScrollView scrollView = view.findViewById(R.id.scroll_view);
        closeView = view.findViewById(R.id.iv_close);
        balanceView = view.findViewById(R.id.tv_balance);
        rechargeView = view.findViewById(R.id.tv_recharge);
        recyclerView = (ScrollRecyclerView) view.findViewById(R.id.recycler_view);
        TextView reminderText = view.findViewById(R.id.tv_reminder);
        // Caps the scroll area at the screen height minus 10dp, so the sheet never fills the whole
        // screen.
        scrollView.setMaxHeight(DensityUtils.getScreenHeight(getActivity()) - DensityUtils.dip2px(getActivity(), 10));
        if (exchangeInfo != null) {
            showBalance(exchangeInfo);
            reminderText.setText(TextUtils.isEmpty(exchangeInfo.getDesc()) ? "" : exchangeInfo.getDesc());
            // An empty description hides the reminder instead of leaving a blank line.
            reminderText.setVisibility(TextUtils.isEmpty(exchangeInfo.getDesc()) ? View.GONE : View.VISIBLE);
            initRecyclerView();
        }
        // Runs after the adapter may have been created, so item clicks can be wired when data
        // exists.
        initListeners();
    }

    private void showBalance(ExchangeInfoBean bean) {
        // Built as balance label, spacer, coin count and coin unit.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.string_balance) + getActivity().getString(R.string.string_kongge2) + exchangeInfo.getUsercoin() + getActivity().getString(R.string.fy_book_coin));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_646977));
        // Colours characters 0 to 5; setSpan throws IndexOutOfBoundsException if the built text is
        // shorter than six characters.
        ssb.setSpan(redSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceView.setText(ssb);
    }

    private void openRecharge() {
        FYUCenterService fyUCenterService = RouterServices.getUCenterService();
        // When the router has no user-centre service, the tap does nothing.
        if (fyUCenterService != null) {
            fyUCenterService.openRechargeWithFinish(getActivity(), true);
        }
    }

    public void dismissDialog() {
        // Dismisses only while the host is alive and the dialog is showing, so a late success
        // callback or a second tap is ignored.
        if (getActivity() != null && !getActivity().isDestroyed() && getDialog() != null && getDialog().isShowing()) {
            super.dismissDialog();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_exchange_vip;
    }

    @Override
    public void onActionFailure(String action, int code, String msg) {
        // Only the exchange action is handled; on failure the dialog stays open and the host is
        // told.
        switch (action) {
            case "ACTION_POST_EXCHANGE_VIP":
                if (listener != null) {
                    listener.onExchangeFailed();
                }
                break;
        }
    }

    @Override
    public void onActionCancel(String action) {

    }

    @Override
    public void onActionSuccess(String action, Object data) {
        switch (action) {
            case "ACTION_POST_EXCHANGE_VIP":
                // On success: toast, notify the host, then close.
                ToastUtils.showToast(getActivity().getString(R.string.fy_purchase_success));
                if (listener != null) {
                    listener.onExchangeSuccess();
                }
                dismissDialog();
                break;
        }
    }

    public void onActionFinished(String action, boolean success) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("onDestory", "onDestory");
        if (listener != null) {
            listener = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("onPause", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("onStop", "onStop");
    }
}
