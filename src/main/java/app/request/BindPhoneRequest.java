/*
 * Binds a phone number with a GET that carries the number, the SMS code and a rebind flag, showing
 * a "binding..." loading tip. interceptResponse decides every outcome itself. Code 181 goes to
 * showMessage when the listener is a BindPhoneCallback. The success code calls onSuccess, shows
 * the server message as a toast and clears the session id. Any other code goes through
 * shouldIgnoreError to onError.
 */
package app.request;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.SessionHelper;

import callback.RequestCallback;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneRequest extends ApiRequest {

    public BindPhoneRequest(AppCompatActivity activity, String phoneNum, String msgAuthCodre, RequestCallback listener) {
        // Delegates with force set to false, so rebind is sent as "0".
        this(activity, phoneNum, msgAuthCodre, false, listener);
    }

    public BindPhoneRequest(AppCompatActivity activity, String phoneNum, String msgAuthCodre, boolean force, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/fread/user/bindPhoneNum";

        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("msgAuthCode", msgAuthCodre);
        // The flag travels as text: force true gives "1", false gives "0".
        params.put("rebind", force ? "1" : "0");

        String loadingTip = AppContextHolder.context.getString(R.string.fy_binding) +  "...";
        requestGet(url, params, loadingTip);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object response) {
        // Code 181 is special only when the listener implements BindPhoneCallback; with a plain
        // RequestCallback it falls to the else branch and reaches onError.
        if (code == 181 && listener instanceof BindPhoneCallback) {
             ((BindPhoneCallback) listener).showMessage(message);
            return true;
        }
        if (code == successCode) {
            onSuccess(response);
            CommonUtils.showToast(message, true);
            // The session id is cleared only after the listener's onSuccess and the toast have
            // run.
            SessionHelper.clearSid();
        } else {
            shouldIgnoreError(message);
        }
        
        // True after onSuccess, so it does not run again; after onError the server's message
        // still shows as a toast.
        return code == successCode;
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        if (listener != null) {
             listener.onError(message);
        }
        return false;
    }

    @Override
    public void onSuccess(Object response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public Object parseObject(JSONObject jsonData) throws JSONException {
        return null;
    }

    @Override
    public void onRequestCancel() {

    }

    /**
     * Lets a caller take the code-181 message through showMessage instead of getting it as an
     * error.
     */
    public interface BindPhoneCallback extends RequestCallback {
        void showMessage(String message);
    }
}
