/*
 * POSTs a password to create a wallet account, showing the loading text, and parses the reply into
 * an AccountInfo for the listener.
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
 * 用密码新建一个钱包账户，成功返回新账户
 */
public class CreateAccountTask extends ApiRequest {

    public CreateAccountTask(Activity activity, RequestCallback listener, String password) {
        super(activity, listener);
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        requestPost(AppConstants.getApiHost() + "/api/wallet/createAccount", params,
                AppContextHolder.context.getString(R.string.fy_load_data));
    }

    @Override
    public boolean interceptResponse(int responseCode, String responseMessage, Object data) {
        // A non-success code becomes onFailure with the server message and returns true; success,
        // or a missing listener, returns false.
        if (responseCode != successCode && listener != null) {
            listener.onFailure(responseMessage);
            return true;
        }
        return false;
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        // Any exception from building the AccountInfo leaves this method, as its throws clause
        // allows.
        return new AccountInfo(object);
    }

    @Override
    public void onSuccess(Object result) {
        if (listener != null) {
            // With no listener, success is dropped.
            listener.onSuccess(result);
        }
    }
}
