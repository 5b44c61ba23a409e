/*
 * Shows a phone-binding prompt after a charge. markPendingShow only sets a static flag; a later
 * showIfPending shows BindPhonePromptDialog when that flag is set, no prompt was recorded today
 * and the signed-in user has no stored phone number. After a showing, the time is saved under one
 * preference key, so the prompt appears at most once per calendar day.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.view.other.BindPhonePromptDialog;

/**
 * 充值后绑定手机号
 */
public class ChargeDialogUtils {
    // 是否有弹绑定手机号弹框需求
    private static boolean pendingShow = false;
    // 上次弹窗时间Key
    private static final String lastShowTimeKey = "KEY_LAST_SHOW_TIME_AFTER_CHARGE";

    /**
     * 判断是否当日内已经弹过窗口
     * @param lastShowTimeKey
     * @return
     */
    private static boolean isNotShownToday(String lastShowTimeKey) {
        // The default of 0 is never "today", so a user who has never seen the prompt counts as not
        // shown.
        long lastShowTime = PrefUtils.getLong(lastShowTimeKey, 0);
        return !DateUtils.isToday(lastShowTime);
    }

    /**
     * 检查是否需要绑定手机号
     * @return
     */
    public static boolean needsPhoneBind() {
        // When the user center is not ready, this reports that no binding is needed, which
        // suppresses the prompt.
        if (AppConstants.isUserCenterReady()) {
            UserManager userManager = new UserManager();
            String phone = userManager.getPrefValue("phoneNumfy");
            return TextUtils.isEmpty(phone);
        }
        return false;
    }

    /**
     * 记录弹窗时间
     * @param lastShowTimeKey
     */
    private static void recordShowTime(String lastShowTimeKey) {
        PrefUtils.putLong(lastShowTimeKey, System.currentTimeMillis());
    }

    /**
     * 标记待弹窗
     */
    public static void markPendingShow() {
        pendingShow = true;    // 标记：充值成功后需要弹绑定手机号
    }

    /**
     * 展示绑定手机号弹框
     * @param activity
     */
    private static void showDialog(Context activity) {
        // The dialog is only constructed here; it is expected to display itself.
        new BindPhonePromptDialog(activity);
    }

    /**
     * 有待弹窗标记、当日未弹过且需要绑定手机号时展示弹框
     * @param activity
     */
    public static void showIfPending(Context activity) {
        // The conditions are checked in order, so the preference and the user lookup are only read
        // when a charge has marked the prompt as pending.
        if (pendingShow && isNotShownToday(lastShowTimeKey) && needsPhoneBind()) {
            showDialog(activity);
            recordShowTime(lastShowTimeKey);
        }
        // 重置标志位
        pendingShow = false;
    }
}
