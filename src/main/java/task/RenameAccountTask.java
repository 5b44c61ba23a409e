/*
 * POSTs a new account name for an address, with the loading text, and reports success or failure.
 * No reply data is parsed.
 */
package task;

import android.app.Activity;

import com.talnoria.blockChain.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.AppContextHolder;
import callback.RequestCallback;

/**
 * 修改账户名
 */
public class RenameAccountTask extends ApiRequest {

    public RenameAccountTask(Activity activity, RequestCallback listener, String address, String name) {
        super(activity, listener);
        Map<String, String> params = new HashMap<>();
        params.put("address", address);
        params.put("accountName", name);
        requestPost(AppConstants.getApiHost() + "/api/wallet/renameAccount", params,
                AppContextHolder.context.getString(R.string.fy_load_data));
    }

    @Override
    public boolean interceptResponse(int responseCode, String responseMessage, Object data) {
        // Non-success codes become onFailure and return true; success and listener-less replies
        // return false.
        if (responseCode != successCode && listener != null) {
            listener.onFailure(responseMessage);
            return true;
        }
        return false;
    }

    @Override
    public Object parseObject(JSONObject object) {
        // Returns null without reading the reply, so nothing parsed from it is available.
        return null;
    }

    @Override
    public void onSuccess(Object result) {
        if (listener != null) {
            // With no listener, success is silently dropped.
            listener.onSuccess(result);
        }
    }
}
