/*
 * Posts the book id and a share type to the share-info path on the API host, then passes the
 * parsed share content to the callback. Both values are fixed at construction, so each call of
 * execute sends the same request again.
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
 * 书籍的分享内容;type 见 SharePresenter.TYPE_*
 */
public class ShareRequest extends RequestHolder {

    /**
     * Sent as shareType; its values are defined by the presenter named in the class comment.
     */
    private final int type;
    private final String bookId;

    public ShareRequest(int type, String bookId) {
        this.type = type;
        this.bookId = bookId;
    }

    public void execute(LifecycleProvider lifecycle, ParsedCallback callback) {
        // A TreeMap keeps its keys sorted, so "id" always comes before "shareType" when the
        // builder reads them.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("id", bookId);
        // The int is passed as an Object and autoboxed; it is not converted to a string here.
        params.put("shareType", type);
        request = new RequestBuilder()
                .post()
                .host(AppConstants.getApiHost())
                .path("/api/user/getShareInfo")
                .params(params)
                .bindLifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }
}
