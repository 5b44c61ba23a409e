package app.ads;

import java.util.Map;

public interface AdRequester {

    /**
     *  广告网络接口实现
     * @param url url
     * @param method 方法名称 post，get
     * @param params 请求参数
     * @param callback 请求结果回调
     */
    void request(String url, String method, Map<String, Object> params, ResultCallback callback);
}
