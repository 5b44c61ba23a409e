/*
 * Sends the exchange request for a chosen pay option and reports the outcome to an attached
 * ExchangeVipView under the tag ACTION_POST_EXCHANGE_VIP. The raw JsonElement response is passed
 * on unparsed. cancel stops the request held in exchangeRequest.
 */
package com.tortemex.fread.usercenter.mvp.presenter;

import com.melrevia.common.utils.ToastUtils;
import com.google.gson.JsonElement;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;

import request.ExchangeVipRequest;
import mvpview.ExchangeVipView;

public class ExchangeVipPresenter extends BasePresenter<ExchangeVipView> implements Cancelable{
    private com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider;
    private ExchangeVipRequest exchangeRequest;
    public ExchangeVipPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void cancel() {
        if (exchangeRequest != null) {
            exchangeRequest.cancelRequest();
        }
    }

    /**
     * payId goes into the ExchangeVipRequest. Each call replaces exchangeRequest, so cancel only
     * reaches the latest request.
     */
    public void postExchangeVip(int payId) {
        exchangeRequest = new ExchangeVipRequest(payId);
        exchangeRequest.send(lifecycleProvider, new JsonResultCallback<JsonElement>() {
            @Override
            public void onCancelTask() {
                LogUtils.logMethod();
                if(isViewAttached()){
                    getView().onActionCancel("ACTION_POST_EXCHANGE_VIP");
                }
            }

            @Override
            public void onFailed(int status, String desc) {
                LogUtils.log("code:" + status);
                LogUtils.log("desc:" + desc);
                if(isViewAttached()){
                    // The server's failure text is shown as a toast before the view is told, and
                    // only while a view is attached.
                    ToastUtils.showToast(desc);
                    getView().onActionFailure("ACTION_POST_EXCHANGE_VIP",status,desc);
                }
            }

            @Override
            public void onSuccess(JsonElement result) {
                LogUtils.logMethod();
                if(isViewAttached()){
                    // Unlike ExchangeInfoPresenter, this passes a null result on as a success, so
                    // the view must handle null.
                    getView().onActionSuccess("ACTION_POST_EXCHANGE_VIP",result);
                }
            }
        });
    }
}
