/*
 * Sends a password change with the old and new passwords, each encoded the same way as at login,
 * and starts the GET in the constructor. Unlike the login tasks, this one hands the callback to
 * the base ApiRequest and reaches it through the inherited listener field.
 */
package app.user.account;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;
import app.AppContextHolder;

import com.melrevia.common.utils.EncodeUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码请求
 */
public class ModifyPasswordTask extends ApiRequest {

    public ModifyPasswordTask(AppCompatActivity activity,
                              String oldPwd,
                              String newPwd,
                              RequestCallback l) {
        super(activity, l);
        String url = AppConstants.getApiHost() + "/api/user/modifyPwd";
        Map<String, String> params = new HashMap<>();
        String encryOld = oldPwd;
        // Each non-empty password gets the fixed suffix and then EncodeUtils.encode. A null or
        // empty one is sent as given.
        if (!TextUtils.isEmpty(encryOld)) {
            try {
                byte[] bytes = EncodeUtils.encode((encryOld + "ifeng").getBytes());
                encryOld = new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        params.put("oldPwd", encryOld);
        String encryNew = newPwd;
        if (!TextUtils.isEmpty(encryNew)) {
            try {
                byte[] bytes = EncodeUtils.encode((encryNew + "ifeng").getBytes());
                encryNew = new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        params.put("newPwd", encryNew);
        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_replase_passwording));
    }

    /**
     * No payload is read, and null is returned for any response.
     */
    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        //无返回数据
        return null;
    }

    /**
     * Returns false for every result and calls nothing. The login tasks, by contrast, report each
     * code themselves.
     */
    @Override
    public boolean interceptResponse(int result, String message, Object c) {
        return false;
    }

    @Override
    public void onSuccess(Object t) {
        if (listener != null) {
            listener.onSuccess(t);
        }
    }

    /**
     * Reports the error to the listener, if there is one, and returns false.
     */
    @Override
    public boolean shouldIgnoreError(String error) {
        if (listener != null) {
            listener.onFailure(error);
        }
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
