/*
 * Posts a product id and a pay-point flag to the order-generation path on the API host with the
 * shared headers, bound to the caller's lifecycle, and passes the parsed order result to the
 * callback.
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
 * 为会员套餐生成订单，返回支付页地址
 */
public class GenerateOrderRequest extends RequestHolder {
    /**
     * Filled once at construction, so every send of one instance posts the same product and flag.
     */
    private final TreeMap<String, Object> params = new TreeMap<>();

    /**
     * Null values are stored as given, because TreeMap accepts null values; TreeMap also keeps the
     * keys in sorted order.
     */
    public GenerateOrderRequest(String productId, String payPointFlag) {
        params.put("productId", productId);
        params.put("payPointFlag", payPointFlag);
    }

    public void send(LifecycleProvider lifecycle, ParsedCallback callback) {
        // A new request is built on each send and replaces the one held in the inherited field.
        request = new RequestBuilder()
                .tag("ACTION_POST_GENERATE_ORDER")
                .post()
                .host(AppConstants.getApiHost())
                .path("/api/vip/generateOrder")
                .params(params)
                .lifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }
}
