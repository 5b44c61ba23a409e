package com.tortemex.http.request;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.tortemex.http.HttpRequest;

import java.io.File;
import java.util.Map;

/**
 * 组装一次 HttpRequest：方法、地址、参数、请求头、上传文件与绑定的生命周期
 */
public class RequestBuilder {
    public String tag;
    public boolean post;
    public String host = "";
    public String path = "";
    public Map<String, Object> params;
    public Map<String, Object> headers;
    public Map<String, File> files;
    public LifecycleProvider lifecycle;
    public Object untilEvent;

    public RequestBuilder newRequest() {
        return this;
    }

    public RequestBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder setAction(String action) {
        return tag(action);
    }

    public RequestBuilder get() {
        post = false;
        return this;
    }

    public RequestBuilder post() {
        post = true;
        return this;
    }

    public RequestBuilder host(String host) {
        this.host = host;
        return this;
    }

    public RequestBuilder baseUrl(String baseUrl) {
        return host(baseUrl);
    }

    public RequestBuilder setBaseUrl(String baseUrl) {
        return host(baseUrl);
    }

    public RequestBuilder path(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder setPath(String path) {
        return path(path);
    }

    public RequestBuilder url(String url) {
        return path(url);
    }

    @SuppressWarnings("unchecked")
    public RequestBuilder params(Map params) {
        this.params = params;
        return this;
    }

    public RequestBuilder setParams(Map params) {
        return params(params);
    }

    @SuppressWarnings("unchecked")
    public RequestBuilder headers(Map headers) {
        this.headers = headers;
        return this;
    }

    public RequestBuilder setHeaders(Map headers) {
        return headers(headers);
    }

    public RequestBuilder files(Map<String, File> files) {
        this.files = files;
        return this;
    }

    public RequestBuilder bindLifecycle(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    public RequestBuilder lifecycle(LifecycleProvider lifecycle) {
        return bindLifecycle(lifecycle);
    }

    /**
     * 生命周期到达该事件时结束请求；不设时按生命周期自动对应
     */
    public RequestBuilder untilEvent(Object event) {
        this.untilEvent = event;
        return this;
    }

    /**
     * 完整地址：path 本身是 http(s) 地址时直接使用，否则接在 host 之后
     */
    public String getUrl() {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        boolean slash = host.endsWith("/") || path.startsWith("/");
        if (host.endsWith("/") && path.startsWith("/")) {
            return host + path.substring(1);
        }
        return host + (slash || path.isEmpty() ? "" : "/") + path;
    }

    public HttpRequest build() {
        return new HttpRequest(this);
    }
}
