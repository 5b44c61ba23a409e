/*
 * Tests what the settings screen does: logging out, saving the reading preference to the server,
 * the about page, the update check and clearing the image cache. Screens are reached by clicking
 * and then building the activity from the intent the previous screen started. Several checks read
 * stored state through PreferenceUtils, UserManager or the files on disk rather than relying on
 * the UI alone.
 */
package com.tortemex.fread.usercenter.view;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loggedInHome;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reaching settings through the Me tab keeps the home instance live, so the logout test can
     * inspect its fragment afterwards.
     */
    private static SettingActivity openSettings(HomeActivity home) {
        meTab(home).getView().findViewById(R.id.usercenter_setting_btn).performClick();
        return next(home, SettingActivity.class);
    }

    @Test
    public void logoutClearsTheSessionAndTheMeTabShowsLoggedOut() throws Exception {
        HomeActivity home = loggedInHome("reader02", "reader456");
        SettingActivity settings = openSettings(home);
        // This button is logout, and it asks for confirmation first.
        settings.findViewById(R.id.custom_submit_tv_btn).performClick();
        // Confirming acts at once: the assertions that follow use no await.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_layout_btn_right).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("", PreferenceUtils.getString("sessionKey"));
        // getUserInfo still returns a profile after logout, but with an empty sign-in URL.
        assertEquals("", new UserManager().getUserInfo().getSignInUrl());
        // Resumed by hand so the fragment re-reads the login state before the nickname is checked.
        meTab(home).onResume();
        assertEquals("未登录", ((TextView) meTab(home).getView().findViewById(R.id.usercenter_nick)).getText().toString());
    }

    @Test
    public void readingPreferenceIsSavedOnTheServer() throws Exception {
        SettingActivity settings = openSettings(loggedInHome("reader02", "reader456"));
        settings.findViewById(R.id.setting_prference_btn).performClick();
        FYPreferenceActivity preference = next(settings, FYPreferenceActivity.class);
        preference.findViewById(R.id.tv_preference_girl).performClick();
        // The girl choice is stored as sex_key 1. The boy choice below is stored as 0.
        await(() -> PreferenceUtils.getInt("sex_key", 0) == 1);

        // The local value is overwritten before the screen reopens, so the highlighted choice can
        // only come from what the server returned.
        PreferenceUtils.putInt("sex_key", 0);
        FYPreferenceActivity again = Robolectric.buildActivity(FYPreferenceActivity.class).setup().get();
        await(() -> again.findViewById(R.id.tv_preference_girl).isSelected());
        again.findViewById(R.id.tv_preference_boy).performClick();
        await(() -> PreferenceUtils.getInt("sex_key", 1) == 0);
        // Same as above in reverse: local 1 against a server-saved boy.
        PreferenceUtils.putInt("sex_key", 1);
        FYPreferenceActivity third = Robolectric.buildActivity(FYPreferenceActivity.class).setup().get();
        await(() -> third.findViewById(R.id.tv_preference_boy).isSelected());
    }

    @Test
    public void aboutShowsTheVersion() {
        // Needs no login, since only the version text is checked.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_about_btn).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("当前版本："));
    }

    @Test
    public void checkingForAnUpdateSaysItIsTheLatest() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_update_btn).performClick();
        // Only a toast is expected here, not an UpdateDialog.
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void clearingTheCacheShowsItsSizeAndDeletesTheImageCache() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // One file goes in the internal cache and one in the external cache, both under
        // image_manager_disk_cache.
        File cached = new File(app.getCacheDir(), "image_manager_disk_cache/cached.0");
        File external = new File(app.getExternalCacheDir(), "image_manager_disk_cache/cached.0");
        for (File f : new File[]{cached, external}) {
            f.getParentFile().mkdirs();
            // Each file holds 2 * 1024 * 1024 = 2,097,152 zero bytes.
            Files.write(f.toPath(), new byte[2 * 1024 * 1024]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The size is read once, when the screen is set up, after both files exist.
        assertEquals("2.0MB", ((TextView) settings.findViewById(R.id.setting_catch_tv)).getText().toString());

        settings.findViewById(R.id.setting_catch_btn).performClick();
        // The right button confirms the clear, and the result is checked with no await.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_layout_btn_right).performClick();
        // Only the external file is checked for deletion.
        assertFalse(external.exists());
        assertEquals(settings.getString(R.string.fy_clear_success), ShadowToast.getTextOfLatestToast());
    }
}
