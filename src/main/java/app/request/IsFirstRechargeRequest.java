/*
 * Asks the server whether the user has yet to make a first recharge. The listener goes to super,
 * and this class's own hooks call it. interceptResponse treats code 100 as success and any other
 * code as failure.
 */
package app.request;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取首次充值信息
 */
public class IsFirstRechargeRequest extends ApiRequest {
    public IsFirstRechargeRequest(AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        // Set before the request is sent, so that the dialog cannot be cancelled while it runs.
        dialogCancelable = false;
        String url = AppConstants.getApiHost() + "/api/user/isNewPay";
        Map<String, String> map = new HashMap<>();
        String token = "";
        requestGet(url, map, token);
    }

    @Override
    public boolean interceptResponse(int code, String errMsg, Object data) {
        // For example, code 100 calls onSuccess(data), while code 0 or -1 calls onFailure(errMsg).
        if (code != 100) {
            if (listener != null)
                listener.onFailure(errMsg);
        } else {
            if (listener != null)
                listener.onSuccess(data);
        }
        // Returns true for every code once the listener has been notified.
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        try {
            IsFirstRechargeBean bean = new IsFirstRechargeBean();
            // A missing or non-integer isFirstRecharge field throws here, and the catch below
            // turns that into a null result.
            bean.setIsFirstRecharge(jsonObject.getInt("isFirstRecharge"));
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean shouldIgnoreError(String errMsg) {
        // Sends the error message to the listener and returns true.
        if (listener != null)
            listener.onFailure(errMsg);
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        // Passes the data to the listener on the onSuccess path as well.
        if (listener != null)
            listener.onSuccess(data);
    }

    @Override
    public void onRequestCancel() {

    }
}
