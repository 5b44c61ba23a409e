package com.tortemex.fread.commonlib.external;

import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.IOException;

import interceptor.BaseResponseInterceptor;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Saves the session id from a response's Set-Cookie header and clears the logout flag. Only one
 * Set-Cookie value is inspected.
 */
public class SessionCookieCapture extends BaseResponseInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        String setCookieHeader = originalResponse.header("Set-Cookie");
        if (setCookieHeader != null && setCookieHeader.length() > 10) {
            try {
                if (setCookieHeader.contains("sessionid=")) {
                    // Takes the text between "sessionid=" and the first ';'. For example,
                    // "sessionid=abc; Path=/" stores "abc". If there is no ';', or a ';' comes
                    // before "sessionid=", substring throws and the earlier value is kept.
                    String sessionCookie = setCookieHeader.substring(setCookieHeader.indexOf("sessionid=") + 10, setCookieHeader.indexOf(";"));
                    PreferenceUtils.putString("sessionKey", sessionCookie);
                    PreferenceUtils.putBoolean("keyLogout", false);
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return originalResponse;
    }
}
