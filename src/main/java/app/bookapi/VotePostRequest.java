/*
 * Casts a vote for a book by POSTing the book id, vote id and vote type to the vote endpoint. The
 * request is bound to the caller's lifecycle provider, kept in the inherited request field, and
 * its parsed reply goes to the callback.
 */
package app.bookapi;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.httpservice.RequestHolder;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.http.callback.ParsedCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

public class VotePostRequest extends RequestHolder {
    private int voteType;
    private String bookId;
    private String voteId;

    // 投票
    private final String path = "/api/bookstore/vote";

    /**
     * Argument order is bookId, voteId, then voteType, which differs from the order the fields are
     * declared in.
     */
    public VotePostRequest(String bookId, String voteId, int voteType) {
        this.voteType = voteType;
        this.bookId = bookId;
        this.voteId = voteId;
    }


    /**
     * 投票
     */
    public void execute(LifecycleProvider lifecycle, ParsedCallback parsedCallback) {
        LogUtils.trace();
        // Keys are sent exactly as written and are case-sensitive: "bookId", "voteId" and "type".
        TreeMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("bookId", bookId);   // 书籍id
        paramMap.put("voteId", voteId);
        paramMap.put("type", voteType);   //投票类型

        RequestBuilder requestBuilder = new RequestBuilder();
        // The built request is kept in the field inherited from RequestHolder and then executed.
        request = requestBuilder.tag("ACTION_POST_VOTE_TICKET")
                .post()
                .host(AppConstants.getApiHost())
                .path(path)
                .params(paramMap)
                .bindLifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(parsedCallback);
    }

}
