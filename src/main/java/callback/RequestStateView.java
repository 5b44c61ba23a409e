/*
 * Per-action callbacks for a loading toggle and for a cancelled request.
 */
package callback;

/**
 * 请求状态：开始加载、被取消
 */
public interface RequestStateView {
    void showLoading(String action, boolean show);

    void onCancel(String action);
}
