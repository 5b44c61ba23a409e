/*
 * Process-wide holder for the exit gift. Binding an activity keeps it by weak reference and
 * requests gift info; on success the result is stored and the new-scrolls dialog is offered. The
 * stored info, which can also be set directly, later decides whether showExitDialog shows the exit
 * picture dialog. Dialogs are created only while the weak reference still points at an activity.
 */
package com.tortemex.android.view.exitView;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.model.ExitGiftInfo;
import com.tortemex.android.request.NewComerGiftRequest;
import com.tortemex.android.view.GiftSuccessDialog;
import com.tortemex.fread.bookstore.view.gift.GiftDialog;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import callback.RequestCallback;

import java.lang.ref.WeakReference;

public class ExitGiftManager {
    /**
     * volatile lets the double-checked lazy initialisation in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile ExitGiftManager instance;

    /**
     * Held weakly so the singleton does not keep a finished activity alive; each use re-checks
     * get() for null.
     */
    private WeakReference<AppCompatActivity> activityRef;
    private ExitGiftInfo giftInfo;

    private ExitGiftManager() {
    }


    public static ExitGiftManager getInstance() {
        //多线程下安全的单例模式（双重检查加锁）
        if (instance == null){
            synchronized (ExitGiftManager.class){
                if (instance == null){
                    instance = new ExitGiftManager();
                }
            }
        }
        return instance;
    }

    private void requestGiftInfo() {
        if (activityRef != null && activityRef.get() != null) {
            // On success the result is cast to ExitGiftInfo and replaces giftInfo, and the
            // new-scrolls dialog shows when the count is nonzero.
            NewComerGiftRequest newComerGiftRequest = new NewComerGiftRequest(activityRef.get(), new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    giftInfo = (ExitGiftInfo) result;
                    if (giftInfo != null && giftInfo.getNewScrolls() != 0) {
                        showNewScrolls();
                    }
                }

                @Override
                public void onError(String message) {

                }
            });
        }
    }

    /**
     * Allows the gift dialog at most once per session key. An empty stored fy_gift_key allows it,
     * a stored "1" or the current session key blocks it, and any other value allows it. When it is
     * allowed, the session key and scroll count are saved before the dialog opens, so a repeat
     * call in the same session is blocked.
     */
    private void showGiftIfNeeded() {
        boolean canShow = false;
        String key = PreferenceUtils.getString("fy_gift_key");
        if (TextUtils.isEmpty(key)) {
            canShow = true;
        } else if (!TextUtils.isEmpty(key) && (key.equals("1") || key.equals(CommonUtils.getSessionKey()))) {
            canShow = false;
        } else {
            canShow = true;
        }

        if (canShow) {
            String giftMessage = "" + giftInfo.getNewScrolls();
            if (!TextUtils.isEmpty(giftMessage)) {
                PreferenceUtils.putString("fy_gift_key", CommonUtils.getSessionKey());
                PreferenceUtils.putString("fy_gift_scroll_key", "" + giftMessage);
                if (activityRef != null && activityRef.get() != null) {
                    new GiftDialog(activityRef.get());
                }
            }
        }
    }


    public void bindActivity(AppCompatActivity activity) {
        activityRef = new WeakReference<>(activity);
        requestGiftInfo();
    }


    public void setGiftInfo(ExitGiftInfo info) {
        giftInfo = info;
    }


    /**
     * Returns false with no gift info, before the user center is ready, or with no picture URL.
     * Otherwise it returns true, even if the activity is gone and no dialog appeared. The
     * ExitDialog shows itself on construction, with an empty message and a callback that ignores
     * dismissal.
     */
    public boolean showExitDialog() {
        if (giftInfo == null || !AppConstants.isUserCenterReady()) {
            return false;
        }
        if (TextUtils.isEmpty(giftInfo.getNewPicUrl())) {
            return false;
        }
        if (activityRef != null && activityRef.get() != null) {
            new ExitDialog(activityRef.get(), "", giftInfo.getNewPicUrl(), new FYBookCallBack() {
                @Override
                public void onCallback(Object o, int code, FYBookCallBack.FYCallbackType enumType) {
                }
            });
            StatisticsHelper.logEvent(activityRef.get(), "IF_DIALOG_EXIT_DIALOG");
        }
        return true;
    }

    /**
     * Does nothing without gift info, with zero new scrolls, or once the activity is gone or
     * finishing.
     */
    public void showNewScrolls() {
        if (giftInfo == null) {
            return;
        }
        if (giftInfo.getNewScrolls() == 0) {
            return;
        }
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get().isDestroyed()) {
            new GiftSuccessDialog(activityRef.get(), "" + giftInfo.getNewScrolls(), null);
        }
    }
}
