/*
 * Either method fetches newbie data with a GET to the same path, tag and headers. Each one builds
 * a new request into the inherited request field, replacing any earlier one, and then runs it with
 * the given callback.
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

public class NewbieRequest extends RequestHolder {

    private final String url = "/api/user/getNewbie";

    public NewbieRequest() {
    }

    /**
     * 新手
     */
    public void loadNewbie(ParsedCallback callback) {
        // Unlike loadNewbieBound, this gives no lifecycle provider to the builder and logs no
        // trace.
        request = new RequestBuilder()
                .tag("API_GET_NEW_BIE")
                .get()
                .host(AppConstants.getApiHost())
                .path(url)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }

    /**
     * 新手
     */
    public void loadNewbieBound(LifecycleProvider lifecycle, ParsedCallback callback) {
        LogUtils.trace();
        // This is the same request as loadNewbie, except that the caller's lifecycle provider is
        // handed to the builder.
        request = new RequestBuilder()
                .tag("API_GET_NEW_BIE")
                .get()
                .host(AppConstants.getApiHost())
                .path(url)
                .lifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }

}
