/*
 * Buys a whole book by a GET to "/api/read/buyBook" with the book id and a localized string
 * resource as the third argument. The body is never parsed and no response code is intercepted.
 * The listener gets onSuccess(null) on success and onError(message) on error. Unlike the chapter
 * purchases, it leaves dialogCancelable unchanged.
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

public class BuyBookRequest extends ApiRequest{

    public BuyBookRequest(String bookId,
                          AppCompatActivity activity,
                          RequestCallback listener){
        super(activity,listener);

        String url = AppConstants.getApiHost() + "/api/read/buyBook";

        Map<String,String> params = new HashMap<>();

        params.put("bookId",bookId);

        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_book_pay));
    }


    @Override
    public boolean shouldIgnoreError(String message) {
        listener.onError(message);
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        // Passes null; callers learn only that the purchase went through.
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
