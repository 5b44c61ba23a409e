/*
 * Requests open-ad data with a POST that carries no parameters and uses the default headers from
 * RequestHeaders.
 */
package app.api;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.httpservice.RequestHolder;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.http.HttpRequest;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.http.callback.ParsedCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

public class OpenAdRequest extends RequestHolder {

    private final String url = "/api/openAd";

    public OpenAdRequest() {
    }

    /**
     * 加载启动页广告
     */
    public void loadOpenAd(LifecycleProvider lifecycle, ParsedCallback callback) {
        LogUtils.trace();
        // The built request replaces the inherited request field before it runs, and the caller's
        // lifecycle provider is handed to the builder.
        request = new RequestBuilder()
                .tag("ACTION_GET_AD")
                .post()
                .host(AppConstants.getApiHost())
                .path(url)
                .lifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }

}
