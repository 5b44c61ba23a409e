/*
 * Confirm handler of the rebind dialog: it closes the dialog and resends the binding for the phone
 * and code held by the original BindPhoneCallback.
 */
package com.tortemex.fread.commonlib.view.other;

import android.view.View;

import app.request.BindPhoneRequest;

import com.melrevia.common.view.dialog.TwoButtonDialog;

class BindNewAccountConfirmListener implements View.OnClickListener {

    final BindNewAccountClickListener clickListener;
    final TwoButtonDialog dialog;

    BindNewAccountConfirmListener(BindNewAccountClickListener clickListener, TwoButtonDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        // Unlike the first submission, this call passes the extra boolean as true. Its result goes
        // to BindNewAccountResultCallback instead of BindPhoneCallback.
        new BindPhoneRequest(clickListener.callback.activity, clickListener.callback.phone, clickListener.callback.code,true, new BindNewAccountResultCallback(this));
    }
}
