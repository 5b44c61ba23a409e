/*
 * Runs the splash-screen ad inside the launching activity. The constructor inflates a stub layout,
 * wires the skip controls, and picks one display path from the AdInfo in priority order: native
 * SDK splash, then video, then image. The video and image paths start a countdown on the skip
 * button once content is ready. The countdown's end, the skip button, an ad click with a link and
 * a video error all call openHomeActivity, which launches HomeActivity and finishes the host. The
 * native path navigates through goToMainActivity, gated by the shared forceGoMain, hasGoMain and
 * isRemove flags.
 */
package com.tortemex.android.view.adView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import app.ui.DisplayUtils;

import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.counter.TickListener;
import com.dordevel.ffadsdk.AdViews.Splash.SplashAdManager;
import com.dordevel.ffadsdk.AdViews.Splash.SplashListener;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.tortemex.android.R;
import com.tortemex.android.model.AdInfo;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.LogUtils;

import statistics.EventStatistics;

import app.AppContextHolder;

import java.util.HashMap;

/**
 * @description 启动页广告manager
 */

public class AdViewManager implements View.OnClickListener {
    public static final String TAG = "AdViewManager";

    protected Activity activity;
    /**
     * Content inflated from the wel_stub_layout stub; an inflated ViewStub replaces itself in the
     * hierarchy, so the constructor relies on the stub not having been inflated yet.
     */
    protected View rootView;
    private AdInfo adInfo;

    private RelativeLayout skipLayout;
    private AdCounterButton skipButton;
    private VideoView videoView;
    private ImageView imageView;
    private RelativeLayout nativeContainer;
    private MediaController mediaController;

    /**
     * Set by closeAd so that a countdown finishing after the ad was left does not open
     * HomeActivity a second time.
     */
    private boolean jumped = false;
    public boolean initialized = false;

    //可强制跳转到首页
    private boolean forceGoMain = false;

    /**
     * Keeps goToMainActivity from launching home more than once; paths that call openHomeActivity
     * directly neither check nor set it.
     */
    private Boolean hasGoMain = false;
    /**
     * Set when the native container detaches from the window; after that, SDK failure and dismiss
     * callbacks no longer navigate.
     */
    private Boolean isRemove = false;


    /**
     * Requires a ViewStub with id wel_stub_layout in the activity. If adType is empty or "0" and
     * both URLs are empty, no ad view is set up and no countdown starts.
     */
    public AdViewManager(Activity activity, AdInfo adInfo) {
        this.activity = activity;
        ViewStub stub = (ViewStub) activity.findViewById(R.id.wel_stub_layout);
        rootView = stub.inflate();
        this.adInfo = adInfo;

        skipLayout = (RelativeLayout) rootView.findViewById(R.id.fy_ad_btn_skip);
        skipLayout.setOnClickListener(this);

        skipButton = (AdCounterButton) rootView.findViewById(R.id.fy_ad_skip);
        skipButton.setOnClickListener(this);
        // onStart and onTick both show the remaining count, two spaces and the fy_jump string, so
        // 3 becomes "3  " followed by that text. onFinish hides the button and goes home unless
        // closeAd already ran.
        skipButton.setOnTickListener(new TickListener() {
            @Override
            public void onTick(int current) {
                String temp = current + "  " + AppContextHolder.context.getString(R.string.fy_jump);
                skipButton.setText(temp);
            }

            @Override
            public void onStart(int current) {
                String temp = current + "  " + AppContextHolder.context.getString(R.string.fy_jump);
                skipButton.setText(temp);
            }

            @Override
            public void onFinish() {
                skipButton.setVisibility(View.GONE);
                if (!jumped) {
                    openHomeActivity(null);
                }
            }
        });

        videoView = (VideoView) rootView.findViewById(R.id.fy_ad_layout_videoview);
        imageView = (ImageView) rootView.findViewById(R.id.fy_ad_layout_iv);

        nativeContainer = (RelativeLayout) rootView.findViewById(R.id.native_insert_container);

        // Any non-empty adType other than "0" takes the SDK path even when video or image URLs are
        // present; otherwise a video URL wins over an image URL.
        if (!TextUtils.isEmpty(adInfo.getAdType()) && !adInfo.getAdType().equals("0")) {
            showNativeAd();
        } else if (!TextUtils.isEmpty(this.adInfo.getVideoUrl())) {
            showVideoAd();
        } else if (!TextUtils.isEmpty(this.adInfo.getImgUrl())) {
            showImageAd();
        }
    }

    /**
     * Last step of every openHomeActivity call: it stops playback and marks jumped so the
     * countdown's onFinish will not navigate again. It resets the countdown when the button
     * reports itself not clickable, then finishes the host activity.
     */
    private void closeAd() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        jumped = true;
        if (!skipButton.isClickable()) {
            skipButton.resetCountdown();
        }
        activity.finish();
    }

    /**
     * Called only from the native-ad path; the hasGoMain check stops repeated SDK or resume
     * callbacks from launching HomeActivity twice.
     */
    private void goToMainActivity() {
        LogUtils.log(TAG, "goToMainActivity：hasGoMain=" + hasGoMain);
        if (!hasGoMain) {
            hasGoMain = true;
            openHomeActivity(null);
        }
    }

    /**
     * Optional. It is notified when an image ad finishes loading or when the SDK reports a native
     * ad as presented; the video path never calls it.
     */
    private AdDisplayListener listener;

    private void showNativeAd() {
        videoView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        nativeContainer.setVisibility(View.VISIBLE);

        WindowManager windowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 2000 px screen at density 3 gives max(1560, 1200) = 1560 px. A 900 px screen
        // at density 2 gives max(702, 800) = 800 px, so the 400 dp floor applies on short screens.
        int height = displayMetrics.heightPixels;
        //容器高度取屏幕高度的78%，且不低于400dp
        nativeContainer.getLayoutParams().height = (int) Math.ceil(Math.max(height * 0.78f, 400 * displayMetrics.density));
        //如果要保证开屏原生的view显示效果，父容器的高度一定要大于0

        nativeContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                isRemove = true;
                SdkLog.debug("容器移除window");
            }
        });

        SplashAdManager splashAdManager = SplashAdManager.getInstance(activity);

        // The SDK renders into nativeContainer, and its callbacks drive navigation for this path;
        // the skip countdown is never started here.
        splashAdManager.show(this.activity,
                AppConstants.getAdAppId(),
                AppConstants.getAdSplashSlotId(),
                nativeContainer,
                null,
                new SplashListener() {
                    @Override
                    public void onAdReady(String adResource, ViewGroup adContainer, int width, int height) {
                        LogUtils.log(TAG, "onAdSpreadNotifyCallback");
                    }

                    @Override
                    public void onAdLoaded() {
                        LogUtils.log(TAG, "onAdRecieved");
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        LogUtils.log(TAG, "onAdFailed" + errorMsg);
                        // Failure goes straight to the home screen unless the container has
                        // already detached.
                        if (!isRemove) {
                            goToMainActivity();
                        }
                    }

                    @Override
                    public void onAdPresent() {
                        //开屏广告完全被认为展示时回调
                        LogUtils.log(TAG, "onAdDisplay");
                        if (listener != null) {
                            listener.onAdDisplayed();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        // Only click type "1" with a non-empty click-through target is handled.
                        // The target reaches HomeActivity as ad_bundle_native_in with an empty
                        // ad_bundle_in, the same shape handleAdClick builds for native-only links.
                        if (!TextUtils.isEmpty(splashAdManager.getClickType()) && splashAdManager.getClickType().equals("1")) {
                            String clickThrough = splashAdManager.getClickThrough();
                            if (TextUtils.isEmpty(clickThrough)) {
                                return;
                            }
                            EventStatistics.logEvent(activity, "IF_AD_EXTLINKURL_CLICK", new HashMap<String, String>());

                            Bundle bundle = new Bundle();
                            bundle.putString("ad_bundle_in", "");
                            bundle.putString("ad_bundle_native_in", clickThrough);
                            openHomeActivity(bundle);
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        LogUtils.log(TAG, "onAdClose--isRemove=" + isRemove + ",mForceGoMain=" + forceGoMain);
                        // Dismiss and onResumeAd form a two-step handshake: the first of them only
                        // sets forceGoMain, and whichever comes second calls goToMainActivity.
                        // After allowForceGo, a single dismiss navigates.
                        if (!isRemove) {
                            if (forceGoMain) {
                                goToMainActivity();
                            } else {
                                forceGoMain = true;
                            }
                        }
                    }
                });
    }

    private void showImageAd() {
        videoView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        nativeContainer.setVisibility(View.GONE);
        // The countdown starts only after the image has loaded, so the skip timer does not run
        // over an empty view.
        ImageLoader.loadDrawable(imageView, this.adInfo.getImgUrl(), new ImageLoader.SuccessCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onAdDisplayed();
                }
                startCountdown();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * The host activity must be a BaseFragmentActivity, or the cast throws. The optional bundle is
     * nested under home_bundle_key, and closeAd then finishes the splash activity, so every call
     * ends this ad screen.
     */
    private void openHomeActivity(Bundle bundle) {
        Intent intent = new Intent(activity, HomeActivity.class);
        if (null != bundle) {
            intent.putExtra("home_bundle_key", bundle);
        }
        ((BaseFragmentActivity) activity).launchIntent(intent, true, BaseFragmentActivity.AnimType.ANIM_LEFT_TO_RIGHT);
        closeAd();
    }


    private void playVideoAd() {
        nativeContainer.setVisibility(View.GONE);
        Uri uri = Uri.parse(DisplayUtils.getFreadFilePath(adInfo.getVideoUrl()));
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own; a playback failure goes straight to the home screen.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.setVisibility(View.GONE);
                skipButton.setVisibility(View.GONE);
                openHomeActivity(null);
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The countdown begins when the media is prepared rather than when start was
                // requested, so loading time does not count against the display time.
                startCountdown();
                mp.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
    }

    /**
     * 展示视频广告
     */
    private void showVideoAd() {
        videoView.setVisibility(View.VISIBLE);
        nativeContainer.setVisibility(View.GONE);

        // Stretches the video to all four parent edges, replacing the layout params it had in the
        // stub layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(layoutParams);

        imageView.setVisibility(View.GONE);
        //展示视频
        playVideoAd();
    }

    /**
     * Picks the first available target in order: extLinkUrl as ad_bundle_ext; else linkUrl as
     * ad_bundle_in, plus nativeUrl if present; else a nativeUrl alone with an empty ad_bundle_in.
     * With a null adInfo or no URLs, the click does nothing and the ad keeps running.
     */
    private void handleAdClick() {
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getExtLinkUrl())) {
            StatisticsHelper.logEvent(activity, "IF_AD_EXTLINKURL_CLICK");
            EventStatistics.logEvent(activity, "IF_AD_EXTLINKURL_CLICK", new HashMap<String, String>());
            Bundle bundle = new Bundle();
            bundle.putString("ad_bundle_ext", adInfo.getExtLinkUrl());
            openHomeActivity(bundle);
        } else if (adInfo != null && !TextUtils.isEmpty(adInfo.getLinkUrl())) {
            StatisticsHelper.logEvent(activity, "IF_AD_LINKURL_CLICK");
            EventStatistics.logEvent(activity, "IF_AD_LINKURL_CLICK", new HashMap<String, String>());
            Bundle bundle = new Bundle();
            bundle.putString("ad_bundle_in", adInfo.getLinkUrl());
            if (!TextUtils.isEmpty(adInfo.getNativeUrl())) {
                bundle.putString("ad_bundle_native_in", adInfo.getNativeUrl());
            }
            openHomeActivity(bundle);
        } else if (adInfo != null && TextUtils.isEmpty(adInfo.getLinkUrl())) {
            if (!TextUtils.isEmpty(adInfo.getNativeUrl())) {
                StatisticsHelper.logEvent(activity, "IF_AD_LINKURL_CLICK");
                EventStatistics.logEvent(activity, "IF_AD_LINKURL_CLICK", new HashMap<String, String>());
                Bundle bundle = new Bundle();
                bundle.putString("ad_bundle_in", "");
                if (!TextUtils.isEmpty(adInfo.getNativeUrl())) {
                    bundle.putString("ad_bundle_native_in", adInfo.getNativeUrl());
                }
                openHomeActivity(bundle);
            }
        }
    }

    private void startCountdown() {
        skipButton.setVisibility(View.VISIBLE);
        // Example: a showTime of 5 sets a total of 6; a showTime of zero or below falls back to 3.
        if (adInfo.getShowTime() > 0) {
            skipButton.setTotalTime(adInfo.getShowTime() + 1);
        } else {
            skipButton.setTotalTime(3);
        }
        skipButton.startCountdown();
    }


    @Override
    public void onClick(View view) {
        // The counter button skips to home, while a click on skipLayout is handled as an ad click
        // through handleAdClick.
        switch (view.getId()) {
            case R.id.fy_ad_skip:
                openHomeActivity(null);
                StatisticsHelper.logEvent(activity, "IF_AD_JUMP_CLICK");
                EventStatistics.logEvent(activity, "IF_AD_JUMP_CLICK", new HashMap<String, String>());

                break;
            case R.id.fy_ad_btn_skip:
                handleAdClick();
                break;
        }
    }

    public void resetInitialized() {
        this.initialized = false;
    }

    /**
     * If a native dismiss already set forceGoMain, this call navigates; otherwise it arms the flag
     * so the next dismiss does. A second call to this method also navigates.
     */
    public void onResumeAd() {
        if (forceGoMain) {
            goToMainActivity();
        }
        forceGoMain = true;
    }

    /**
     * Lets the next native dismiss navigate at once instead of waiting for onResumeAd.
     */
    public void allowForceGo() {
        forceGoMain = true;
    }

    public void hideNativeContainer() {
        if (nativeContainer != null && nativeContainer.getVisibility() == View.VISIBLE) {
            nativeContainer.setVisibility(View.GONE);
        }
    }

    public void setListener(AdDisplayListener listener) {
        this.listener = listener;
    }

    public interface AdDisplayListener {
        void onAdDisplayed();
    }
}
