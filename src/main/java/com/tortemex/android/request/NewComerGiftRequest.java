/*
 * Requests new-user gift info with a GET to the API host as soon as it is constructed, and routes
 * the outcome to the supplied RequestCallback. parseObject turns the response JSON into an
 * ExitGiftInfo. interceptResponse, shouldIgnoreError and onSuccess forward results or errors to
 * the listener, and both boolean hooks return true.
 */
package com.tortemex.android.request;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.android.model.ExitGiftInfo;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.ApiRequest;

import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewComerGiftRequest extends ApiRequest {
    private Activity activity;
    public NewComerGiftRequest(AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        this.activity = activity;
        String strUrl = AppConstants.getApiHost() + "/api/getComerGiftInfo";
        Map<String, String> map = new HashMap<String, String>();
        String strTag = "";
        // The empty map and tag mean this class adds no query parameters to the GET.
        requestGet(strUrl, map, strTag);
    }

    @Override
    public boolean interceptResponse(int statusCode, String strMsg, Object object) {
        // Status 100 reaches the listener as success. Every other status reaches it as a
        // failure carrying the message, and true is returned either way.
        if (statusCode == 100) {
            if (listener != null) {
                listener.onSuccess(object);
            }
        } else if (listener != null) {
            listener.onFailure(strMsg);
        }
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        // If newComerGiftInfo or newComerReceiveGiftInfo is missing, optJSONObject yields null and
        // the chained call throws. The catch then returns null instead of a partly filled object.
        try {
            ExitGiftInfo newComerGiftInfo = new ExitGiftInfo();
            String newComerPicUrl = jsonObject.optJSONObject("newComerGiftInfo").optString("picUrl");
            // optString already returns an empty string for a missing picUrl, so the prefix only
            // forces a String value.
            newComerGiftInfo.setNewPicUrl("" + newComerPicUrl);
            // optInt yields 0 when scrolls is absent or not numeric.
            int scrolls = jsonObject.optJSONObject("newComerReceiveGiftInfo").optInt("scrolls");
            newComerGiftInfo.setNewScrolls(scrolls);
            return newComerGiftInfo;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean shouldIgnoreError(String strError) {
        if (listener != null) {
            listener.onFailure(strError);
        }
        return true;
    }

    @Override
    public void onSuccess(Object object) {
        if (listener != null) {
            listener.onSuccess(object);
        }
    }

    @Override
    public void onRequestCancel() {

    }
}
