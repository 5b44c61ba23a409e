package callback;

/**
 * Result of a request. Requests report a failure through onFailure, onError or onFail, and each
 * implementer overrides one of the three: the others pass the message on to it.
 */
public interface RequestCallback {
    void onSuccess(Object result);

    default void onFailure(String msg) {
        onError(msg);
    }

    default void onError(String msg) {
        onFail(msg);
    }

    default void onFail(String msg) {
        onFailure(msg);
    }
}
