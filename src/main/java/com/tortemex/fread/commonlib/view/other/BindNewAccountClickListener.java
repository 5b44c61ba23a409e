/*
 * Handles the left button of the binding-failure dialog from BindPhoneCallback.showMessage. It
 * replaces that dialog with a second, non-cancelable dialog asking the user to confirm giving up
 * the original account. The second dialog's cancel button goes to BindNewAccountCancelListener and
 * its confirm button to BindNewAccountConfirmListener. Each receives this listener, so the confirm
 * path can reach the activity, phone and code through callback.
 */
package com.tortemex.fread.commonlib.view.other;

import android.text.TextUtils;
import android.view.View;

import com.melrevia.common.utils.DecodeUtils;
import com.melrevia.common.view.dialog.TwoButtonDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.UserManager;

import java.io.UnsupportedEncodingException;

import app.AppContextHolder;

class BindNewAccountClickListener implements View.OnClickListener {

    final BindPhoneCallback callback;
    final TwoButtonDialog dialog;

    BindNewAccountClickListener(BindPhoneCallback callback, TwoButtonDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UserManager userNetManager = new UserManager();
        String usernameEncode = userNetManager.getPrefValue("username");
        if (!TextUtils.isEmpty(usernameEncode)) {
            byte[] decoded = DecodeUtils.decode(usernameEncode);
            try {
                new String(decoded, userNetManager.getCharsetName());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The new dialog is shown before the failure dialog is cancelled, so one of the two is
        // always on screen during the handover.
        TwoButtonDialog twoButtonDialog = new TwoButtonDialog(callback.activity);
        twoButtonDialog.setCancelable(false);
        twoButtonDialog.setTitleText(AppContextHolder.context.getString(R.string.fy_give_up_original_account));
        String contentTxt = callback.activity.getString(R.string.fy_bind_phone_rebind);

        twoButtonDialog.setContentText(contentTxt);
        twoButtonDialog.setLeftButton(AppContextHolder.context.getString(R.string.fy_cancel), new BindNewAccountCancelListener(this, twoButtonDialog));

        twoButtonDialog.setRightButton(AppContextHolder.context.getString(R.string.fy_confirm), new BindNewAccountConfirmListener(this, twoButtonDialog));
        twoButtonDialog.show();
        dialog.cancel();

    }
}
