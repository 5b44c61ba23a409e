/*
 * Holds, in two final fields, the value returned by RequestExecutor.download, which is the local
 * file path stored as url, and the response headers as a map from each name to its values.
 */
package com.melrevia.common.http;

import java.util.List;
import java.util.Map;

/**
 * 一次请求的结果地址（如下载后的本地路径）及其响应头
 */
public class UrlRouter {
    private final String url;
    private final Map<String, List<String>> responseHeaders;

    public UrlRouter(String url, Map<String, List<String>> responseHeaders) {
        this.url = url;
        this.responseHeaders = responseHeaders;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }
}
