/*
 * Fetches one slice of an audiobook's chapter directory with a POST request. The constructor only
 * stores the book id, start position, count and order flag. sendRequest maps them to the server's
 * parameter names in a sorted map and builds the request against the API host with the shared
 * headers and the caller's lifecycle. It stores the request in the inherited field and executes it
 * with the given callback.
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

public class AudioDirectoryRequest extends RequestHolder {
    private final String path = "/api/audiobook/directory";
    private String bookId;
    private String chapterNum;
    private String count;
    private int orderFlag;

    public AudioDirectoryRequest(String bookId, String startIndex, String count, int order) {
        this.bookId = bookId;
        this.chapterNum = startIndex;
        this.count = count;
        this.orderFlag = order;
    }

    public void sendRequest(LifecycleProvider provider, ParsedCallback responseCallback) {
        LogUtils.trace();
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("bookId", this.bookId);
        // The constructor's startIndex is sent as chapterNum and count as getNum. Both are sent as
        // strings, while isOrder carries the int flag unchanged.
        paramsMap.put("chapterNum", this.chapterNum);
        paramsMap.put("getNum", this.count);
        paramsMap.put("isOrder", this.orderFlag);
        this.request = new RequestBuilder().setAction("ACTION_POST_AUDIO_DIRECTORY").post().setBaseUrl(AppConstants.getApiHost()).setPath("/api/audiobook/directory").setParams(paramsMap).bindLifecycle(provider).setHeaders(RequestHeaders.getHeaders()).build();
        this.request.execute(responseCallback);
    }
}
