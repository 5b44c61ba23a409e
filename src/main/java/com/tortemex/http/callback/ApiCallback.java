/*
 * Adapts BaseObserver events into three abstract callbacks for subclasses. Values go to onData,
 * errors go to onFailure with a code and message, and cancellation goes to onCancel, routed
 * through handleCancel.
 */
package com.tortemex.http.callback;

import com.tortemex.fread.framework.utils.DeviceInfoUtils;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.http.cn.R;
import com.tortemex.http.core.HttpManager;
import com.tortemex.http.exception.ApiException;
import com.tortemex.http.observer.BaseObserver;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import androidx.annotation.NonNull;
import app.net.error.ApiErrorMapper;
import threading.ThreadUtils;

public abstract class ApiCallback<T> extends BaseObserver<T> {
    public abstract void onData(T t);
    public abstract void onFailure(int errorCode, String message);
    public abstract void onCancel();

    // 取消回调总是在主线程执行
    private void handleCancel(){
        LogUtils.debug("HttpObserver onCanceledLogic");
        // Off the main thread, the call is posted through the HttpManager handler and the method
        // returns; on the main thread it runs directly, so onCancel runs once either way.
        if(!ThreadUtils.isMainThread()){
            HttpManager.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("HttpObserver onCanceledLogic run");
                    onCancel();
                }
            });
            return;
        }
        LogUtils.debug("HttpObserver onCanceledLogic inCancel");
        onCancel();
    }

    @Override
    public void onCancelled() {
        handleCancel();
    }

    /**
     * Reads the first type argument of the direct generic superclass: a subclass declared as
     * extends ApiCallback<String> yields String.class. That argument must be a plain class, or the
     * casts throw ClassCastException.
     */
    public Class<T> getType() {
        Type superclass = getClass().getGenericSuperclass();
        ParameterizedType parameterized = (ParameterizedType) superclass;
        if (parameterized != null) {
            Type[] types = parameterized.getActualTypeArguments();
            return (Class<T>) types[0];
        }
        return null;
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.trace();
        super.onError(e);
        // super.onError runs first. An ApiException keeps its own code and message, and every
        // other Throwable is reported as ApiErrorMapper.ERROR_NO_NETWORK with the no-network
        // string resource.
        if(e instanceof ApiException){
            ApiException apiException = (ApiException)e;
            onFailure(apiException.getCode(),apiException.getMsg());
        }else{
            onFailure(ApiErrorMapper.ERROR_NO_NETWORK, DeviceInfoUtils.getStringRes(R.string.error_no_network));
        }
    }

    @Override
    public void onNext(@NonNull T t) {
        super.onNext(t);
        LogUtils.trace();
        onData(t);
    }

}
