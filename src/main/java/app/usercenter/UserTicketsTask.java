package app.usercenter;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.usercenter.model.TickectIBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户券信息
 */

public class UserTicketsTask extends ApiRequest {

    /**
     * Requests one page of tickets of the given type, at a fixed ten per page. page is sent as
     * given.
     */
    public UserTicketsTask(AppCompatActivity activity, RequestCallback requestCallback, String type, String page) {
        super(activity, requestCallback);
        String url = AppConstants.getApiHost() + "/api/user/userTicketsInfo";
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("page", page);
        map.put("pageSize", "10");
        Log.e("page", page + "");
        // only the first request shows the loading message
        if (firstPage) {
            firstPage = false;
            requestGet(url, map, "正在加载");
        } else {
            requestGet(url, map, null);
        }

    }

    @Override
    public boolean interceptResponse(int status, String msg, Object data) {
        return false;
    }

    @Override
    public Object parseObject(JSONObject data) throws JSONException {
        // Wraps the whole data object without inspecting any field.
        return new TickectIBean(data);
    }

    public static boolean firstPage = true;

    @Override
    public boolean shouldIgnoreError(String msg) {
        // Errors go to the listener and are marked handled.
        if (listener != null) {
            listener.onFailure(msg);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public void onSuccess(Object o) {
        if (listener != null) {
            listener.onSuccess(o);
        }
    }
}
