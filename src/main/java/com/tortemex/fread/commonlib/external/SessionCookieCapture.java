package com.tortemex.fread.commonlib.external;

import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.IOException;

import interceptor.BaseResponseInterceptor;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Saves the session id from a response's Set-Cookie header and clears the logout flag. Every
 * Set-Cookie value is inspected.
 */
public class SessionCookieCapture extends BaseResponseInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        for (String setCookieHeader : originalResponse.headers("Set-Cookie")) {
            if (setCookieHeader != null && setCookieHeader.length() > 10) {
                try {
                    if (setCookieHeader.contains("sessionid=")) {
                        // Takes the text between "sessionid=" and the next ';', or up to the end
                        // if there is no ';' after it. For example, "sessionid=abc; Path=/" stores
                        // "abc" and "sessionid=abc" stores "abc".
                        int start = setCookieHeader.indexOf("sessionid=") + 10;
                        int end = setCookieHeader.indexOf(";", start);
                        String sessionCookie = setCookieHeader.substring(start, end < 0 ? setCookieHeader.length() : end);
                        PreferenceUtils.putString("sessionKey", sessionCookie);
                        PreferenceUtils.putBoolean("keyLogout", false);
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        return originalResponse;
    }
}
