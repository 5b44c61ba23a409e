/*
 * Adds the stored session id as a cookie header, plus a client identification header, to each
 * outgoing request before passing it down the chain. The session id comes from the same preference
 * key that SessionCookieCapture writes and AppConstants.clearSession empties.
 */
package com.tortemex.fread.commonlib.external;

import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.IOException;

import interceptor.BaseRequestInterceptor;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SessionCookieInterceptor extends BaseRequestInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder headers =
                originalRequest
                        .newBuilder()
                        .addHeader("COOKIE", "sessionid=" + PreferenceUtils.getString("sessionKey"))
                        .addHeader("X-Client", RequestHeaders.getUserAgent());
        Request authenticatedRequest = headers.build();
        return chain.proceed(authenticatedRequest);
    }
}
