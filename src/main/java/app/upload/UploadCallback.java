package app.upload;

/**
 * Result of a file upload. The request names the kind of file in onUploadStart, and the result
 * handlers read it back through getType.
 */
public abstract class UploadCallback {
    private String type;

    public void onUploadStart(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public abstract void onSuccess(Object result);

    public abstract void onError(String error);
}
