package callback;

/**
 * 请求成功：按 action 交出数据
 */
public interface RequestResultView {
    void onSuccess(String action, Object data);
}
