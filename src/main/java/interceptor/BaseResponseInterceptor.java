package interceptor;

import okhttp3.Interceptor;

/**
 * 处理响应的拦截器(如保存会话)
 */
public abstract class BaseResponseInterceptor implements Interceptor {
}
