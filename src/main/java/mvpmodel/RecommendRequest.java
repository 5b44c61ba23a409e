/*
 * Sends a GET for the bookshelf recommendations on the API host with the shared headers, bound to
 * the caller's lifecycle, and reports the parsed result through the callback.
 */
package mvpmodel;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.httpservice.RequestHolder;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.http.callback.ParsedCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 书架顶部推荐（推荐书轮播与推荐语）
 */
public class RecommendRequest extends RequestHolder {

    public void load(LifecycleProvider lifecycle, ParsedCallback callback) {
        // The request goes into the inherited request field, overwriting any earlier one, and is
        // then executed; the tag names this action.
        request = new RequestBuilder()
                .tag("ACTION_RECOMMAND")
                .get()
                .host(AppConstants.getApiHost())
                .path("/api/bookshelf/recommend")
                .lifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }
}
