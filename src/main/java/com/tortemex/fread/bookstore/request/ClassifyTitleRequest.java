/*
 * Posts the classify ids and hands the response array to the listener untouched. The constructor
 * marks the data as an array before calling requestPost, so setDataIsArray stays ahead of the
 * request. parseObject returns null and parseArray returns the same JSONArray, which leaves the
 * caller to convert the elements.
 */
package com.tortemex.fread.bookstore.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类页的子分类标签，原样交出 JSONArray
 */
public class ClassifyTitleRequest extends ApiRequest {

    public ClassifyTitleRequest(final AppCompatActivity activity, String classifyId, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/newClassify/titleList";
        Map<String, String> params = new HashMap<>();
        // The key is sent exactly as classfyIDs, and a null classifyId goes into the map as a null
        // value, because HashMap allows null values.
        params.put("classfyIDs", classifyId);
        setDataIsArray(true);
        requestPost(url, params, "");
    }

    @Override
    public Object parseObject(JSONObject obj) {
        return null;
    }

    @Override
    public Object parseArray(JSONArray array) {
        return array;
    }

    @Override
    public boolean shouldIgnoreError(String desc) {
        if (listener != null) {
            listener.onError(desc);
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
    public boolean interceptResponse(int code, String desc, Object singleDataObj) {
        return false;
    }
}
