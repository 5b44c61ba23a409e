/*
 * Single-method listener; progress arrives as a plain int with no range set here.
 */
package share;

/**
 * 分享进度
 */
public interface ShareProgressCallback {
    void onShareProgress(int progress);
}
