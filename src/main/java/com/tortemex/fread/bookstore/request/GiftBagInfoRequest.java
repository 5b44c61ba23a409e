/*
 * Fetches the gift bag info with a GET, empty parameters and an empty string as the third
 * argument. interceptResponse claims every response code: 100 passes singleDataObj to the
 * listener's onSuccess, and any other code passes desc to onError, each only if a listener is set.
 * parseObject reads title, content, scrolls and iconUrl from the nested giftInfo object into a
 * GiftInfo and keeps scrolls as text.
 */
package com.tortemex.fread.bookstore.request;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookstore.model.GiftInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  对应接口：/api/getGiftBagInfo
 */
public class GiftBagInfoRequest extends ApiRequest {
    private Context context;

    public GiftBagInfoRequest(final AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        this.context = activity;

        String url = AppConstants.getApiHost() + "/api/getGiftBagInfo";
        Map<String, String> params = new HashMap<>();
        requestGet(url, params, "");
    }

    @Override
    public boolean interceptResponse(int code, String desc, Object singleDataObj) {

        // Code 100 notifies the listener of success. Every other code returns true after passing
        // desc to the listener as an error.
        if (code == 100) {
            if (listener != null) {
                listener.onSuccess(singleDataObj);
            }
        } else if (listener != null) {
            listener.onError(desc);
        }

        return true;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object parseObject(JSONObject obj) throws JSONException {
        // If giftInfo is missing, optJSONObject returns null and the first optString throws a
        // NullPointerException. The catch turns that, or any other failure, into a null result.
        // Keys that are absent come back from optString as "".
        try {
            GiftInfo info = new GiftInfo();
            JSONObject giftInfo = obj.optJSONObject("giftInfo");
            info.setTitle(giftInfo.optString("title"));
            info.setContent(giftInfo.optString("content"));
            info.setScrolls(giftInfo.optString("scrolls"));
            info.setIconUrl(giftInfo.optString("iconUrl"));
            return info;
        } catch (Exception e) {
            return null;
        }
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
}
