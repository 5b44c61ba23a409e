/*
 * Fetches a slice of a book's chapter directory, with the direction (isNext) and count (getNum)
 * chosen by the caller, and returns the parsed BookDirectoryList through a RequestCallback. The
 * constructor sends the GET at once. parseObject builds the list, and interceptResponse routes it
 * to onSuccess or onError. Unlike BookDirectoryPageRequest, this class sets no lifecycle event.
 */
package com.tortemex.fread.bookview.request;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDirectoryRequest extends ApiRequest {


    public BookDirectoryRequest(AppCompatActivity activity, String bookId, int chapterNum, String isNext, String getNum, RequestCallback callBack) {
        super(activity, callBack);
        String url = AppConstants.getApiHost() + "/api/bookshelf/directory";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterNum", String.valueOf(chapterNum));
        // isNext and getNum are passed through as given, without any check. A null value is put
        // into the HashMap as is.
        params.put("isNext", isNext);
        params.put("getNum", getNum);
        // fileType is fixed at 0, as in the other directory and chapter requests.
        params.put("fileType", "0");

        requestGet(url, params, null);
    }

    @Override
    public boolean interceptResponse(int responseCode, String responseMessage, Object object) {
        // Only 100 with a parsed result counts as success. Everything else goes to onError with
        // the server message, and true is always returned.
        if (responseCode == 100 && object instanceof BookDirectoryList) {
            if (listener != null) {
                listener.onSuccess(object);
            }
        } else {
            if (listener != null) {
                listener.onError(responseMessage);
            }
        }
        return true;
    }

    /**
     * Network-level failures reach the same onError as server rejections, so callers have a single
     * error path.
     */
    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if (listener != null) {
            listener.onError(errorMessage);
        }
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    /**
     * For any code other than 100 this returns an empty BookDirectoryList. A thrown exception,
     * such as a missing bookInfo or chapterList key, is caught and turns into null, which makes
     * interceptResponse report onError.
     */
    @Override
    public Object parseObject(JSONObject response) throws JSONException {
        BookDirectoryList list = null;
        try {
            list = new BookDirectoryList();
            if (responseCode == 100) {
                JSONObject bookInfo = response.getJSONObject("bookInfo");
                if (!TextUtils.isEmpty(bookInfo.optString("bookId"))) {
                    list.setBookId(bookInfo.optString("bookId"));
                }
                if (!TextUtils.isEmpty(bookInfo.optString("bookName"))) {
                    list.setBookName(bookInfo.optString("bookName"));
                }
                // A totalNum of 0 or an absent one leaves the list's total at whatever value
                // BookDirectoryList starts with.
                if (bookInfo.optInt("totalNum") != 0) {
                    list.setTotal(bookInfo.optInt("totalNum"));
                }
                List<BookDirectoryInfo> bookDirectoryInfos = new ArrayList<>();
                JSONArray array = response.getJSONArray("chapterList");
                // Each array entry becomes one BookDirectoryInfo, in server order. Absent
                // per-chapter keys become 0, an empty string or false through the opt getters.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject chapterinfo = array.getJSONObject(i);
                    BookDirectoryInfo directoryInfo = new BookDirectoryInfo();
                    directoryInfo.setChapterNum(chapterinfo.optInt("chapterNum"));
                    directoryInfo.setChapterID(chapterinfo.optString("chapterId"));
                    directoryInfo.setChapterName(chapterinfo.optString("chapterName"));
                    directoryInfo.setIsVipChapter(chapterinfo.optBoolean("isVipChapte"));
                    directoryInfo.setIsPay(chapterinfo.optBoolean("isPay"));
                    directoryInfo.setChapterUrl(chapterinfo.optString("chapterUrl"));
                    directoryInfo.setChapterFutrueUrl(chapterinfo.optString("chapterFutrueUrl"));
                    bookDirectoryInfos.add(directoryInfo);
                }
                list.setList(bookDirectoryInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

}
