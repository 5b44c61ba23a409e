/*
 * Keeps one shared holder for newcomer-gift data and the activity that the dialogs attach to. init
 * stores the activity and sends a NewComerGiftRequest. A successful reply replaces the stored info
 * and, if it grants a non-zero scroll count and the activity is still alive, shows
 * GiftSuccessDialog. showExitPicIfAvailable later uses the same info to show an ExitDialog with
 * its picture. The show methods use the stored activity, so init has to run before them.
 */
package com.tortemex.android.view;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.model.ExitGiftInfo;
import com.tortemex.android.request.NewComerGiftRequest;
import com.tortemex.fread.bookstore.view.gift.GiftDialog;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.framework.utils.PrefUtils;
import callback.RequestCallback;

public class ExitGiftManager {
    private ExitGiftInfo exitGiftInfo;
    private AppCompatActivity activity;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ExitGiftManager instance = null;

    private ExitGiftManager() {

    }

    public static ExitGiftManager getInstance() {
        if (instance == null) {
            synchronized (ExitGiftManager.class) {
                if (instance == null) {
                    instance = new ExitGiftManager();
                }
            }
        }
        return instance;
    }


    public void init(AppCompatActivity activity) {
        this.activity = activity;
        requestGiftInfo();
    }

    public void setGiftInfo(ExitGiftInfo exitGiftInfo) {
        this.exitGiftInfo = exitGiftInfo;
    }

    private void requestGiftInfo() {
        new NewComerGiftRequest(activity, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The reply overwrites the info even when it is null, which makes
                // showExitPicIfAvailable return false afterwards. A failed request leaves the
                // earlier info untouched.
                exitGiftInfo = (ExitGiftInfo) obj;
                if (exitGiftInfo == null || exitGiftInfo.getNewScrolls() == 0) {
                    return;
                }
                // Avoids opening a dialog on an activity that finished or was destroyed while the
                // request was in flight.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                showGiftDialog();
            }

            @Override
            public void onFail(String errorCode) {

            }
        });
    }


    private void showGiftIfNeeded() {
        //新手礼包弹框
        String giftDate = PrefUtils.getString("fy_gift_key");
        // Returns when the stored marker is "1" or today's date, so this path shows at most once
        // per day. An empty marker lets it through.
        if (!TextUtils.isEmpty(giftDate) && (TextUtils.isEmpty(giftDate) || giftDate.equals("1")
                || giftDate.equals(CommonUtils.getCurrentDate()))) {
            return;
        }
        String giftScrolls = exitGiftInfo.getNewScrolls() + "";
        if (TextUtils.isEmpty(giftScrolls)) {
            return;
        }
        PrefUtils.putString("fy_gift_key", CommonUtils.getCurrentDate());
        PrefUtils.putString("fy_gift_scroll_key", giftScrolls + "");
        GiftDialog dialog = new GiftDialog(activity);
    }



    public boolean showExitPicIfAvailable() {
        // A false result means no dialog was shown: there is no info yet,
        // AppConstants.isUserCenterReady() is false, or the info carries no picture URL.
        if (exitGiftInfo == null || !AppConstants.isUserCenterReady()) {
            return false;
        }

        if (TextUtils.isEmpty(exitGiftInfo.getNewPicUrl())) {
            return false;
        }
        new ExitDialog(activity, "", exitGiftInfo.getNewPicUrl(), new FYBookCallBack() {
            @Override
            public void onCallback(Object obj, int callbackCode, FYBookCallBack.FYCallbackType type) {
            }
        });
        return true;
    }


    public void showGiftDialog() {
        if (exitGiftInfo == null) {
            return;
        }

        if ( exitGiftInfo.getNewScrolls() == 0) {
            return;
        }

        // The count is passed as text, so 20 becomes "20". The null callback means closing the
        // dialog notifies nobody.
        new GiftSuccessDialog(activity, "" + exitGiftInfo.getNewScrolls(), null);
    }
}
