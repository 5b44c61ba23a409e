/*
 * Builds and sends one POST request for an audiobook album's details, keyed only by book id.
 * sendRequest puts the id into a sorted parameter map and builds the request against the API host
 * with the shared headers and the caller's lifecycle binding. It stores the request in the
 * inherited request field and then executes it with the caller's callback.
 */
package app.book;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.httpservice.RequestHolder;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.http.callback.ParsedCallback;
import com.tortemex.http.request.RequestBuilder;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

public class AlbumDetailRequest extends RequestHolder {
    private int pageIndex;
    private final String path = "/api/audiobook/albumDetail";
    private String bookId;

    public AlbumDetailRequest(String bookId) {
        this.bookId = bookId;
    }

    public void sendRequest(LifecycleProvider provider, ParsedCallback responseCallback) {
        LogUtils.trace();
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("bookId", this.bookId);
        // The built request is assigned to the inherited field before execute, so the
        // RequestHolder base keeps a reference to the request in flight.
        this.request = new RequestBuilder().setAction("API_GET_BOOK").post().setBaseUrl(AppConstants.getApiHost()).setPath("/api/audiobook/albumDetail").setParams(paramsMap).bindLifecycle(provider).setHeaders(RequestHeaders.getHeaders()).build();
        this.request.execute(responseCallback);
    }
}
