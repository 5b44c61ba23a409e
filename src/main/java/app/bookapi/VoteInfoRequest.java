/*
 * Sends a POST request to the vote-information endpoint with the common headers, tied to the
 * caller's lifecycle provider, and passes the parsed reply to the given callback.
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

public class VoteInfoRequest extends RequestHolder {
    private int voteType;

    private final String path = "/api/bookstore/voteInfo";

    public VoteInfoRequest(int voteType) {
        this.voteType = voteType;
    }


    public void execute(LifecycleProvider lifecycle, ParsedCallback parsedCallback) {
        LogUtils.trace();
        // The parameter map stays empty, so the request carries only the headers from
        // RequestHeaders.
        TreeMap<String, Object> paramMap = new TreeMap<>();

        RequestBuilder requestBuilder = new RequestBuilder();
        // The built request is stored in the request field inherited from RequestHolder before it
        // runs, so the holder keeps a reference to the request in flight.
        request = requestBuilder.tag("ACTION_GET_VOTE")
                .post()
                .host(AppConstants.getApiHost())
                .path(path)
                .params(paramMap)
                .bindLifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        // The result is delivered only through parsedCallback; execute itself returns nothing.
        request.execute(parsedCallback);
    }


}
