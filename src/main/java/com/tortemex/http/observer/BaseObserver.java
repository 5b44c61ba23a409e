package com.tortemex.http.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求的订阅者，可被取消；取消时回调 onCancelled
 */
public abstract class BaseObserver<T> implements Observer<T> {
    protected boolean showToast = true;
    private Disposable disposable;

    public abstract void onCancelled();

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }

    /**
     * 取消订阅，已结束或已取消时不再回调
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            onCancelled();
        }
    }

    public boolean isCancelled() {
        return disposable != null && disposable.isDisposed();
    }
}
