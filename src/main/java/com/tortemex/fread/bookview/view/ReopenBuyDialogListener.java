/*
 * Dismiss listener for the special-offer purchase dialog. It unregisters the activity's current
 * special-offer dialog from EventBus and, while the activity is alive and reopenBuyDialog is set,
 * shows the single-chapter dialog again once.
 */
package com.tortemex.fread.bookview.view;

import android.content.DialogInterface;

import org.greenrobot.eventbus.EventBus;

class ReopenBuyDialogListener implements DialogInterface.OnDismissListener {
    final BatchBuyCallback owner;

    ReopenBuyDialogListener(BatchBuyCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unregister(owner.activity.bookBuyDialog);
        if (!owner.activity.isDestroyed() && !owner.activity.isFinishing() && owner.activity.reopenBuyDialog && owner.activity.buyDialog != null) {
            owner.activity.buyDialog.show();
            owner.activity.reopenBuyDialog = false;
        }
    }
}
