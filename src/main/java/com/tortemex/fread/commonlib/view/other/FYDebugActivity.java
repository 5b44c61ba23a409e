/*
 * Debug page that shows the app mode, channel and hotfix flag as labelled text. For one channel
 * value it also offers a button that copies the static deviceToken to the clipboard.
 */
package com.tortemex.fread.commonlib.view.other;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.AppConfigManager;
import com.tortemex.fread.commonlib.external.AppConstants;

public class FYDebugActivity extends Activity {

  private View copyButton;

  /**
   * Public, static and empty at start; the copy handler treats an empty value as a failure.
   */
  public static String deviceToken="";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.fy_debug_activity_layout);

    // The app mode is shown under the label "application".
    String application = AppConstants.getAppMode();

    String channel = AppConstants.getChannel();

    boolean isOpenHotfix = AppConfigManager.getInstance().isHotfixEnabled();

    ((TextView) findViewById(R.id.debug_page_application)).setText("application:" + application);
    ((TextView) findViewById(R.id.debug_page_channel)).setText("channel:" + channel);
    ((TextView) findViewById(R.id.debug_page_hotfix)).setText("isOpenHotfix:" + isOpenHotfix);

    copyButton = findViewById(R.id.debug_page_device_token_copy_btn);
    copyButton.setOnClickListener(copyClickListener);

    // For any other channel the copy button is removed from the layout, so the token can only be
    // copied on that channel.
    if (!"10_test".equals(channel)) {
      copyButton.setVisibility(View.GONE);
    }
  }

  private View.OnClickListener copyClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();
      // The listener is attached only to the copy button; the id check makes it do nothing for any
      // other view.
      if (id == R.id.debug_page_device_token_copy_btn) {
        ClipboardManager clipboardManager = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData;
        // Either a missing clipboard service or an empty token leads to the failure toast, and the
        // clipboard is left untouched.
        if (!TextUtils.isEmpty(deviceToken) && clipboardManager != null) {
          clipData = ClipData.newPlainText("token", deviceToken);
          clipboardManager.setPrimaryClip(clipData);
          CommonUtils.showToast("success", false);
        } else {
          CommonUtils.showToast("failed", false);
        }
      }
    }
  };
}
