/*
 * Loading is shown and hidden per action string; show also takes an isTop flag.
 */
package callback;

/**
 * 按 action 显示、收起加载状态
 */
public interface LoadingView {
    void showLoading(String action, boolean isTop);

    void hideLoading(String action);
}
