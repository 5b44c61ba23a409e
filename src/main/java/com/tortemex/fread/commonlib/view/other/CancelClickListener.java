/*
 * Close handler of the binding-failure dialog: it only cancels that dialog, leaving the binding
 * form open so the number or code can be edited and submitted again.
 */
package com.tortemex.fread.commonlib.view.other;

import android.view.View;

import com.melrevia.common.view.dialog.TwoButtonDialog;

class CancelClickListener implements View.OnClickListener {

    final BindPhoneCallback callback;
    final TwoButtonDialog dialog;

    CancelClickListener(BindPhoneCallback callback, TwoButtonDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
