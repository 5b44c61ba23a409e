/*
 * Constructing the task immediately POSTs the week slot and sign-in type, and replies come back to
 * the listener through the overrides below.
 */
package sign;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 签到：weekId 为当天的签到格，type 为签到方式
 */
public class SignInTask extends ApiRequest {

    public SignInTask(AppCompatActivity activity, String weekId, String type, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/user/signIn";
        Map<String, String> params = new HashMap<>();
        params.put("weekId", weekId);
        params.put("type", type);
        requestPost(url, params, "");
    }

    @Override
    public boolean interceptResponse(int status, String msg, Object data) {
        // Returns false for every status, so this task never short-circuits a reply here.
        return false;
    }

    @Override
    public Object parseObject(JSONObject data) {
        // Hands on the response JSON unchanged, so callers must read its fields themselves.
        return data;
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (listener != null) {
            listener.onFailure(msg);
        }
        // The error has already gone to the listener as a failure before true is returned.
        return true;
    }

    @Override
    public void onSuccess(Object object) {
        if (listener != null) {
            listener.onSuccess(object);
        }
    }
}
