/*
 * Serves the platform's own image interstitial. onStarted reads the image URL and click settings
 * from the ad's JSON content, downloads the image, and only then reports the ad ready. show builds
 * a fresh dialog around the bitmap and reports exposure and show, and each way the dialog closes
 * reports a close. Parse errors and a missing image fail with 10009, a failed download with 10012.
 */
package com.dordevel.ffadsdk.AdViews.Insert.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordevel.ffadsdk.AdViews.Insert.BaseInsertAd;
import com.dordevel.ffadsdk.AdViews.Insert.InsertListener;
import com.dordevel.ffadsdk.Common.Downloader.BitmapDownloadTask;
import com.dordevel.ffadsdk.Common.Util.AdImageUtils;
import com.dordevel.ffadsdk.Common.Util.UrlJumper;
import com.dordevel.ffadsdk.FFCore.AdResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adconfig.AdItem;

/**
 * 平台自有的图片插屏：先下载图片，展示时弹出带关闭按钮的对话框，点击进入落地页
 */
public class CustomInsertAd extends BaseInsertAd {
    private final InsertListener listener;
    private Bitmap bitmap;
    private String clickThrough;
    private String clickType;

    public CustomInsertAd(Context context, int adIndex, String appId, String adId, AdItem adItem, InsertListener listener) {
        super(context, adIndex, appId, adId, adItem, listener);
        this.listener = listener;
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        String imageUrl = null;
        try {
            JSONObject data = new JSONObject(adData.getContent());
            // optString gives "" for a missing key, so an ad without clickthrough ignores taps on
            // the image.
            clickThrough = data.optString("clickthrough");
            clickType = data.optString("clicktype");
            JSONArray array = data.optJSONArray("data");
            // The loop stops at the first type-0 entry; optInt returns 0 when "type" is absent, so
            // an untyped entry also counts as the image.
            for (int i = 0; array != null && i < array.length() && imageUrl == null; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null && obj.optInt("type") == 0) {
                    imageUrl = obj.optString("content");
                }
            }
        } catch (JSONException e) {
            onLoadFailed(new AdResult(10009, "模版解析失败"));
            return;
        }
        // Also catches a type-0 entry without content, which sets imageUrl to "" and ends the loop
        // early.
        if (TextUtils.isEmpty(imageUrl)) {
            onLoadFailed(new AdResult(10009, "模版解析失败"));
            return;
        }
        // The download is asynchronous, and show does nothing until it has delivered a bitmap.
        new BitmapDownloadTask(context, imageUrl, new BitmapDownloadTask.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap result) {
                if (result == null) {
                    onLoadFailed(new AdResult(10012, "图片加载失败"));
                    return;
                }
                bitmap = result;
                // onShown runs even after release; only the host's ready notice is skipped.
                onShown();
                if (listener != null && !released) {
                    listener.onAdReady();
                }
            }
        }).execute();
    }

    @Override
    public void show(final Activity activity) {
        if (bitmap == null) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(clickThrough)) {
                    return;
                }
                // The click is reported before the jump, and the dismiss that follows reports the
                // close, so the host sees click then close.
                onClicked();
                notifyClick();
                // A clicktype of "1" counts the click and closes the dialog without opening
                // clickThrough; any other value, including "", jumps.
                if (!"1".equals(clickType)) {
                    UrlJumper.getInstance().jump(activity, clickThrough);
                }
                dialog.dismiss();
            }
        });
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView closeView = new TextView(activity);
        closeView.setText("关闭");
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(0x80000000);
        int padding = AdImageUtils.dpToPx(activity, 6);
        // 6 dp on top and bottom, twice that at the sides.
        closeView.setPadding(padding * 2, padding, padding * 2, padding);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the image and label visible, without the
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs for the close label, an image tap and a back-key cancel alike, so every
                // close is reported.
                notifyClose();
            }
        });
        dialog.show();
        // Reported once the dialog is up; calling show again opens another dialog and reports
        // again.
        sendExposure();
        notifyShow();
    }
}
