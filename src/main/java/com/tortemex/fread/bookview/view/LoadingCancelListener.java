/*
 * Cancel handler for the loading dialog shown by BuyDialogActionListener.onNeedRecharge; its
 * cancel method has an empty body.
 */
package com.tortemex.fread.bookview.view;

import com.melrevia.common.view.base.DialogCancelCallback;

class LoadingCancelListener implements DialogCancelCallback {
    final BuyDialogActionListener owner;

    LoadingCancelListener(BuyDialogActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void cancel() {

    }
}
