/*
 * Posts a plan's payId to the VIP exchange path on the API host with the shared headers, bound to
 * the caller's lifecycle, and passes the parsed result to the callback.
 */
package request;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.httpservice.RequestHolder;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.http.callback.ParsedCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

/**
 * 用书币兑换会员套餐 payId
 */
public class ExchangeVipRequest extends RequestHolder {
    /**
     * Filled once in the constructor and reused on every send, so repeated sends post the same
     * payId.
     */
    private final TreeMap<String, Object> params = new TreeMap<>();

    public ExchangeVipRequest(int payId) {
        params.put("payId", payId);
    }

    public void send(LifecycleProvider lifecycle, ParsedCallback callback) {
        // Each send builds a new request and overwrites the inherited field before executing it,
        // so only the latest request is held.
        request = new RequestBuilder()
                .tag("ACTION_POST_EXCHANGE_VIP")
                .post()
                .host(AppConstants.getApiHost())
                .path("/api/vip/exchange")
                .params(params)
                .lifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }
}
