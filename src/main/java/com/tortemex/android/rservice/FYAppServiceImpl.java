/*
 * Implements FYAppService by starting HomeActivity with extras stored under the public key
 * constants, so any reader must use the same keys. openHomeTab puts the tab name directly on the
 * intent. openHomeWithBundle nests the ad bundle and push level inside a Bundle stored under
 * HOME_BUNDLE_KEY. refreshHome passes the given activity to NewUserLinkHandler.
 */
package com.tortemex.android.rservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.android.routerlib.fyservice.FYAppService;
import com.tortemex.android.view.HomeActivity;

import app.deeplink.NewUserLinkHandler;

import annotation.AutoService;

@AutoService
public class FYAppServiceImpl implements FYAppService {
    public static final String PUSH_LEVEL_KEY = "push_level_type";
    public static final String AD_BUNDLE_KEY = "ad_bundle_in";
    public static final String HOME_TAB_KEY = "home_tab_key";
    public static final String HOME_BUNDLE_KEY = "home_bundle_key";

    @Override
    public void openHomeTab(Context context, String homeTab) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        // A null or empty tab adds no extra, so home opens without a tab key.
        if (!TextUtils.isEmpty(homeTab)) {
            intent.putExtra(HOME_TAB_KEY, homeTab);
        }
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context,
        // start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void refreshHome(Activity activity) {
        // The cast throws ClassCastException unless the activity is a HomeActivity.
        NewUserLinkHandler.resetNewUserAndShowHome((HomeActivity) activity);
    }

    @Override
    public void openHomeWithBundle(Context context, String adBundle, String pushLevel) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(adBundle)) {
            bundle.putString(AD_BUNDLE_KEY, adBundle);
        }
        if (!TextUtils.isEmpty(pushLevel)) {
            bundle.putString(PUSH_LEVEL_KEY, pushLevel);
        }
        // The bundle is attached even when both values are empty, so HOME_BUNDLE_KEY is always
        // present, possibly holding an empty Bundle.
        intent.putExtra(HOME_BUNDLE_KEY, bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
