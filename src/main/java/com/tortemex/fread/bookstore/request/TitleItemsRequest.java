/*
 * Posts with no parameters for the bookstore title items and hands the raw JSONArray from the
 * response to the listener. setDataIsArray(true) is set before the request; parseArray returns the
 * array unchanged and parseObject returns null. Errors reach the listener, and shouldIgnoreError
 * returns false. interceptResponse returns false for every code.
 */
package com.tortemex.fread.bookstore.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleItemsRequest extends ApiRequest {

    public TitleItemsRequest(final AppCompatActivity activity, RequestCallback requestCallback) {
        super(activity, requestCallback);
        String host = AppConstants.getApiHost();
        String titleItemsPath = "/api/bookStore/titleItems";
        String url = host + titleItemsPath;
        Map<String, String> params = new HashMap<>();
        // Set before requestPost issues the request.
        setDataIsArray(true);
        requestPost(url, params, "");
    }

    @Override
    public boolean shouldIgnoreError(String desc) {
        if (listener != null) {
            listener.onError(desc);
        }
        return false;
    }

    @Override
    public void onSuccess(Object data) {
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    @Override
    public boolean interceptResponse(int code, String desc, Object singleDataObj) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        return null;
    }

    @Override
    public Object parseArray(JSONArray jsonArray) throws JSONException {
        // Returned as is, so the listener receives an org.json JSONArray and must parse it itself.
        return jsonArray;
    }

}
