/*
 * Sends a GET to the gift-bag path on the API host with the shared request headers, bound to the
 * caller's lifecycle, and hands the parsed result to the callback.
 */
package mvpmodel;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.httpservice.RequestHolder;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.http.callback.ParsedCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 书架礼包信息
 */
public class GiftBagRequest extends RequestHolder {

    public void load(LifecycleProvider lifecycle, ParsedCallback callback) {
        // The built request is stored in the inherited request field, replacing any earlier one
        // from this holder, before execute runs it.
        request = new RequestBuilder()
                .tag("ACTION_GET_GIFT_BAG_INFO")
                .get()
                .host(AppConstants.getApiHost())
                .path("/api/getGiftBagInfo")
                .lifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }
}
