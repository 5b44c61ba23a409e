/*
 * Receives the outcome of the first binding request from FYBindPhoneActivity and holds the
 * activity, phone and code that the conflict dialogs later need. Every outcome re-enables the
 * submit button that submitBinding disabled. Success completes binding. showMessage opens a
 * non-cancelable failure dialog with the server message and three ways out: close,
 * original-account guidance, or binding a new account.
 */
package com.tortemex.fread.commonlib.view.other;

import app.request.BindPhoneRequest;

import com.melrevia.common.view.dialog.TwoButtonDialog;
import com.tortemex.android.common.R;

import app.AppContextHolder;

class BindPhoneCallback implements BindPhoneRequest.BindPhoneCallback {
    final FYBindPhoneActivity activity;
    final String phone;
    final String code;

    BindPhoneCallback(FYBindPhoneActivity activity, final String phone, final String code) {
        this.activity = activity;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public void onError(String errorMessage) {
        activity.submitButton.setEnabled(true);
    }

    @Override
    public void onSuccess(Object result) {
        activity.submitButton.setEnabled(true);
        activity.onBindSucceeded(phone);
    }

    @Override
    public void showMessage(String message) {
        activity.submitButton.setEnabled(true);
        TwoButtonDialog twoButtonDialog = new TwoButtonDialog(activity);
        twoButtonDialog.setCancelable(false);
        twoButtonDialog.setTitleText(AppContextHolder.context.getString(R.string.fy_bindings_failure));
        twoButtonDialog.setContentText(message);

        // Each listener receives this callback and the dialog, so it can close the dialog and
        // reach the activity, phone and code.
        twoButtonDialog.setCloseListener(new CancelClickListener(this, twoButtonDialog));

        twoButtonDialog.setRightButton(AppContextHolder.context.getString(R.string.fy_original_account_login), new GuidanceClickListener(this, twoButtonDialog));

        twoButtonDialog.setLeftButton(AppContextHolder.context.getString(R.string.fy_bind_new_account), new BindNewAccountClickListener(this, twoButtonDialog));

        twoButtonDialog.show();
    }
}
