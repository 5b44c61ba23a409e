/*
 * Right-button handler of the binding-failure dialog. It replaces that dialog with a single-button
 * tips dialog showing login guidance, whose one button is handled by GuidanceExitClickListener.
 */
package com.tortemex.fread.commonlib.view.other;

import android.view.View;

import com.melrevia.common.view.dialog.SingleButtonDialog;
import com.melrevia.common.view.dialog.TwoButtonDialog;
import com.tortemex.android.common.R;

import app.AppContextHolder;

class GuidanceClickListener implements View.OnClickListener {

    final BindPhoneCallback callback;
    final TwoButtonDialog dialog;

    GuidanceClickListener(BindPhoneCallback callback, TwoButtonDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final SingleButtonDialog singleButtonDialog = new SingleButtonDialog(callback.activity);
        singleButtonDialog.setTitleText(AppContextHolder.context.getString(R.string.fy_tips));
        singleButtonDialog.setContentText(AppContextHolder.context.getString(R.string.fy_login_guidance));
        singleButtonDialog.setButton(AppContextHolder.context.getString(R.string.fy_exit), new GuidanceExitClickListener(this,singleButtonDialog));
        singleButtonDialog.show();
        // Cancelled only after the tips dialog is shown, so the handover leaves no gap without a
        // dialog.
        dialog.cancel();
    }
}
