/*
 * Buys a single chapter by a GET to "/api/read/buyChapter" with the book id, the chapter id and an
 * isNoTip flag. dialogCancelable is set false before the request starts. The body is never parsed
 * and no code is intercepted, so the listener gets onSuccess(null) or onError(message).
 */
package com.tortemex.fread.bookview.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import callback.RequestCallback;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyChapterRequest extends ApiRequest {


    public BuyChapterRequest(String bookId, String chapterId, boolean isNoTip, AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        dialogCancelable = false;

        String url = AppConstants.getApiHost() + "/api/read/buyChapter";

        Map<String, String> params = new HashMap<>();
        params.put("bookId",bookId);
        params.put("chapterId",chapterId);
        // The boolean is sent as text: true becomes "1" and false becomes "0".
        params.put("isNoTip",isNoTip ? "1" : "0");
        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_chapter_pays));
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        listener.onError(message);
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        // Sends null, because parseObject builds nothing for this request.
        listener.onSuccess(null);
    }

    @Override
    public boolean interceptResponse(int responseCode, String message, Object data) {
        return false;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
