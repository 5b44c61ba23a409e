/*
 * Fetches the reading-history timeline with a GET and turns its bookList array into a HistoryInfo
 * holding one BookInfo per entry. Server codes 152 and 136 are handled here: 152 opens the user
 * center using the activity kept from the constructor, and 136 goes to the listener's onError.
 * Other codes return false to the base request. Errors passed to shouldIgnoreError also go to
 * onError, and parsed results are forwarded through onSuccess.
 */
package com.tortemex.fread.bookshelf.request;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookshelf.model.HistoryInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.read.BookInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTimelineRequest extends ApiRequest {

    private Context context;

    public HistoryTimelineRequest(AppCompatActivity activity, callback.RequestCallback listener) {
        super(activity, listener);
        this.context = activity;

        String url = AppConstants.getApiHost() + "/api/bookshelf/historyTimeline";

        HashMap<String, String> param = new HashMap<>();

        requestGet(url, param, "");

    }

    @Override
    public boolean interceptResponse(int code, String msg, Object obj) {
        // Returning true for both codes tells the base request that they were consumed here.
        if (code == 152) {
            AppConstants.openUserCenter(context);
            return true;
        } else if (code == 136) {
            if (listener != null) {
                listener.onError(msg);
            }
            return true;
        }

        return false;
    }

    @Override
    public Object parseObject(JSONObject obj) throws JSONException {
        HistoryInfo historyInfo = new HistoryInfo();

        List<BookInfo> books = new ArrayList<>();

        JSONArray array = obj.optJSONArray("bookList");

        // A missing bookList yields null rather than an empty HistoryInfo, while an empty array
        // yields a HistoryInfo with no books.
        if (array == null)
            return null;

        for (int i = 0; i < array.length(); i++) {

            // getJSONObject throws JSONException if an element of bookList is not an object, which
            // aborts the whole parse.
            JSONObject jsonObject = array.getJSONObject(i);

            BookInfo bookInfo = new BookInfo();

            // The opt getters fill absent fields with an empty string, 0 or false instead of
            // throwing, so a partial entry still becomes a book.
            bookInfo.setBookName(jsonObject.optString("bookname"));
            bookInfo.setBookAuthor(jsonObject.optString("author"));
            bookInfo.setBookId(jsonObject.optString("bookId"));
            bookInfo.setBookCoverPicUrl(jsonObject.optString("coverUrl"));
            bookInfo.setChapterTotalSize(jsonObject.optInt("chapterTotalNum"));
            bookInfo.setCreateTime(jsonObject.optLong("createTime"));
            bookInfo.setSerial(jsonObject.optBoolean("isSerial"));//连载true 还是
            // 完结false
            bookInfo.setReadChapterNum(jsonObject.optInt("readChapterNum"));
            bookInfo.setType(jsonObject.optInt("type"));

            books.add(bookInfo);
        }
        historyInfo.setBookList(books);
        return historyInfo;
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (listener != null) {
            listener.onError(msg);
        }
        return true;
    }

    @Override
    public void onSuccess(Object obj) {
        if (listener != null) {
            listener.onSuccess(obj);
        }
    }

    @Override
    public void onRequestCancel() {

    }

}
