/*
 * POSTs one address to bind it, always with the loading text. Success yields an AccountInfo, and
 * any other code reaches the listener twice: once as code plus data, once as a message.
 */
package task;

import android.app.Activity;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.AppContextHolder;
import callback.RequestCallback;

/**
 * 绑定已有账户，成功返回该账户；其他返回码（如 211 已绑定）交给 onErrorCode
 */
public class BindAccountTask extends ApiRequest {

    /**
     * Adds a hook that receives the raw reply data with its status code, so callers can react to
     * specific codes.
     */
    public interface Callback extends RequestCallback {
        void onErrorCode(Object data, int errorCode);
    }

    public BindAccountTask(Activity activity, Callback listener, String address) {
        super(activity, listener);
        Map<String, String> params = new HashMap<>();
        params.put("address", address);
        requestPost(AppConstants.getApiHost() + "/api/wallet/bindAccount", params,
                AppContextHolder.context.getString(R.string.fy_load_data));
    }

    @Override
    public boolean interceptResponse(int responseCode, String responseMessage, Object data) {
        // The cast relies on listener being the Callback given to the constructor. onErrorCode
        // runs before onFailure, so the code is seen before the message.
        if (responseCode != successCode && listener != null) {
            ((Callback) listener).onErrorCode(data, responseCode);
            listener.onFailure(responseMessage);
            return true;
        }
        return false;
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        return new AccountInfo(object);
    }

    @Override
    public void onSuccess(Object result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }
}
