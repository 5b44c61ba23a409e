/*
 * Sets a system property that describes a newer release before the stub server starts in the class
 * setup. The test then checks for updates from the settings screen. It expects an UpdateDialog
 * showing the release notes, and after the update button, a downloaded package file and an
 * ACTION_VIEW install intent for it. The release notes asserted below are the second field of the
 * property's pipe-separated value.
 */
package com.tortemex.fread.usercenter.common;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.fread.usercenter.view.SettingActivity;
import com.tortemex.fread.usercenter.view.update.UpdateDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // 替身服务器上有比应用新的版本
        System.setProperty("stub.update.release", "1.2.0|新增听书定时关闭|false");
        StubServer.start();
    }

    /** 设置页检查更新：弹出新版本的说明，立即更新后下载安装包并交给系统安装 */
    @Test
    public void aNewerReleaseIsShownDownloadedAndHandedToTheInstaller() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_update_btn).performClick();
        // The dialog appears only after the server answers, so the test polls until the newest
        // dialog is an UpdateDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("新增听书定时关闭", ((TextView) dialog.findViewById(R.id.dialog_update_layout_tv_content)).getText().toString());

        // Button 1 starts the update. The download runs off the main thread, so the install intent
        // has to be awaited.
        dialog.findViewById(R.id.dialog_update_layout_btn_1).performClick();
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name carries the 1.2.0 version from the property.
        assertTrue(install.getData().getPath().endsWith("/fread/fread-1.2.0.apk"));
        // Checks that the file really has content, not just that the intent names it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "fread/fread-1.2.0.apk").length() > 0);
    }
}
