/*
 * Buys a batch of chapters of a book by a GET to "/api/read/buyBatchChapter", sending the book id,
 * the batch id and optionally a chapter count. It never parses the body and never intercepts a
 * response code. The listener therefore gets onSuccess(null) on success and onError(message)
 * otherwise. dialogCancelable is set false before the request is sent.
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

public class BuyBatchChapterRequest extends ApiRequest{


    public BuyBatchChapterRequest(String bookId,String batchId, int chapterNum, AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        // Set before requestGet is called, so it is already in place when the request starts.
        dialogCancelable = false;

        String url = AppConstants.getApiHost() + "/api/read/buyBatchChapter";

        Map<String, String> params = new HashMap<>();
        params.put("bookId",bookId);
        params.put("batchId",batchId);
        // -1 means "leave chapterNum out". Any other value is sent as text, so 20 becomes "20".
        if(chapterNum != -1) {
            params.put("chapterNum", chapterNum+"");
        }

        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_pay_in));
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        listener.onError(message);
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        // The caller learns only that the purchase succeeded; no data is passed.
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
