/*
 * Maps an upstream error into the app's API exception type and logs it first.
 */
package app.http.rx;

import androidx.annotation.NonNull;

import com.tortemex.fread.framework.utils.LogUtils;

import app.net.error.ApiErrorMapper;

import util.function.ThrowingFunction;

import io.reactivex.Observable;

/**
 * RxJava2 的异常转换
 */
public class HttpErrorFunction<T> implements ThrowingFunction<Throwable, Observable<T>> {

    @Override
    public Observable<T> apply(@NonNull Throwable throwable) {
        LogUtils.e("HttpResultFunction:" + throwable);
        // Replaces the failure with a new error Observable, so downstream operators see only the
        // mapped exception and never the raw throwable.
        return Observable.error(ApiErrorMapper.toApiException(throwable));
    }
}
