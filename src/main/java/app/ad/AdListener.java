package app.ad;

public interface AdListener {
    void onClosed();

    void onLoaded(com.dordevel.ffadsdk.FFCore.AdResult adResult);

    void onShown(com.dordevel.ffadsdk.FFCore.AdResult adResult);
}
