/*
 * Shows a self-served image splash described by JSON in the AdItem content. onStarted reads the
 * click-through URL, click type and a "data" array; each type 0 entry inflates the splash layout
 * into the container, hides it and downloads the image. When the bitmap arrives the view is
 * revealed, a countdown starts on the close button and shown, exposure and present are reported.
 * Countdown end, the close button and a click all go through dismiss; release or detaching the
 * container cancels the countdown.
 */
package com.dordevel.ffadsdk.AdViews.Splash.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adconfig.AdItem;

import com.dordevel.ffadsdk.AdViews.Splash.SplashAdBase;
import com.dordevel.ffadsdk.AdViews.Splash.SplashListener;
import com.dordevel.ffadsdk.Common.Downloader.BitmapDownloadTask;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.Common.Util.TickTimer;
import com.dordevel.ffadsdk.Common.Util.UrlJumper;
import com.dordevel.ffadsdk.FFCore.AdResult;
import com.dordevel.ffadsdk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSplashAd extends SplashAdBase {

    private RelativeLayout splashContainer;

    private View splashView;
    private Button closeButton;
    private TextView adLabel;
    /**
     * Countdown length in milliseconds; the timer ticks every 1000 ms, so the label counts down
     * from about 5.
     */
    private int countdownDuration = 5 * 1000;

    /**
     * Holds the running timer, or null when none; cancelCountdown is the only place it is cleared.
     */
    private TickTimer countdownTimer;
    /**
     * Both are filled from the template in onStarted, so they stay null before that, unlike the
     * empty strings of the base class.
     */
    private String clickThrough;
    private String clickType;

    public ImageSplashAd(Context context, int adIndex, String appId, String adId, AdItem adData, SplashListener listener, ViewGroup container) {
        super(context, adIndex, appId, adId, adData, listener, container);
    }


    /**
     * The countdown is cancelled first so a timer still running cannot call dismiss again; with a
     * null context nothing is reported.
     */
    private void dismiss(Context context) {
        cancelCountdown();
        if (context == null) return;
        notifyAdDismissed();
    }

    private void startCountdown() {
        cancelCountdown();
        countdownTimer = new TickTimer(countdownDuration, 1000) {
            @Override
            public void onFinish() {
                SdkLog.logError("FFSplashManager  .CountDownTimer -1");
                // The final label shows 1 rather than 0 before the ad is dismissed.
                if (closeButton != null)
                    closeButton.setText("1  |  关闭");
                dismiss(context);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                SdkLog.logError("FFSplashManager  .CountDownTimer" + millisUntilFinished / 1000.0f);
                // The label shows remaining seconds rounded: 3600 ms left gives 3.6, shown as 4.
                if (closeButton != null)
                    closeButton.setText(Math.round((double) millisUntilFinished / 1000) + "  |  关闭");
            }
        }.start();
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }


    @Override
    protected void release() {
        // After the base release, cancelling the countdown keeps any further tick or finish from
        // running.
        super.release();
        cancelCountdown();
    }


    @Override
    protected void onStarted() {
        super.onStarted();
        final JSONObject data;
        try {
            // Malformed content fails the unit with 10009 before any view is inflated; a missing
            // or non-array "data" field below fails the same way.
            data = new JSONObject(adData.getContent());
        } catch (JSONException e) {
            onLoadFailed(new AdResult(10009, "模版解析失败"));
            return;
        }
        // optString yields an empty string for a missing key, so clickThrough and clickType are
        // not null after this point.
        clickThrough = data.optString("clickthrough");
        clickType = data.optString("clicktype");
        final String style = adData.getStyle();
        final JSONArray arry = data.optJSONArray("data");
        if (arry == null) {
            onLoadFailed(new AdResult(10009, "模版解析失败"));
            return;
        }
        final String iconText = adData.getIconText();
        // Only type 0 entries produce a view; other types are skipped, and an empty array leaves
        // nothing shown and reports no failure.
        for (int i = 0; i < arry.length(); i++) {
            final JSONObject obj = arry.optJSONObject(i);
            final int type = obj.optInt("type");
            switch (type) {
                case 0://图片
                    // Because a root is passed, the layout is attached to the container and the
                    // call returns the container itself, so the lookups below search the container
                    // and the later visibility changes apply to the whole container.
                    splashView = View.inflate(context, R.layout.ff_splashview_layout, container);
                    splashContainer = (RelativeLayout) splashView.findViewById(R.id.splash_container);
                    splashContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clicks do nothing without a URL; otherwise the click is counted and
                            // reported, the splash is dismissed, and the URL is opened unless the
                            // click type is exactly "1".
                            if (TextUtils.isEmpty(clickThrough)) return;
                            onClicked();
                            notifyAdClick();
                            dismiss(context);
                            if (!clickType.equals("1")) {
                                UrlJumper.getInstance().jump(context, clickThrough);
                            }
                        }
                    });
                    splashContainer.getLayoutParams().width = AdUtils.getScreenWidth(context);
                    closeButton = (Button) splashView.findViewById(R.id.splash_close_btn);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SdkLog.debug("splash closeed");
                            dismiss(context);
                        }
                    });
                    SdkLog.logError("FFSplashManager  .CountDownTimer 5");
                    final ImageView imageView = (ImageView) splashView.findViewById(R.id.splash_imag_view);
                    imageView.getLayoutParams().width = AdUtils.getScreenWidth(context);
                    container.getLayoutParams().width = AdUtils.getScreenWidth(context);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                    // Places the close button 32 px from the right edge: a 1080 px wide container
                    // and a 200 px button give a left margin of 848.
                    params.leftMargin = this.splashContainer.getLayoutParams().width - params.width - 32;
                    // Only the "O_FULL_SCREEN" style stretches the container, layout and image to
                    // fill the parent; other styles keep their heights.
                    if (style.equals("O_FULL_SCREEN")) {
                        this.splashContainer.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        imageView.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        this.container.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    }
                    // Hidden until the bitmap arrives, so nothing blank shows while it downloads.
                    splashView.setVisibility(View.INVISIBLE);
                    final String contentUrl = obj.optString("content");
                    new BitmapDownloadTask(context, contentUrl, new BitmapDownloadTask.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            // On success the view is shown before the countdown starts and the
                            // events are reported; a null bitmap fails the unit with 10012
                            // instead.
                            if (bitmap != null) {
                                SdkLog.debug("ImgLoader success " + bitmap);
                                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                imageView.setImageDrawable(drawable);
                                imageView.invalidate();
                                splashView.setVisibility(View.VISIBLE);
                                onShown();
                                startCountdown();
                                sendExposure();
                                notifyAdPresent();
                            } else {
                                SdkLog.debug("ImgLoader failed " + bitmap);
                                onLoadFailed(new AdResult(10012, "图片加载失败"));
                            }
                        }
                    }).execute();
                    // Detaching the container releases this unit, which cancels the countdown; the
                    // listener then removes itself.
                    container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {

                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            release();
                            container.removeOnAttachStateChangeListener(this);
                        }
                    });
                    adLabel = (TextView) splashView.findViewById(R.id.splash_ad_lbl);
                    // Without icon text the label is hidden, although it still gets the default
                    // text below.
                    adLabel.setVisibility(TextUtils.isEmpty(iconText) ? View.INVISIBLE : View.VISIBLE);
                    adLabel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Pins the label 16 px from the container's bottom right: in a 1080 by
                            // 1920 container a 100 by 40 label gets top 1864 and left 964.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adLabel.getLayoutParams();
                            params.topMargin = container.getHeight() - adLabel.getHeight() - 16;
                            params.leftMargin = container.getWidth() - adLabel.getWidth() - 16;
                        }
                    });
                    adLabel.setText(TextUtils.isEmpty(iconText) ? "广告" : iconText);
                    break;
            }
        }
    }

    @Override
    public String getClickThrough() {
        return clickThrough;
    }

    @Override
    public String getClickType() {
        return clickType;
    }
}
