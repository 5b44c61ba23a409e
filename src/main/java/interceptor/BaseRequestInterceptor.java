/*
 * An OkHttp interceptor that passes each request on unchanged and returns the downstream response
 * as it comes back.
 */
package interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 处理请求的拦截器(如加公共请求头)；本身原样放行
 */
public class BaseRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
