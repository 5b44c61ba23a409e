package com.tortemex.http.ktnet;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 让接口方法返回 LiveData&lt;HttpResult&lt;T&gt;&gt;：请求异步执行，结果（或带异常的 HttpResult）发到 LiveData
 */
public class ResultCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        final Type resultType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<HttpResult<?>, LiveData<HttpResult<?>>>() {
            @Override
            public Type responseType() {
                return resultType;
            }

            @Override
            public LiveData<HttpResult<?>> adapt(Call<HttpResult<?>> call) {
                final MutableLiveData<HttpResult<?>> liveData = new MutableLiveData<>();
                call.enqueue(new Callback<HttpResult<?>>() {
                    @Override
                    public void onResponse(Call<HttpResult<?>> call, Response<HttpResult<?>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            liveData.postValue(response.body());
                        } else {
                            onFailure(call, new HttpException(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResult<?>> call, Throwable t) {
                        liveData.postValue(new HttpResult<>(ExceptionHandler.handle(t)));
                    }
                });
                return liveData;
            }
        };
    }
}
