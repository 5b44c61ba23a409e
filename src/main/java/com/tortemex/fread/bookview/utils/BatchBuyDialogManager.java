/*
 * Fetches a chapter's batch-purchase list and uses the answer to choose a dialog. When the
 * returned book info is flagged as a buy-book, it shows the special-offer purchase dialog;
 * otherwise it shows the batch-buy dialog. A failed request shows a download error dialog instead.
 * Each dialog kind lives in its own field, and a new dialog replaces a showing one of the same
 * kind. A single caller-supplied DismissCallback hears when a purchase dialog closes or the
 * request fails. updateUserInfo forwards account changes to whichever purchase dialog is showing.
 */
package com.tortemex.fread.bookview.utils;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.request.BuyBatchListRequest;
import com.tortemex.fread.bookview.view.dialog.BatchBuyDialog;
import com.tortemex.fread.bookview.view.dialog.BuySpecialOfferBookDialog;
import com.tortemex.fread.bookview.view.dialog.DownloadDialog;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import callback.RequestCallback;
import task.ChapterInfo2;

public class BatchBuyDialogManager {

    /**
     * Each dialog field keeps only the most recently created dialog of its kind; a new one is
     * built only after dismissing the old one if it is showing, so at most one of each kind is on
     * screen.
     */
    private BatchBuyDialog batchDialog;
    private BuySpecialOfferBookDialog buyDialog;
    private DownloadDialog errorDialog;
    /**
     * One listener shared by both purchase dialogs and the failure path; while it is null nobody
     * is notified.
     */
    private DismissCallback dismissCallback;

    /**
     * Returns at once and shows a dialog only when the batch-list request answers. type and
     * exitType are written onto the returned info so the chosen dialog sees them. isBatch is not
     * read here.
     */
    public void showBatchDialog(final int type, final int exitType, boolean isBatch, final AppCompatActivity activity, final ChapterInfo2 chapterInfo) {
        int id = chapterInfo.getChapterNum();
        new BuyBatchListRequest(activity, chapterInfo.getBookId(), id, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                BatchListInfo mBatchListInfo = (BatchListInfo) object;
                // A null result or missing book info shows nothing and does not fire the dismiss
                // callback, unlike the failure path below.
                if(mBatchListInfo != null && mBatchListInfo.getBookInfo() != null){
                    mBatchListInfo.setType(type);
                    mBatchListInfo.setExit_type(exitType);
                    // Books flagged as buy-books get the special-offer dialog; every other book
                    // goes to the batch dialog.
                    if(mBatchListInfo.getBookInfo().isBuyBook()){
                        if(buyDialog != null && buyDialog.isShowing()){
                            buyDialog.dismiss();
                        }
                        buyDialog = new BuySpecialOfferBookDialog(activity);
                        // Closing reports to the shared callback and detaches the dialog from
                        // EventBus delivery, so a closed dialog stops reacting to events.
                        buyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (dismissCallback != null) {
                                    dismissCallback.onDialogDismiss();
                                }
                                EventBus.getDefault().unregister(dialogInterface);
                                ((BuySpecialOfferBookDialog) dialogInterface).unregisterEventBus();
                            }
                        });
                        buyDialog.bindData(mBatchListInfo, chapterInfo, null, type, mBatchListInfo.getAccountInfo());
                    } else {
                        if (batchDialog != null && batchDialog.isShowing()) {
                            batchDialog.dismiss();
                        }
                        batchDialog = new BatchBuyDialog(activity);
                        batchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (dismissCallback != null) {
                                    dismissCallback.onDialogDismiss();
                                }
                            }
                        });
                        // Both purchase completion and a close from inside the dialog call
                        // dismiss, which runs the OnDismissListener above and so reaches the
                        // shared callback.
                        batchDialog.setListener(new BatchBuyDialog.BatchBuyListener() {
                            @Override
                            public void onPurchaseFinished() {
                                if (batchDialog != null) {
                                    batchDialog.dismiss();
                                }
                            }

                            @Override
                            public boolean onDismiss() {
                                batchDialog.unregisterEventBus();
                                if (batchDialog != null) {
                                    batchDialog.dismiss();
                                }
                                // Clearing the field lets updateUserInfo and getInfoDialog see
                                // that no batch dialog is active any more.
                                batchDialog = null;
                                return true;
                            }

                            @Override
                            public void onNeedRecharge() {
                            }
                        });
                        batchDialog.setupView(mBatchListInfo, chapterInfo);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                LogUtils.logError("fail errorMsg:"+errorMsg);
                // The callback fires before the error dialog appears because no purchase dialog
                // will follow this failed request.
                if (dismissCallback != null) {
                    dismissCallback.onDialogDismiss();
                }
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                errorDialog = new DownloadDialog(activity);
                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((DownloadDialog) dialog).unregisterEventBus();
                    }
                });
                // Unlike showErrorDialog, this path sets no listener, passes true as the first
                // flag and leaves the vertical and auto-buy flags false.
                errorDialog.showWithChapter(chapterInfo,true, false, false);
            }
        });
    }

    public BatchBuyDialog getInfoDialog() {
        return batchDialog;
    }

    public BuySpecialOfferBookDialog getBuyDialog() {
        return buyDialog;
    }

    public DownloadDialog getErrorDialog() {
        return errorDialog;
    }

    /**
     * Detaching lets a caller stop hearing about dialogs that are still open or requests still in
     * flight.
     */
    public void clearDismissCallback() {
        if (dismissCallback != null) {
            dismissCallback = null;
        }
    }

    public void setDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
    }


    /**
     * Replaces any showing error dialog with a fresh one wired to the caller's listener; this path
     * never fires the dismiss callback.
     */
    public void showErrorDialog(AppCompatActivity activity, ChapterInfo2 chapterInfo, boolean isVertical, boolean isAutoBuy, DownloadDialog.DownloadDialogListener listener) {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog = new DownloadDialog(activity);
        errorDialog.setListener(listener);
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((DownloadDialog) dialog).unregisterEventBus();
            }
        });
        errorDialog.showWithChapter(chapterInfo,false, isVertical, isAutoBuy);
    }

    public void updateUserInfo(UserInfo userInfo, boolean isVipAccountChanged) {
        // Only one dialog is updated: the special-offer dialog wins when both report showing, and
        // nothing happens when neither does.
        if (buyDialog != null && buyDialog.isDialogShowing()) {
            buyDialog.onUserInfoUpdated(userInfo, isVipAccountChanged);
        } else if (batchDialog != null && batchDialog.isDialogShowing()) {
            batchDialog.onUserInfoUpdated(userInfo, isVipAccountChanged);
        }
    }

    /**
     * Notified when a purchase dialog closes or when the batch-list request fails.
     */
    public interface DismissCallback {

        void onDialogDismiss();

    }

}
