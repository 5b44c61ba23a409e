package app.ads;

public interface ResultCallback {
    /**
     * 成功
     * @param response 成功返回的数据 json
     */
    void onSuccess(String response);

    /**
     * 失败
     * @param error 错误
     */
    void onError(Throwable error);
}
