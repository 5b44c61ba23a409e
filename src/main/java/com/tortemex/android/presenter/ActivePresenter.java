/*
 * Runs the activation bookkeeping from an Activity: first-active timestamps for two slot kinds, a
 * one-time activation gated by the "isActive" preference, and per-slot reports through
 * ActiveApiClient. activate always runs both timestamp recorders first, so next-day reports can
 * fire on any later call even after the one-time part is done. Depending on which AdSlotUtils
 * checks pass, the one-time part may request the phone-state permission, send type 1 or type 2
 * reports, and bind a channel service.
 */
package com.tortemex.android.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import com.tortemex.android.activeapi.ActiveApiClient;
import com.tortemex.fread.framework.utils.AdSlotUtils;
import com.tortemex.fread.framework.utils.DateUtils2;
import com.tortemex.fread.framework.utils.PreferenceUtils;

public class ActivePresenter {

    private Activity activity;

    public ActivePresenter(Activity activity) {
        this.activity = activity;
    }

    public void activate() {
        // These calls come before the isActive early return, so they are evaluated on every call,
        // not only on the first.
        recordFirstActiveTime();
        recordGdtFirstActiveTime();
        String isActive = PreferenceUtils.getString("isActive");
        if (isActive != null && isActive.equals("true")) {
            return;
        }
        // The flag is written before any request is sent, so a report that fails is not retried on
        // a later call.
        PreferenceUtils.putString("isActive", "true");

        // Runtime permission checks exist only from API level 23; below that level no request is
        // made here.
        if (AdSlotUtils.isGdtSlot() && Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }

        if (AdSlotUtils.isKsSlot()) {
            new ActiveApiClient().requestActiveApi(1, "", "");
        }

        if (AdSlotUtils.isQttSlot()) {
            new ActiveApiClient().requestActiveApi(2, "", "");
        }
        // 针对华为激活统计
        if (AdSlotUtils.isHuaweiChannel()) {
            bindHuaweiService();
        }
    }

    /**
     * 记录首次激活时间
     * 次日激活回传
     */
    public void recordFirstActiveTime() {
        if (!AdSlotUtils.isDcttSlot()) {
            return;
        }
        // The stored value is a three-state marker: 0 means never recorded, a real timestamp means
        // the next-day report is pending, and 1 means that report was sent. For example, a
        // timestamp from yesterday makes isYesterday true, so 1 is written and type 3 goes out
        // with isNextDay "1"; later calls see 1 and do nothing.
        long firstActivationTime = PreferenceUtils.getLong("first_ActiveTime", 0L);
        if (firstActivationTime == 0L) {
            PreferenceUtils.putLong("first_ActiveTime", System.currentTimeMillis());
            AdSlotUtils.openActiveScheme();
        } else if (firstActivationTime > 1L && DateUtils2.isYesterday(firstActivationTime)) {
            PreferenceUtils.putLong("first_ActiveTime", 1L);
            new ActiveApiClient().requestActiveApi(3, "1", "");
        }
    }

    /**
     * 记录首次激活时间
     */
    public void recordGdtFirstActiveTime() {
        if (!AdSlotUtils.isGdtbcSlot()) {
            return;
        }
        // Uses the same marker scheme as recordFirstActiveTime under its own key. Both the first
        // recording and the next-day report go out as type 5, told apart by isNextDay "0" or "1".
        long firstActivationTime = PreferenceUtils.getLong("gdtbc_FirstActiveTime", 0L);
        if (firstActivationTime == 0L) {
            PreferenceUtils.putLong("gdtbc_FirstActiveTime", System.currentTimeMillis());
            new ActiveApiClient().requestActiveApi(5, "0", "");
        } else if (firstActivationTime > 1L && DateUtils2.isYesterday(firstActivationTime)) {
            PreferenceUtils.putLong("gdtbc_FirstActiveTime", 1L);
            new ActiveApiClient().requestActiveApi(5, "1", "");
        }
    }

    /********************** 华为激活统计 ************************/

    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Both callbacks are empty; the connection exists only so bindService has a
        // ServiceConnection to deliver to.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void bindHuaweiService() {
        try {
            Intent intent = new Intent("com.huawei.android.hms.CHANNEL_SERVICE");
            intent.setPackage("com.huawei.hwid");
            // BIND_AUTO_CREATE asks the system to create the service if needed. Any exception from
            // the bind is swallowed, so activate still returns normally.
            activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
    }
}
