/*
 * Requests a verification code for a phone number and passes the outcome to an attached
 * AuthCodeView under the key "ACTION_GET_AUTH_CODE". The request is stored so cancel can stop it;
 * each new call replaces the stored one. A cancelled task is reported through onLoadingChanged, a
 * failure is logged and sent to onRequestFailure, and a success delivers the server's string
 * unchanged to onRequestSuccess. Nothing reaches the view after it detaches.
 */
package com.tortemex.fread.commonlib.presenter;

import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import presenterrequest.AuthCodeRequest;
import presenterview.AuthCodeView;

/**
 * 获取验证码接口
 *
 */
public class AuthCodePresenter extends BasePresenter<AuthCodeView> implements Cancelable {
 
    private AuthCodeRequest authCodeRequest;
    private LifecycleProvider lifecycleProvider;
 
    public AuthCodePresenter(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }
 
    @Override
    public void cancel() {
        // Does nothing if requestAuthCode has not yet been called.
        if (authCodeRequest != null) {
            authCodeRequest.cancelRequest();
        }
    }
 
    /**
     * 获取验证码
     */
    public void requestAuthCode(String phone) {
        authCodeRequest = new AuthCodeRequest(phone);
        authCodeRequest.execute(lifecycleProvider, new JsonResultCallback<String >() {
            @Override
            public void onCancelTask() {
                LogUtils.logTrace();
                if (isViewAttached()) {
                    getView().onLoadingChanged("ACTION_GET_AUTH_CODE", true);
                }
            }
 
            @Override
            public void onFailed(int errorCode, String desc) {
                LogUtils.logError("code:" + errorCode);
                LogUtils.logError("desc:" + desc);
                if (isViewAttached()) {
                    getView().onRequestFailure("ACTION_GET_AUTH_CODE", errorCode, desc);
                }
            }
 
            @Override
            public void onSuccess(String data) {
                // Unlike the other callbacks this one logs nothing before notifying the view.
                if (isViewAttached()) {
                    getView().onRequestSuccess("ACTION_GET_AUTH_CODE", data);
                }
            }
        });
    }
}
