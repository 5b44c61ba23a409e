/*
 * Fetches one page of a book's chapter directory, up to 600 entries from a given chapter, and
 * hands the parsed BookDirectoryList to a RequestCallback. The constructor builds the GET
 * parameters and sends at once. parseObject turns the body into the list, and interceptResponse
 * then routes it to onSuccess or onError. FullDirectoryRequest creates these with a null activity
 * to fetch several pages in parallel.
 */
package com.tortemex.fread.bookview.request;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDirectoryPageRequest extends ApiRequest {

    /**
     * Value sent as isNext in every request built by this class, whatever the isNext argument
     * holds.
     */
    public static final String NEXT_FLAG = "1";
    public static final int MAX_CHAPTER_COUNT = 10000;

    public BookDirectoryPageRequest(AppCompatActivity activity, String bookId, int chapterNum, String isNext, RequestCallback callBack) {
        super(activity, callBack);
        String url = AppConstants.getApiHost() + "/api/bookshelf/directory";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterNum", String.valueOf(chapterNum));
        params.put("isNext", NEXT_FLAG);
        // The page size of 600 matches the step FullDirectoryRequest uses between page starts,
        // e.g. starts 1, 601, 1201 and 1801.
        params.put("getNum", "600");
        params.put("fileType", "0");

        // 页面关闭即取消
        setLifecycleEvent(ActivityEvent.DESTROY);

        requestGet(url, params, null);
    }

    @Override
    public boolean interceptResponse(int responseCode, String responseMessage, Object object) {
        // Only 100 with a parsed result counts as success. Everything else goes to onError with the
        // server message, and true is always returned.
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
     * Network-level errors also reach onError, so a caller such as FullDirectoryRequest hears of
     * every failure through one method.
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
     * Returns an empty BookDirectoryList for codes other than 100. It returns null when parsing
     * throws, e.g. a 100 reply without chapterList, and in that case interceptResponse sees no
     * BookDirectoryList and calls onError.
     */
    @Override
    public Object parseObject(JSONObject response) throws JSONException {
        BookDirectoryList list = null;
        try {
            list = new BookDirectoryList();
            if (responseCode == 100) {
                JSONObject bookInfo = response.getJSONObject("bookInfo");
                // Fields stay unset when bookId or bookName is empty or totalNum is 0 or absent,
                // because optString and optInt give an empty string and 0 for missing keys.
                if (!TextUtils.isEmpty(bookInfo.optString("bookId"))) {
                    list.setBookId(bookInfo.optString("bookId"));
                }
                if (!TextUtils.isEmpty(bookInfo.optString("bookName"))) {
                    list.setBookName(bookInfo.optString("bookName"));
                }
                if (bookInfo.optInt("totalNum") != 0) {
                    list.setTotal(bookInfo.optInt("totalNum"));
                }
                List<BookDirectoryInfo> bookDirectoryInfos = new ArrayList<>();
                // getJSONArray throws if chapterList is absent, which lands in the catch and
                // returns null. An empty array gives an empty list.
                JSONArray array = response.getJSONArray("chapterList");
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
