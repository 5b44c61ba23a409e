/*
 * Handles actions inside the batch purchase dialog on behalf of a BatchBuyCallback, reaching the
 * activity through it. A finished purchase or a dismissal closes the dialog, unregisters it from
 * EventBus and clears the activity's field. A finished purchase also reopens the callback's
 * chapter at offset 0.
 */
package com.tortemex.fread.bookview.view;

import android.text.TextUtils;

import app.AppContextHolder;

import com.tortemex.android.common.R;
import com.tortemex.fread.bookview.view.dialog.BatchBuyDialog;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

class BuyDialogActionListener implements BatchBuyDialog.BatchBuyListener {
    final BatchBuyCallback owner;

    BuyDialogActionListener(BatchBuyCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onNeedRecharge() {
        int currentChapterNum = owner.activity.pageView != null && owner.activity.pageView.getCurrentChapter() != null ? owner.activity.pageView.getCurrentChapter().getChapterNum() : 1;
        // Free books, and book type "4" for monthly users, start a new purchase list request for
        // the current chapter when logged in; every other book first loads the directory behind a
        // loading dialog.
        if ((owner.activity.bookInfo != null && owner.activity.bookInfo.isFree()) || (!TextUtils.isEmpty(owner.activity.bookType)
                && owner.activity.bookType.equals("4") && owner.activity.isMonthly)) {
            if (AppConstants.isLoggedIn()) {
                owner.activity.requestChapterPurchase(currentChapterNum > 0 ? currentChapterNum : 1, 0, 11);
            } else {
                owner.activity.showBuyDialog(owner.activity, owner.activity.bookInfo.getChapterNum(), owner.activity);
            }
        } else {
            owner.activity.showMessageDialog(AppContextHolder.context.getString(R.string.fy_load_data), false, new LoadingCancelListener(this));
            owner.activity.loadDirectory();
        }
    }

    @Override
    public void onPurchaseFinished() {
        // Clearing the flag first stops the batch dismiss listener from showing the single-chapter
        // dialog again after a completed purchase.
        owner.activity.reopenBuyDialog = false;
        LogUtils.trace();
        owner.activity.openChapter(owner.chapterNum, 0, false, false);
        owner.activity.batchBuyDialog.dismiss();
        EventBus.getDefault().unregister(owner.activity.batchBuyDialog);
        owner.activity.batchBuyDialog = null;
    }

    @Override
    public boolean onDismiss() {
        owner.activity.batchBuyDialog.dismiss();
        EventBus.getDefault().unregister(owner.activity.batchBuyDialog);
        owner.activity.batchBuyDialog = null;
        // Returns true after closing the dialog itself.
        return true;
    }
}
