package callback;

/**
 * 请求失败：按 action 交出错误码和说明
 */
public interface RequestErrorView {
    void onFailure(String action, int code, String msg);
}
