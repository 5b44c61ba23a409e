/*
 * Builds a GET request for one book's detail and runs it at once, sending the book id as the
 * "bookid" parameter to the API host and handing the parsed reply to the caller's callback.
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

public class BookDetailRequest extends RequestHolder {
    private String bookId;  // 电子书id

    /**
     * Relative path only; the host is read from AppConstants each time execute runs.
     */
    private final String path = "/api/books/";

    public BookDetailRequest(String bookId) {
        this.bookId = bookId;
    }

    public void execute(LifecycleProvider lifecycle, ParsedCallback parsedCallback) {
        LogUtils.trace();
        // A TreeMap keeps the parameters sorted by key.
        TreeMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("bookid", bookId);

        RequestBuilder requestBuilder = new RequestBuilder();
        // The request is executed as soon as it is built, so each call to execute sends a new
        // request.
        requestBuilder.tag("API_GET_BOOK_DETAIL_DATE")
                .get()
                .host(AppConstants.getApiHost())
                .path(path)
                .params(paramMap)
                .headers(RequestHeaders.getHeaders())
                .build()
                .execute(parsedCallback);
    }
}
