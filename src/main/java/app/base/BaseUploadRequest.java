/*
 * Uses the same hook mapping as BaseRequest: interceptResponse goes to handleStatus, parseObject
 * to parseResponse, shouldIgnoreError to onFailure and a cancel to onFinish. The UploadCallback is
 * held only in this class's field, while ApiRequest receives null as its callback.
 */
package app.base;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;

import app.upload.UploadCallback;

import org.json.JSONObject;

/**
 * 创作接口的上传请求基类:成功码为 200,子类处理状态码、解析结果并回调
 */
public abstract class BaseUploadRequest extends ApiRequest {

    protected UploadCallback callback;

    public BaseUploadRequest(AppCompatActivity activity, UploadCallback callback) {
        super(activity, null);
        this.callback = callback;
        // Set after super, so 200 replaces whatever value ApiRequest's constructor left.
        successCode = 200;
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
