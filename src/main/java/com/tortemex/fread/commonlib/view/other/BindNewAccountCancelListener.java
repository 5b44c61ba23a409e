/*
 * Left-button handler of the rebind confirmation dialog built by BindNewAccountClickListener: it
 * only cancels that dialog and sends nothing.
 */
package com.tortemex.fread.commonlib.view.other;

import android.view.View;

import com.melrevia.common.view.dialog.TwoButtonDialog;

class BindNewAccountCancelListener implements View.OnClickListener {

    final BindNewAccountClickListener clickListener;
    final TwoButtonDialog dialog;

    BindNewAccountCancelListener(BindNewAccountClickListener clickListener, TwoButtonDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
