/*
 * Base class that keeps a subclass's current HttpRequest so cancelRequest can stop it while it is
 * still running.
 */
package com.tortemex.fread.commonlib.httpservice;

import com.tortemex.http.HttpRequest;

/**
 * 网络请求基类（请求的绑定与释放）
 */
public class RequestHolder {

    protected HttpRequest request;

    /**
     * 取消尚未完成的请求
     */
    public void cancelRequest() {
        if (null != request && !request.isFinished()) {
            request.cancel();
        }
    }
}
