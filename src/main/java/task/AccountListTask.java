/*
 * GETs the wallet account list for one address and parses it into AccountInfo. Before the listener
 * sees it, every account whose address AccountManager.hasAccount rejects is dropped.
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

import account.AccountManager;
import app.AppContextHolder;
import callback.RequestCallback;

/**
 * 钱包账户列表和总余额（地址为本机绑定的地址），只列出本机的账户
 */
public class AccountListTask extends ApiRequest {

    public AccountListTask(Activity activity, RequestCallback listener, String address, boolean showLoading) {
        super(activity, listener);
        Map<String, String> params = new HashMap<>();
        params.put("address", address);
        // The loading text is passed only when showLoading is true; otherwise null goes in its
        // place.
        requestGet(AppConstants.getApiHost() + "/api/wallet/accountList", params,
                showLoading ? AppContextHolder.context.getString(R.string.fy_load_data) : null);
    }

    @Override
    public boolean interceptResponse(int responseCode, String responseMessage, Object data) {
        // Any code other than successCode is reported as a failure and returns true. With no
        // listener, even failures return false.
        if (responseCode != successCode && listener != null) {
            listener.onFailure(responseMessage);
            return true;
        }
        return false;
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        AccountInfo info = new AccountInfo(object);
        if (info.getAccountList() != null) {
            // The null check covers a reply without an account list. removeIf edits that list in
            // place, so the returned AccountInfo carries only the kept accounts.
            info.getAccountList().removeIf(account -> !AccountManager.hasAccount(account.getAddress()));
        }
        return info;
    }

    @Override
    public void onSuccess(Object result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }
}
