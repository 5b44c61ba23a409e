/*
 * Fetches the recharge options and the payment payload for each pay method for the recharge
 * screen, and passes each result to the attached RechargeView. Each public method builds one
 * request against the API host with the shared headers. It binds the request to the lifecycle
 * given at construction and handles the outcome in a JsonResultCallback. Each callback method
 * first checks isViewAttached, so a response that arrives after the view detaches is dropped. The
 * two payment calls bracket their request with showLoading true and then false, each under its own
 * tag string.
 */
package com.tortemex.fread.usercenter.presenter;

import com.melrevia.common.utils.ToastUtils;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.model.PayInfo;
import com.tortemex.fread.usercenter.model.RechargeInfoBean;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;
import contract.RechargeView;

import java.util.TreeMap;

public class RechargePresenter extends BasePresenter<RechargeView> {

    /**
     * Passed to bindLifecycle on every request and held for the presenter's lifetime.
     */
    private LifecycleProvider lifecycle;

    public RechargePresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    //获取充值数据
    public void getRechargeInfo() {

        // No loading indicator is shown for this request; the view gets the tag string with each
        // outcome so it can match the result to this call.
        new RequestBuilder().tag("ACTION_GET_RECHARGE_DATE").get()
                .baseUrl(AppConstants.getApiHost()).path("/api/recharge/getRechargeInfo")
                .headers(RequestHeaders.getHeaders())
                .bindLifecycle(lifecycle)
                .build()
                .execute(new JsonResultCallback<RechargeInfoBean>() {

                    @Override
                    public void onCancelTask() {
                        // A cancelled request reaches the view as onMessage with the tag, not as
                        // an error.
                        if (isViewAttached()) {
                            getView().onMessage("ACTION_GET_RECHARGE_DATE");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (isViewAttached()) {
                            getView().onLoadError("ACTION_GET_RECHARGE_DATE", code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(RechargeInfoBean rechargeInfoBean) {
                        if (isViewAttached()) {
                            getView().onDataLoaded("ACTION_GET_RECHARGE_DATE", rechargeInfoBean);
                        }
                    }
                });
    }

    //获取微信充值token
    public void getWxPayInfo(String id) {

        if (isViewAttached()) {
            getView().showLoading("ACTION_GET_RECHARGE_WX_INFO", true);
        }

        // TreeMap keeps the parameters in sorted key order, so "appPackage" comes before "id"
        // wherever the parameters are iterated.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("id", id);
        params.put("appPackage", "QQXS");
        new RequestBuilder().tag("ACTION_GET_RECHARGE_WX_INFO").post()
                .baseUrl(AppConstants.getApiHost()).path("api/recharge/getOwnedWxPayInfo")
                .params(params)
                .headers(RequestHeaders.getHeaders())
                .bindLifecycle(lifecycle)
                .build()
                .execute(new JsonResultCallback<PayInfo>() {

                    @Override
                    public void onCancelTask() {
                        if (isViewAttached()) {
                            getView().showLoading("ACTION_GET_RECHARGE_WX_INFO", false);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (isViewAttached()) {
                            // The server message is shown as a toast only while the view is
                            // attached, and then the spinner is cleared.
                            ToastUtils.showToast(msg);
                            getView().showLoading("ACTION_GET_RECHARGE_WX_INFO", false);
                        }
                    }

                    @Override
                    public void onSuccess(PayInfo result) {
                        if (isViewAttached()) {
                            // The payload goes to the view before the spinner is cleared, the
                            // reverse of the order on the Alipay success path.
                            getView().startWechatPay(result);
                            getView().showLoading("ACTION_GET_RECHARGE_WX_INFO", false);
                        }
                    }
                });

    }

    //获取支付宝充值token
    public void getAliPayInfo(String type, String id) {

        // Same spinner bracketing as the WeChat call, under its own tag so the two can be told
        // apart.
        if (isViewAttached()) {
            getView().showLoading("ACTION_GET_RECHARGE_ALI_INFO", true);
        }

        TreeMap<String, Object> params = new TreeMap<>();
        params.put("type", type);
        params.put("id", id);
        new RequestBuilder().tag("ACTION_GET_RECHARGE_ALI_INFO").post()
                .baseUrl(AppConstants.getApiHost()).path("/api/user/getALiPayInfo")
                .params(params)
                .headers(RequestHeaders.getHeaders())
                .bindLifecycle(lifecycle)
                .build()
                .execute(new JsonResultCallback<PayInfoData>() {

                    @Override
                    public void onCancelTask() {
                        if (isViewAttached()) {
                            getView().showLoading("ACTION_GET_RECHARGE_ALI_INFO", false);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (isViewAttached()) {
                            ToastUtils.showToast(msg);
                            getView().showLoading("ACTION_GET_RECHARGE_ALI_INFO", false);
                        }
                    }

                    @Override
                    public void onSuccess(PayInfoData payInfoData) {
                        if (isViewAttached()) {
                            getView().showLoading("ACTION_GET_RECHARGE_ALI_INFO", false);
                            // A null response passes null to startAliPay instead of throwing, so
                            // the view must accept a null payment payload.
                            getView().startAliPay(payInfoData == null ? null : payInfoData.getPayInfo());
                        }
                    }
                });

    }
}
