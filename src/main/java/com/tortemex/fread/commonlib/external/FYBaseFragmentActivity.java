/*
 * Base activity that styles the status bar on create, reports page pause and resume to
 * StatisticsHelper, and reapplies the saved night-mode preference on every resume. Subclasses opt
 * out of the styling with skipStatusBar, which must run before this onCreate reads the flag.
 * handleDeepLink opens one pending URI through DeepLinkRouter and clears it, unless
 * markDeepLinkHandled was called on this activity first.
 */
package com.tortemex.fread.commonlib.external;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.fread.framework.utils.PendingUriStore;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import deeplink.DeepLinkRouter;

public abstract class FYBaseFragmentActivity extends BaseFragmentActivity {
    private boolean statusBarSkipped;
    private boolean deepLinkHandled;

    protected void markDeepLinkHandled() {
        this.deepLinkHandled = true;
    }

    protected void skipStatusBar() {
        this.statusBarSkipped = true;
    }

    protected void handleDeepLink() {
        if (deepLinkHandled) {
            return;
        }
        // The store is cleared before opening, so a later call in any activity finds nothing and
        // the same link is not opened twice.
        Uri pendingUri = PendingUriStore.getPendingUri();
        if (pendingUri != null) {
            PendingUriStore.clearPendingUri();
            DeepLinkRouter.getInstance().open(this, pendingUri);
        }
    }

    protected void hideSystemUi() {
        // Immersive sticky mode lets a swipe show the bars briefly, after which they hide again
        // without the app having to reapply the flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    protected void applyNightTheme() {
        try {
            // Read on each resume, so a theme change made on another screen takes effect when the
            // user returns here; a failure is only printed and leaves the current theme.
            boolean isNightMode = PreferenceUtils.getBoolean(AppConstants.THEME_NIGHT_KEY, false);
            if (isNightMode) {
                CommonUtils.enableNightMode(this, AppConstants.REQUEST_CODE_THEME);
            } else {
                CommonUtils.disableNightMode(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, so skipStatusBar must be called before this method, for
        // example at the start of the subclass onCreate ahead of its super call.
        if (!statusBarSkipped) {
            ImmersionBar
                    .with(this)
                    .statusBarColor(android.R.color.white)
                    .statusBarAlpha(0f)
                    .statusBarDarkFont(true, 0.2f)
                    .keyboardEnable(true, 32)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when styling was skipped and init never ran for this activity.
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsHelper.onPagePause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.onPageResume(this);
        applyNightTheme();
    }
}
