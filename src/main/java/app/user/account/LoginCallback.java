package app.user.account;

import callback.RequestCallback;

/**
 * 登录回调
 */
public interface LoginCallback extends RequestCallback {
    /**
     * 后台错误码
     */
    void onServerError(String msg);

    /**
     * 网络没网等 连不上服务器
     */
    void onConnectError(String msg);

}
