/*
 * Fetches one page of a book's comments. The constructor fixes bookId, pageNum and pageSize;
 * execute then builds a GET to the API host with those parameters and the shared request headers,
 * binds it to the caller's lifecycle and runs it, giving the parsed result to the callback.
 */
package comment;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.httpservice.RequestHolder;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.http.callback.ParsedCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

/**
 * 书籍详情页的书评列表（分页）
 */
public class CommentListRequest extends RequestHolder {
    /**
     * A TreeMap keeps the parameters ordered by key: bookId, pageNum, pageSize.
     */
    private final TreeMap<String, Object> params = new TreeMap<>();

    public CommentListRequest(String bookId, String pageNum, int pageSize) {
        params.put("bookId", bookId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
    }

    public void execute(LifecycleProvider lifecycle, ParsedCallback callback) {
        // The request is kept in the inherited request field before it runs, so the holder refers
        // to the latest request; the host and headers are read at this call, not at construction.
        request = new RequestBuilder()
                .tag("ACTION_GET_COMMENT_LIST")
                .get()
                .host(AppConstants.getApiHost())
                .path("/api/bookstore/commentList")
                .params(params)
                .lifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }
}
