/*
 * Posts to the exchange-info path on the API host with only the shared headers, bound to the
 * caller's lifecycle, and hands the parsed plans and balance to the callback.
 */
package request;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.httpservice.RequestHolder;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.http.callback.ParsedCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 书币兑换会员的套餐与余额
 */
public class ExchangeInfoRequest extends RequestHolder {

    public void send(LifecycleProvider lifecycle, ParsedCallback callback) {
        // No params call at all: the POST carries only headers, unlike ExchangeVipRequest, which
        // adds payId.
        request = new RequestBuilder()
                .tag("ACTION_POST_EXCHANGE_INFO")
                .post()
                .host(AppConstants.getApiHost())
                .path("/api/vip/exchangeInfo")
                .lifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }
}
