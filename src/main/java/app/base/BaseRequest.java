/*
 * Adapts ApiRequest's hooks to abstract methods for subclasses: interceptResponse goes to
 * handleStatus, parseObject to parseResponse, shouldIgnoreError to onFailure and a cancel to
 * onFinish, with each return passed straight back. Subclasses start a request with get or post,
 * which add a loading message. The callback is both kept here and handed to ApiRequest.
 */
package app.base;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;

import java.util.Map;

import callback.RequestCallback;

import org.json.JSONObject;

/**
 * 创作接口的请求基类:成功码为 200,子类处理状态码、解析结果并回调
 */
public abstract class BaseRequest extends ApiRequest {

    protected RequestCallback callback;

    public BaseRequest(AppCompatActivity activity, RequestCallback callback) {
        super(activity, callback);
        this.callback = callback;
        // Set after super, so 200 replaces whatever value ApiRequest's constructor left.
        successCode = 200;
    }

    protected void get(String url, Map<String, String> params, String loadingMessage) {
        requestGet(url, params, loadingMessage);
    }

    protected void post(String url, Map<String, String> params, String loadingMessage) {
        requestPost(url, params, loadingMessage);
    }

    /** 返回 true 表示已处理,不再回调 onSuccess */
    public abstract boolean handleStatus(int code, String message, Object data);

    public abstract Object parseResponse(JSONObject response) throws Exception;

    /** 返回 true 表示已处理,不再提示错误 */
    public abstract boolean onFailure(String message);

    public abstract void onFinish();

    @Override
    public boolean interceptResponse(int code, String message, Object data) {
        return handleStatus(code, message, data);
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        return parseResponse(object);
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        return onFailure(message);
    }

    @Override
    public void onRequestCancel() {
        onFinish();
    }
}
