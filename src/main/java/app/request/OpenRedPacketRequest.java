/*
 * Opens the red packet named by redPacketId with a GET and settles the result in
 * interceptResponse. Code 100 passes the server message string to onSuccess; any other code passes
 * it to onError. parseObject always returns null.
 */
package app.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包接口
 */
public class OpenRedPacketRequest extends ApiRequest {


    public OpenRedPacketRequest(AppCompatActivity activity, String redPacketId, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/operation/getRedPacket";
        Map<String, String> params = new HashMap<>();
        params.put("redPacketId", redPacketId);
        requestGet(url, params, null);
    }


    @Override
    public boolean interceptResponse(int code, String message, Object response) {
        if (code == 100) {
            if (listener != null) {
                // Success delivers the message string, not a parsed object.
                listener.onSuccess(message);
                return true;
            }
        } else {
            if (listener != null) {
                listener.onError(message);
                return true;
            }
        }
        // Reached only when there is no listener, for success and failure alike.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        if (listener != null) {
            listener.onError(message);
        }
        // Returns true whether or not a listener was there to receive the message.
        return true;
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
}
