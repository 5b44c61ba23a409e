/*
 * Requests a new order for a product and payment point, then hands the resulting GenerateOrderBean
 * to an attached VipActionView under the tag ACTION_POST_GENERATE_ORDER. The request is built from
 * productId and payPointFlag. cancel stops the request held in orderRequest.
 */
package com.tortemex.fread.usercenter.mvp.presenter;

import android.content.Context;

import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.usercenter.model.GenerateOrderBean;
import com.tortemex.mvp.BasePresenter;

import request.GenerateOrderRequest;
import contract.VipActionView;

public class GenerateOrderPresenter extends BasePresenter<VipActionView> implements Cancelable {
    private com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider;
    private GenerateOrderRequest orderRequest;

    public GenerateOrderPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void cancel() {
        if (orderRequest != null) {
            orderRequest.cancelRequest();
        }
    }

    public void postGenerateOrder(Context context, String productId, String payPointFlag) {
        // Replaces orderRequest on every call, so cancel only affects the most recent order
        // request.
        orderRequest = new GenerateOrderRequest(productId,payPointFlag);
        orderRequest.send(lifecycleProvider, new JsonResultCallback<GenerateOrderBean>() {

            @Override
            public void onCancelTask() {
                LogUtils.logMethod();
                if(isViewAttached()){
                    getView().onRequestCancel("ACTION_POST_GENERATE_ORDER");
                }
            }

            @Override
            public void onFailed(int status, String desc) {
                LogUtils.log("code:" + status);
                LogUtils.log("desc:" + desc);
                // Failures are only logged. The result of the attachment check is discarded, so
                // the view gets no error callback.
                isViewAttached();
            }

            @Override
            public void onSuccess(GenerateOrderBean result) {
                LogUtils.logMethod();
                // A null result or a detached view ends silently, with no callback to the view.
                if(isViewAttached() && result != null){
                    getView().onRequestSuccess("ACTION_POST_GENERATE_ORDER",result);
                }
            }
        });
    }
}
