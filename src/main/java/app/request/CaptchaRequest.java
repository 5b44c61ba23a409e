/*
 * Requests an image captcha for a phone number by POST, sent as soon as the object is built.
 * parseObject reduces the body to its "url" string. Errors go to the listener's onError and also
 * show as an error toast.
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
 * 获取图形验证码
 */
public class CaptchaRequest  extends ApiRequest {
    public CaptchaRequest(AppCompatActivity activity, String phoneNum, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/fread/user/getCAPTCHA";
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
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
       // A null body and a missing "url" key both give "", so the result is never null.
       return jsonData == null ? "" : jsonData.optString("url", "");
    }

    @Override
    public void onRequestCancel() {

    }
}
