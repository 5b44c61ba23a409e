/*
 * Requests the latest app update description, turns it into an UpdateInfo and caches its fields in
 * preferences. Each constructor sends the GET at once through the inherited requestGet, so
 * creating an instance is what starts the request. The overridden hooks then handle the response
 * and pass the outcome to the RequestCallback.
 */
package com.tortemex.fread.usercenter.request.update;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.model.UpdateInfo;
import callback.RequestCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoRequest extends ApiRequest {
    private Activity activity;

    public UpdateInfoRequest(AppCompatActivity context, RequestCallback listener) {
        super(context, listener);
        activity = context;
        String url = AppConstants.getApiHost() + "/api/update";
        HashMap<String, Object> params = new HashMap<>();

        String httpTag = "";
        requestGet(url, params, httpTag);
    }

    /**
     * Differs from the other constructor only in the tag; a null requestTag becomes the string
     * "null" through concatenation.
     */
    public UpdateInfoRequest(AppCompatActivity context, String requestTag, RequestCallback listener) {
        super(context, listener);
        activity = context;
        String url = AppConstants.getApiHost() + "/api/update";
        HashMap<String, Object> params = new HashMap<>();

        String httpTag = "" + requestTag;
        requestGet(url, params, httpTag);
    }

    @Override
    public void onRequestCancel() {

    }


    @Override
    public boolean interceptResponse(int retCode, String errorMsg, Object object) {
        // Only code 100 returns false, and every other code returns true. Code 118 also clears the
        // cached update text, URL and version and reports errorMsg as a failure; lastUpdateIsForce
        // is not cleared here.
        if (retCode == 100) {
            return false;
        } else if (retCode == 118) {
            PreferenceUtils.putString("lastUpdateInfo", "");
            PreferenceUtils.putString("lastUpdateUrl", "");
            PreferenceUtils.putString("lastUpdateVersion", "");
            if (listener != null) {
                listener.onFailure(errorMsg);
            }
        }
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        // Every error is forwarded to the listener and marked as ignored by returning true.
        if (listener != null) {
            listener.onFailure(errorMsg);
        }
        return true;
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        try {
            UpdateInfo info = new UpdateInfo();
            // If "updateInfo" is missing, optJSONObject returns null and the next line throws. The
            // catch turns that, like any other exception, into a null result.
            JSONObject infoObj = object.optJSONObject("updateInfo");
            info.setForce(infoObj.optBoolean("isForce"));
            info.setUrl(infoObj.optString("url"));
            info.setContent(infoObj.optString("content"));
            info.setTitle(infoObj.optString("title"));
            info.setVersion(infoObj.optString("version") + "");
            // Preferences are written only after every field has been read, so a failure while
            // reading leaves the previous cached values in place.
            PreferenceUtils.putBoolean("lastUpdateIsForce", infoObj.optBoolean("isForce"));
            PreferenceUtils.putString("lastUpdateInfo", infoObj.optString("content"));
            PreferenceUtils.putString("lastUpdateUrl", infoObj.optString("url"));
            PreferenceUtils.putString("lastUpdateVersion", info.getVersion() + "");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onSuccess(Object response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }
}
