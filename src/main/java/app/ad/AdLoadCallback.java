package app.ad;

public interface AdLoadCallback {
    void onFailed(adconfig.AdConfig adConfig);

    void onSuccess(com.dordevel.ffadsdk.FFCore.AdResult adResult);
}
