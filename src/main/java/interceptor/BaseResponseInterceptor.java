/*
 * An OkHttp interceptor that forwards the request untouched and hands the resulting response
 * straight back to the chain.
 */
package interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 处理响应的拦截器(如保存会话)；本身原样放行
 */
public class BaseResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
