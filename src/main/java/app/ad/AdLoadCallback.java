/*
 * Callback contract that receives either a loaded AdConfig or a failure AdResult.
 */
package app.ad;

public interface AdLoadCallback {
    void onConfigLoaded(adconfig.AdConfig adConfig);

    void onLoadFailed(com.dordevel.ffadsdk.FFCore.AdResult adResult);
}
