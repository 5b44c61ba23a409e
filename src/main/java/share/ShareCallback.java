/*
 * Single-method listener; onShareCancel carries no data, only the fact of cancellation.
 */
package share;

/**
 * 分享被取消
 */
public interface ShareCallback {
    void onShareCancel();
}
