package interceptor;

public class BaseResponseInterceptor {
}
