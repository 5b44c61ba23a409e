/*
 * Unregisters the activity's current download dialog from EventBus when a download dialog opened
 * by BatchBuyCallback is dismissed.
 */
package com.tortemex.fread.bookview.view;

import android.content.DialogInterface;

class DirectoryDismissListener implements DialogInterface.OnDismissListener {
    final BatchBuyCallback owner;

    DirectoryDismissListener(BatchBuyCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.activity.downloadDialog.unregisterEventBus();
    }
}
