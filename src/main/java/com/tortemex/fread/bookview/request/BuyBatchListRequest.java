/*
 * Fetches the purchasable batches for a book and a chapter number by a GET to
 * "/api/read/getBuyBatchChapter" and parses them into a BatchListInfo. Response codes 143 and 138
 * go straight to the listener's onError. Other codes fall through, and parseObject builds a
 * BatchListInfo only when responseCode equals successCode; otherwise it yields null. Success data
 * is forwarded unchanged.
 */
package com.tortemex.fread.bookview.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import callback.RequestCallback;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyBatchListRequest extends ApiRequest{
    /**
     * A public constant for callers; this class never reads it.
     */
    public final static String NOTICE_TEXT="已订购或免费书籍可直接下载";
    public BuyBatchListRequest(AppCompatActivity activity,String bookId,int number,RequestCallback listener) {
        super(activity,listener);
        String url = AppConstants.getApiHost()  + "/api/read/getBuyBatchChapter";

        Map<String,String> params = new HashMap<>();

        params.put("bookId",bookId);
        params.put("chapterNum",number+"");

        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_load_of_the_text));
    }

    @Override
    public boolean interceptResponse(int responseCode, String message, Object data) {
        // Returns true for these two codes even without a listener, so they are always treated as
        // handled here.
        if(responseCode == 143 || responseCode == 138) {
            if (listener != null) {
                listener.onError(message);
            }
            return true;
        }
        return false;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        BatchListInfo batchListInfo = null;
        // responseCode and successCode are inherited fields, so this relies on the response code
        // being set before parseObject runs. Any code other than successCode yields null.
        if (responseCode == successCode) {
            batchListInfo = new BatchListInfo(jsonObject);
            return batchListInfo;
        }
        return batchListInfo;
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        listener.onError(message);
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        listener.onSuccess(data);
    }

    @Override
    public void onRequestCancel() {

    }
}
