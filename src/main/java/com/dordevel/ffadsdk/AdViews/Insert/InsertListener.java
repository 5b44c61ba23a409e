/*
 * Callbacks for an interstitial ad's lifecycle: display, close, skip, click, readiness, and errors
 * with a message.
 */
package com.dordevel.ffadsdk.AdViews.Insert;

public interface InsertListener {
    public void onShow();
    public void onClose();
    public void onSkip();
    public void onClick();

    public void onError(String message);
    public void onAdReady();
}
