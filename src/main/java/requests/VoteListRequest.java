/*
 * Sends a paged GET for the user's vote list. The query parameters are fixed at construction and
 * reused by every startRequest call.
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
 * 我的投票记录：type 为推荐票或月票，按页请求
 */
public class VoteListRequest extends RequestHolder {
    /**
     * TreeMap keeps the keys sorted, so VoteListRequest(1, 3) yields pageIndex=3 before type=1,
     * whatever order they were put in.
     */
    private final TreeMap<String, Object> params = new TreeMap<>();

    public VoteListRequest(int type, int pageIndex) {
        params.put("type", type);
        params.put("pageIndex", pageIndex);
    }

    public void startRequest(LifecycleProvider lifecycle, ParsedCallback callback) {
        // Each call builds and stores a fresh request, replacing the inherited field.
        request = new RequestBuilder()
                .tag("ACTION_GET_VOTE_LIST")
                .get()
                .host(AppConstants.getApiHost())
                .path("/api/user/voteList")
                .params(params)
                .lifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }
}
