/*
 * Sends phoneNum and code as POST parameters to the msgAuthCodeWithCheck endpoint as soon as the
 * object is built. Every response code is left to the base class, and parseObject reads nothing
 * from the body. Errors reach the listener's onError and also show as an error toast.
 */
package app.request;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.ToastUtils;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 */
public class AuthCodeCheckRequest extends ApiRequest {
    public AuthCodeCheckRequest(AppCompatActivity activity, String phoneNum, String code, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/fread/user/msgAuthCodeWithCheck";
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("code", code);
        requestPost(url, params, null);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object response) {
        // Returns false for every code, so no code is handled here.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        if (listener != null){
            listener.onError(message);
        }
        // The toast shows even when no listener is attached.
        ToastUtils.showErrorToast(message);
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
        // Always returns null without touching the body.
        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
