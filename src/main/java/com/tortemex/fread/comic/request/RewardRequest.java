/*
 * Sends a reward for a comic as a POST carrying the comic id and the chosen reward id. Unlike the
 * comment and reply requests, it adds no session id and does no session check on the response.
 * Errors and successes are relayed to the caller's listener.
 */
package com.tortemex.fread.comic.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import callback.RequestCallback;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏
 */
public class RewardRequest extends ApiRequest {

    public RewardRequest(AppCompatActivity activity, String comicId, String rewardId, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/comic/bookstore/reward";
        Map<String, String> params = new HashMap();
        params.put("comicId", comicId);
        params.put("rewardId", rewardId);
        // The third argument is the fy_being_paid string with an ellipsis appended, read through
        // the app-wide context rather than the activity.
        requestPost(url, params, AppContextHolder.context.getString(R.string.fy_being_paid) + "...");
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (listener != null) {
            listener.onError(msg);
        }
        // Unlike the comment and reply requests, this returns true after the listener is notified
        // of the error.
        return true;
    }

    @Override
    public void onSuccess(Object response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object object) {
        // Always false, so this request intercepts no response.
        return false;
    }

    @Override
    public Object parseObject(JSONObject jobj) throws JSONException {
        // Returns null instead of the JSON object, so this request produces no parsed body.
        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
