/*
 * Fetches exchange offer data and reports it to an attached VipActionView. postExchangeInfo
 * creates an ExchangeInfoRequest and sends it tied to the lifecycle provider. Each callback
 * reports under the tag ACTION_POST_EXCHANGE_INFO, and only while a view is attached. cancel stops
 * the request held in infoRequest, which is the most recently sent one.
 */
package com.tortemex.fread.usercenter.mvp.presenter;

import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.usercenter.model.ExchangeInfoBean;
import com.tortemex.mvp.BasePresenter;

import request.ExchangeInfoRequest;
import contract.VipActionView;

public class ExchangeInfoPresenter extends BasePresenter<VipActionView> implements Cancelable {
    private com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider;
    private ExchangeInfoRequest infoRequest;
    public ExchangeInfoPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void cancel() {
        if (infoRequest != null) {
            infoRequest.cancelRequest();
        }
    }

    public void postExchangeInfo() {
        // Each call replaces infoRequest, so a later cancel reaches only this newest request and
        // not earlier ones still running.
        infoRequest = new ExchangeInfoRequest();
        infoRequest.send(lifecycleProvider, new JsonResultCallback<ExchangeInfoBean>() {

            @Override
            public void onCancelTask() {
                LogUtils.logMethod();
                if(isViewAttached()){
                    getView().onRequestCancel("ACTION_POST_EXCHANGE_INFO");
                }
            }

            @Override
            public void onFailed(int status, String desc) {
                LogUtils.log("code:" + status);
                LogUtils.log("desc:" + desc);
                if(isViewAttached()){
                    getView().onRequestError("ACTION_POST_EXCHANGE_INFO",status,desc);
                }
            }

            @Override
            public void onSuccess(ExchangeInfoBean result) {
                LogUtils.logMethod();
                if(isViewAttached()){
                    // A null bean is reported as an error with status 0 and an empty description,
                    // so the view never receives a null success result.
                    if(result != null){
                        getView().onRequestSuccess("ACTION_POST_EXCHANGE_INFO",result);
                    }else{
                        getView().onRequestError("ACTION_POST_EXCHANGE_INFO",0,"");
                    }
                }
            }
        });
    }
}
