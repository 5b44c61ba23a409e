package httputils;

import okhttp3.HttpUrl;

/**
 * 地址处理
 */
public class UrlUtils {
    /**
     * 取地址的 scheme://host[:port]/ 部分，作为 Retrofit 的 baseUrl
     */
    public static String getBaseUrl(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        return httpUrl.scheme() + "://" + httpUrl.host() + ":" + httpUrl.port() + "/";
    }
}
