/*
 * Handles the reply to a batch-purchase list request for one chapter and decides which purchase or
 * download dialog the owning BookViewActivity shows. It reads and replaces the activity's dialog
 * fields directly, so the activity, the dialog left in those fields and the listeners built here
 * all share that state. On success, a response whose book info is marked as a whole-book purchase
 * opens BuySpecialOfferBookDialog; otherwise the reused BatchBuyDialog is filled. On failure, type
 * 1 only shows the message, and any other type opens a fresh DownloadDialog at the chapter.
 */
package com.tortemex.fread.bookview.view;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.view.dialog.BuySpecialOfferBookDialog;
import com.tortemex.fread.bookview.view.dialog.BatchBuyDialog;
import com.tortemex.fread.bookview.view.dialog.DownloadDialog;

import callback.RequestCallback;
import task.ChapterInfo2;

import android.content.DialogInterface;

import org.greenrobot.eventbus.EventBus;

class BatchBuyCallback implements RequestCallback {
    final BookViewActivity activity;
    /**
     * type and exitType are copied into the BatchListInfo on success; type also picks the chapter
     * source and how a failure is handled.
     */
    final int type;
    final int exitType;
    /**
     * chapterIndex feeds the dialogs' ChapterInfo2, and BuyDialogActionListener reads chapterNum
     * to reopen the chapter after a purchase; requestChapterPurchase passes the same value for
     * both.
     */
    final int chapterIndex;
    final int chapterNum;

    BatchBuyCallback(BookViewActivity activity, int type, int exitType, int chapterIndex, int chapterNum) {
        this.activity = activity;
        this.type = type;
        this.exitType = exitType;
        this.chapterIndex = chapterIndex;
        this.chapterNum = chapterNum;
    }

    @Override
    public void onFailure(String message) {
        // Type 1 comes from the single-chapter dialog's batch-buy path,
        // requestChapterPurchase(chapterNum, 1, 13); other types, such as 0 from the download
        // paths, open a download dialog instead.
        if (type == 1) {
            CommonUtils.showMessage(message, false);
        } else {
            // Any download dialog already showing is dismissed before the field is replaced, so
            // only one is visible.
            if (activity.downloadDialog != null && activity.downloadDialog.isShowing()) {
                activity.downloadDialog.dismiss();
            }

            activity.downloadDialog = new DownloadDialog(activity);
            activity.downloadDialog.setOnDismissListener(new DirectoryDismissListener(BatchBuyCallback.this));
            // Without book info the new dialog is still created and stored in the field but never
            // shown.
            if (activity.bookInfo != null) {
                ChapterInfo2 chapter = new ChapterInfo2();
                chapter.setBookId(activity.bookInfo.getBookId());
                chapter.setBookName(activity.bookInfo.getBookName());
                chapter.setBookType(activity.bookType);
                chapter.setSource(3);
                chapter.setChapterIndex(chapterIndex);
                activity.downloadDialog.showWithChapter(chapter, true, true, true);
            }
        }
    }

    @Override
    public void onSuccess(Object data) {
        // A null payload does nothing: no dialog is dismissed or shown.
        BatchListInfo info = (BatchListInfo) data;
        if (info != null) {
            info.setType(type);
            info.setExit_type(exitType);
            // The single-chapter dialog is dismissed but left in the field, so the dismiss
            // listeners can show it again when reopenBuyDialog is set.
            if (activity.buyDialog != null && activity.buyDialog.isDialogShowing()) {
                activity.buyDialog.dismiss();
            }

            // getBookInfo() is dereferenced without a check, so the response has to carry book
            // info.
            if (info.getBookInfo().isBuyBook()) {

                String bookName = activity.bookInfo != null ? activity.bookInfo.getBookName() : "";
                if (activity.bookBuyDialog != null && activity.bookBuyDialog.isDialogShowing()) {
                    activity.bookBuyDialog.dismiss();
                    activity.bookBuyDialog = null;
                }

                activity.bookBuyDialog = new BuySpecialOfferBookDialog(activity);
                activity.bookBuyDialog.setOnDismissListener(new ReopenBuyDialogListener(BatchBuyCallback.this));
                ChapterInfo2 chapter = new ChapterInfo2();
                if (activity.bookInfo != null) {
                    chapter.setBookId(activity.bookInfo.getBookId());
                }
                chapter.setBookName(bookName);
                chapter.setBookType(activity.bookType);
                // Source is 2 for any non-zero type and 3 for type 0; for example, the download
                // path passes type 0 and gets source 3.
                chapter.setSource(type != 0 ? 2 : 3);
                chapter.setChapterIndex(chapterIndex);
                activity.bookBuyDialog.bindData(info, chapter, activity.bookInfo, type, info.getAccountInfo());
            } else {
                // The batch dialog is created once and reused; its dismiss and action listeners
                // are replaced on every reply so they point at this callback's chapter.
                if (activity.batchBuyDialog == null) {
                    activity.batchBuyDialog = new BatchBuyDialog(activity);
                }

                activity.batchBuyDialog.setOnDismissListener(new BatchBuyDismissListener(BatchBuyCallback.this));
                activity.batchBuyDialog.setListener(new BuyDialogActionListener(BatchBuyCallback.this));
                ChapterInfo2 chapter = new ChapterInfo2();
                chapter.setBookId(activity.bookInfo.getBookId());
                chapter.setBookName(activity.bookInfo.getBookName());
                chapter.setBookType(activity.bookType);
                chapter.setSource(type != 0 ? 2 : 3);
                chapter.setChapterIndex(chapterIndex);
                activity.batchBuyDialog.setupView(info, chapter);
            }
        }
    }

    static class BatchBuyDismissListener implements DialogInterface.OnDismissListener {
        final BatchBuyCallback owner;

        BatchBuyDismissListener(BatchBuyCallback owner) {
            this.owner = owner;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The batch dialog is unregistered from the bus on every dismissal. The dismissed dialog
            // is used, since a finished purchase has already dropped the activity's field.
            EventBus.getDefault().unregister(dialog);
            // The single-chapter dialog is shown again only while the activity is alive and
            // reopenBuyDialog is set; clearing the flag afterwards limits each batch attempt to
            // one reopen.
            if (!owner.activity.isDestroyed() && !owner.activity.isFinishing() && owner.activity.reopenBuyDialog && owner.activity.buyDialog != null) {
                owner.activity.buyDialog.show();
                owner.activity.reopenBuyDialog = false;
            }
        }
    }
}
