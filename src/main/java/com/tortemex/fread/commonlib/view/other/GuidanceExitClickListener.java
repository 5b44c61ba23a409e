/*
 * Exit button of the login-guidance tips dialog: it only cancels that dialog, leaving
 * FYBindPhoneActivity open on the binding form.
 */
package com.tortemex.fread.commonlib.view.other;

import android.view.View;

import com.melrevia.common.view.dialog.SingleButtonDialog;

class GuidanceExitClickListener implements View.OnClickListener {

    final GuidanceClickListener guidanceClickListener;
    final SingleButtonDialog dialog;

    GuidanceExitClickListener(GuidanceClickListener guidanceClickListener, SingleButtonDialog dialog) {
        this.guidanceClickListener = guidanceClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
