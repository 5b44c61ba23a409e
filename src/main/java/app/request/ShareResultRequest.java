/*
 * Tells the server about a share, sending its title, content and link in a GET. The request is
 * issued in the constructor with no listener and null as the third argument. Every hook returns
 * false or null, so no result is passed on.
 */
package app.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享结果
 */
public class ShareResultRequest extends ApiRequest {
    /**
     * @param activity
     * @param title    标题
     * @param content  分享内容
     * @param url      分享链接
     */
    public ShareResultRequest(AppCompatActivity activity, String title, String content, String url) {
        // No listener is given, so no outcome reaches a caller.
        super(activity, null);
        String urlStr = AppConstants.getApiHost() + "/api/user/shareResult";
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        map.put("shareUrl", url);
        // Passes null as the third argument, while the payment requests pass a progress text
        // there.
        requestGet(urlStr, map, null);
    }

    @Override
    public boolean interceptResponse(int code, String errMsg, Object data) {
        // Returns false for every response code.
        return false;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        return null; // 不需要解析
    }

    @Override
    public boolean shouldIgnoreError(String errMsg) {
        // Returns false for every message.
        return false;
    }

    @Override
    public void onSuccess(Object data) {
        // 不需要处理
    }

    @Override
    public void onRequestCancel() {

    }
}
