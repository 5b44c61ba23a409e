/*
 * Builds one tagged GET request for the VIP equity data, stores it in the inherited request field
 * and runs it with the caller's callback and lifecycle provider.
 */
package requests;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.httpservice.RequestHolder;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.http.callback.ParsedCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 会员权益页数据
 */
public class VipEquityRequest extends RequestHolder {

    public void startRequest(LifecycleProvider lifecycle, ParsedCallback callback) {
        // Headers are fetched on each call, and a second call replaces the stored request with a
        // new one.
        request = new RequestBuilder()
                .tag("ACTION_GET_VIP_EQUITY")
                .get()
                .host(AppConstants.getApiHost())
                .path("/api/vip/equity")
                .lifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }
}
