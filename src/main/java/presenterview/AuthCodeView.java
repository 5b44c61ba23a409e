/*
 * All four callbacks carry the task key, so a single view can tell several requests apart.
 */
package presenterview;

/**
 * 请求验证码的页面:按请求的 taskKey 收到开始、结束、失败和成功
 */
public interface AuthCodeView {
    void onRequestStart(String taskKey);

    void onLoadingChanged(String taskKey, boolean isEnd);

    void onRequestFailure(String taskKey, int errorCode, String errorMsg);

    void onRequestSuccess(String taskKey, Object object);
}
