package callback;

/**
 * Progress and result of a file download. A failure is reported through onFailure, onError,
 * onFailed or onFail; each implementer overrides one of them and the others pass the message on.
 */
public interface DownloadCallback {
    void onProgress(long current, long total);

    void onSuccess(Object result);

    default void onFailure(String msg) {
        onError(msg);
    }

    default void onError(String msg) {
        onFailed(msg);
    }

    default void onFailed(String msg) {
        onFail(msg);
    }

    default void onFail(String msg) {
        onFailure(msg);
    }
}
