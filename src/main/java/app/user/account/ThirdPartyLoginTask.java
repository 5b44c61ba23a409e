/*
 * Logs in with a username and session id through the third-party endpoint and fires the GET from
 * the constructor. Results go to a LoginCallback held in its own field, because the base gets a
 * null listener.
 */
package app.user.account;

import androidx.appcompat.app.AppCompatActivity;

import app.AppContextHolder;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录请求
 */
public class ThirdPartyLoginTask extends ApiRequest {

    private LoginCallback callback;

    public ThirdPartyLoginTask(AppCompatActivity activity,
                               String username, String sid, LoginCallback l) {
        super(activity, null);
        callback = l;
        String url = AppConstants.getApiHost() + "/api/user/thirdLogin";
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("sid", sid);
        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_logining_ing));
    }

    /**
     * Returns null for any response, so nothing is parsed or stored from it.
     */
    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        //无返回数据
        return null;
    }

    /**
     * Uses the same split as the account login but without the network check: successCode gives
     * onSuccess, 114 gives onServerError, and every other code gives onFailure.
     */
    @Override
    public boolean interceptResponse(int result, String message, Object c) {
        if (result == successCode) {
            if (callback != null) {
                callback.onSuccess(c);
            }
        } else if (result == 114) {
            if (callback != null) {
                callback.onServerError(message);
            }
        } else {
            if (callback != null) {
                callback.onFailure(message);
            }
        }
        return true;
    }

    @Override
    public void onSuccess(Object t) {
        if (callback != null) {
            callback.onSuccess(t);
        }
    }

    /**
     * Forwards the error to onFailure but returns false, where the account login returns true.
     */
    @Override
    public boolean shouldIgnoreError(String error) {
        if (callback != null) {
            callback.onFailure(error);
        }
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
