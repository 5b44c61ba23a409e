/*
 * Requests newbie data through NewbieRequest and passes the outcome to the attached ApiListener
 * under "API_GET_NEW_BIE". cancel stops the most recent request, which is held in newBieRequest
 * and replaced on each call.
 */
package com.tortemex.android.presenter;

import app.api.NewbieRequest;

import com.tortemex.android.model.GetNewBieBean;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;

import api.ApiListener;

public class NewBiePresenter extends BasePresenter<ApiListener> implements Cancelable {

    private com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider;
    private NewbieRequest newBieRequest;

    public NewBiePresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void cancel() {
        if (newBieRequest != null)
            newBieRequest.cancelRequest();
    }

    public void requestNewBie() {
        newBieRequest = new NewbieRequest();
        newBieRequest.loadNewbieBound(lifecycleProvider, new JsonResultCallback<GetNewBieBean>() {

            @Override
            public void onFailed(int code, String desc) {
                LogUtils.logError("code:" + code);
                LogUtils.logError("desc:" + desc);
                if (isViewAttached()) {
                    getView().onFailure("API_GET_NEW_BIE", code, desc);
                }
            }

            @Override
            public void onCancelTask() {
                LogUtils.logRequestEnd();
                if (isViewAttached()) {
                    getView().onCancel("API_GET_NEW_BIE");
                }
            }

            @Override
            public void onSuccess(GetNewBieBean bean) {
                // The request end is logged here and on cancel, but not on failure.
                LogUtils.logRequestEnd();
                if (!isViewAttached()) {
                    return;
                }
                // A null bean triggers no callback at all, so in that case the view receives
                // neither success nor failure.
                if (bean != null) {
                    getView().onSuccess("API_GET_NEW_BIE", bean);
                }
            }
        });
    }
}
