/*
 * Fetches the user's config with a GET that has no parameters, sent as soon as the object is
 * built. Any code other than 100 goes to the listener's onError in interceptResponse. For code 100
 * with a body, parseObject turns the body into an AppConfigInfo; in every other case it returns
 * null.
 */
package app.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.AppConfigInfo;

import callback.RequestCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigRequest extends ApiRequest{

    public AppConfigRequest(AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/user/config";
        requestGet(url, new HashMap<>(), null);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object response) {
        // The listener check is part of the condition, so with no listener a failing code is not
        // consumed here and the method returns false.
        if (code != 100 && listener != null) {
            listener.onError(message);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        if (listener != null){
            listener.onError(message);
        }
        // Returns true whether or not a listener was there to receive the message.
        return true;
    }

    @Override
    public void onSuccess(Object response) {
        if (listener != null){
            listener.onSuccess(response);
        }
    }

    @Override
    public Object parseObject(JSONObject jsonData) throws JSONException {
        // Reads the inherited responseCode, so an error body is never parsed into an
        // AppConfigInfo.
        if(responseCode != 100){
            return null;
        }
        if (jsonData != null) {
            return new AppConfigInfo(jsonData);
        }

        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
