/*
 * Posts to the first-recharge check on the API host with the shared headers and an empty parameter
 * map, bound to the caller's lifecycle; the parsed answer goes to the callback.
 */
package mvprequest;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.httpservice.RequestHolder;
import com.tortemex.http.callback.ParsedCallback;
import com.tortemex.http.request.RequestBuilder;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

/**
 * 是否首充
 */
public class FirstRechargeRequest extends RequestHolder {

    public void execute(LifecycleProvider lifecycle, ParsedCallback callback) {
        // The map stays empty, so the POST carries nothing beyond what the shared headers hold.
        TreeMap<String, Object> params = new TreeMap<>();
        // Uses bindLifecycle and sets no tag, unlike the tagged GET requests elsewhere in this
        // document.
        request = new RequestBuilder()
                .post()
                .host(AppConstants.getApiHost())
                .path("/api/user/isNewPay")
                .params(params)
                .bindLifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }
}
