package app.usercenter;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;

import com.melrevia.common.utils.JsonArrayUtils;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.usercenter.model.RuleInfos;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取券使用规则
 */

public class TicketRuleTask extends ApiRequest {
    public TicketRuleTask(AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/user/getTicketUseRule";
        Map<String, String> params = new HashMap<>();
        // setDataIsArray is called before requestGet so it applies to this request.
        setDataIsArray(true);
        requestGet(url, params, "正在加载");
    }

    @Override
    public boolean interceptResponse(int status, String msg, Object data) {
        return false;
    }

    @Override
    public Object parseObject(JSONObject data) throws JSONException {
        return null;
    }

    @Override
    public Object parseArray(JSONArray array) throws Exception {
        // Re-serializes the array and maps each element to a RuleInfos object.
        return JsonArrayUtils.parseList(array.toString(), RuleInfos.class);
    }

    public static boolean loaded = true;

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (listener != null) {
            listener.onFailure(msg);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public void onSuccess(Object object) {
        if (listener != null) {
            listener.onSuccess(object);
        }
    }
}
