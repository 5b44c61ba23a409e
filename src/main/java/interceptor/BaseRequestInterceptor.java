package interceptor;

public class BaseRequestInterceptor {
}
