/*
 * GETs one account's details by address and parses the reply into an AccountDetailsResult for the
 * listener.
 */
package task;

import android.app.Activity;

import com.talnoria.blockChain.R;
import model.AccountDetailsResult;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.AppContextHolder;
import callback.RequestCallback;

/**
 * 一个账户的详情和交易记录
 */
public class LoadAccountTask extends ApiRequest {

    public LoadAccountTask(Activity activity, RequestCallback listener, String address, boolean showLoading) {
        super(activity, listener);
        Map<String, String> params = new HashMap<>();
        params.put("address", address);
        // The loading text is sent only when showLoading is true, and null otherwise.
        requestGet(AppConstants.getApiHost() + "/api/wallet/accountDetail", params,
                showLoading ? AppContextHolder.context.getString(R.string.fy_load_data) : null);
    }

    @Override
    public boolean interceptResponse(int responseCode, String responseMessage, Object data) {
        // Non-success codes reach onFailure with the server message and return true. Without a
        // listener, nothing is reported and false is returned.
        if (responseCode != successCode && listener != null) {
            listener.onFailure(responseMessage);
            return true;
        }
        return false;
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        // Building the AccountDetailsResult may throw, and the throws clause lets that escape.
        return new AccountDetailsResult(object);
    }

    @Override
    public void onSuccess(Object result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }
}
