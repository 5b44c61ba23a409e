/*
 * Sends a GET with the ids of the books already shown to the VIP recommend path on the API host,
 * with the shared headers and bound to the caller's lifecycle, and passes the parsed batch to the
 * callback.
 */
package requests;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.httpservice.RequestHolder;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.http.callback.ParsedCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

/**
 * 会员页“为你推荐”：带上已显示的书 id（逗号分隔），换一批
 */
public class RecommendRequest extends RequestHolder {
    /**
     * Built once in the constructor, so each call to startRequest sends the same bookIds.
     */
    private final TreeMap<String, Object> params = new TreeMap<>();

    public RecommendRequest(String bookIds) {
        // Null becomes an empty string, so the bookIds key is always sent, even with no ids.
        params.put("bookIds", bookIds == null ? "" : bookIds);
    }

    public void startRequest(LifecycleProvider lifecycle, ParsedCallback callback) {
        // The new request overwrites any earlier one held in the inherited field before it runs.
        request = new RequestBuilder()
                .tag("ACTION_GET_VIP_RECOMMEND")
                .get()
                .host(AppConstants.getApiHost())
                .path("/api/vip/recommend")
                .params(params)
                .lifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }
}
