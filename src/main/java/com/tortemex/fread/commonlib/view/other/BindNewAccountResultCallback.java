/*
 * Receives the result of the confirmed rebind request. On success it walks back through the
 * confirm and click listeners to the original BindPhoneCallback, then completes binding on the
 * activity with that phone, just as a direct success would.
 */
package com.tortemex.fread.commonlib.view.other;

import callback.RequestCallback;

class BindNewAccountResultCallback implements RequestCallback {

    final BindNewAccountConfirmListener confirmListener;

    BindNewAccountResultCallback(BindNewAccountConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onSuccess(Object result) {
        BindPhoneCallback bindPhoneCallback = confirmListener.clickListener.callback;
        bindPhoneCallback.activity.onBindSucceeded(bindPhoneCallback.phone);
    }
}
