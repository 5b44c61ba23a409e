/*
 * Fetches the gift bag offered for binding a phone, with an empty parameter map and an empty
 * string as the third argument. interceptResponse takes every response code itself. Code 100
 * passes singleDataObj to onSuccess, and any other code goes to shouldIgnoreError; both reach the
 * listener only if one is set. parseObject builds a BindPhoneGiftInfo that holds only the scrolls
 * count from the nested giftInfo object.
 */
package com.tortemex.fread.bookstore.request;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookstore.model.BindPhoneGiftInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应接口：/api/user/getBindPhoneGiftBagInfo
 */
public class BindPhoneGiftRequest extends ApiRequest {
    private Context context;

    public BindPhoneGiftRequest(final AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        this.context = activity;

        String url = AppConstants.getApiHost() + "/api/user/getBindPhoneGiftBagInfo";
        Map<String, String> params = new HashMap<>();
        requestGet(url, params, "");
    }

    @Override
    public boolean interceptResponse(int code, String desc, Object singleDataObj) {

        // Returning true for every code means the base class never handles the response on its
        // own.
        if (code == 100) {
            onSuccess(singleDataObj);
        } else {
            shouldIgnoreError(desc);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object parseObject(JSONObject obj) throws JSONException {
        // Always returns an object. A null obj or a missing giftInfo leaves scrolls at
        // BindPhoneGiftInfo's default, and optInt gives 0 when "scrolls" is absent or not numeric.
        BindPhoneGiftInfo info = new BindPhoneGiftInfo();
        JSONObject giftInfo = null;
        if (obj != null) {
            giftInfo = obj.optJSONObject("giftInfo");
        }
        if (giftInfo != null) {
            info.setScrolls(giftInfo.optInt("scrolls"));
        }
        return info;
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
