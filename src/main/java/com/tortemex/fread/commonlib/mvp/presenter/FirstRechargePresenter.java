/*
 * Asks the server whether the user is making a first purchase of book coins and reports the
 * outcome to an attached FirstRechargeView under the action key "ACTION_POST_IS_FIRST_RECHARGE".
 * Each call to loadFirstRechargeStatus replaces the stored request, so cancel reaches only the
 * most recent one. Every callback checks isViewAttached first, so results that arrive after the
 * view detaches are dropped without effect.
 */
package com.tortemex.fread.commonlib.mvp.presenter;

import android.content.Context;

import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import mvprequest.FirstRechargeRequest;
import mvpview.FirstRechargeView;

public class FirstRechargePresenter extends BasePresenter<FirstRechargeView> implements Cancelable {
    /**
     * Handed unchanged to every request's execute call.
     */
    private LifecycleProvider lifecycleProvider;
    private FirstRechargeRequest firstRechargeRequest;
    public FirstRechargePresenter(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * 取消网络请求
     */
    @Override
    public void cancel() {
        // Null until the first load, so cancel before any request does nothing.
        if(firstRechargeRequest != null) {
            firstRechargeRequest.cancelRequest();
        }
    }

    /**
     * 是否是第一次购买书币 请求
     */
    public void loadFirstRechargeStatus(Context context){
        // A fresh request per call overwrites the field; an earlier request is no longer reachable
        // through cancel.
        firstRechargeRequest = new FirstRechargeRequest();
        firstRechargeRequest.execute(lifecycleProvider, new JsonResultCallback<IsFirstRechargeBean>() {
            @Override
            public void onCancelTask() {
                LogUtils.logTrace();
                if (isViewAttached()) {
                    getView().onActionCancel("ACTION_POST_IS_FIRST_RECHARGE");
                }
            }

            @Override
            public void onFailed(int errorCode, String desc) {
                LogUtils.logError("code:" + errorCode);
                LogUtils.logError("desc:" + desc);
                if (isViewAttached()) {
                    getView().onActionError("ACTION_POST_IS_FIRST_RECHARGE", errorCode, desc);
                }
            }

            @Override
            public void onSuccess(IsFirstRechargeBean data) {
                LogUtils.logTrace();
                if (isViewAttached()) {
                    getView().onActionSuccess("ACTION_POST_IS_FIRST_RECHARGE", data);
                }
            }
        });
    }
}
