/*
 * Callback contract with one success signal and two failure signals, each failure carrying an
 * AdResult.
 */
package app.ad;

public interface AdListener {
    void onSucceeded();

    void onFailedTryNext(com.dordevel.ffadsdk.FFCore.AdResult adResult);

    void onChainFailed(com.dordevel.ffadsdk.FFCore.AdResult adResult);
}
