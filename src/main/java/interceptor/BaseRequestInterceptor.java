package interceptor;

import okhttp3.Interceptor;

/**
 * 处理请求的拦截器(如加公共请求头)
 */
public abstract class BaseRequestInterceptor implements Interceptor {
}
