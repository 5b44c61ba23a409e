/*
 * Shows a banner ad described by a JSON configuration, either by laying out a template itself or
 * by handing off to the Baidu, Tencent (GDT) or Toutiao ad SDKs in the order the configuration
 * lists them. loadAd picks the path from the first ad's type: a template ad goes straight to
 * renderTemplate, while an alliance list starts a TickTimer and loads the first entry. Each tick
 * runs onTimerTick, which counts down the current entry's rto and moves on to the next entry when
 * an SDK callback has set failed or the time has run out. The SDK callbacks, the timer and the
 * click handler all share allianceIndex, failed, remainingTime and the current click and show URL
 * arrays, and destroy stops the timer and releases the Baidu and GDT views.
 */
package com.dordevel.ffadsdk.AdViews.Layout;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dordevel.ffadsdk.AdViews.Banner.BannerAdListener;
import com.dordevel.ffadsdk.Common.Downloader.ImageLoadTask;
import com.dordevel.ffadsdk.Common.Util.UrlJumper;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.Common.Util.TickTimer;
import com.dordevel.ffadsdk.Common.Util.AdImageUtils;
import com.dordevel.ffadsdk.Common.Util.ResultCallback;
import com.dordevel.ffadsdk.Common.Util.HttpUtil;
import com.dordevel.ffadsdk.R;
import com.dordevel.ffadsdk.FFAdSdk;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timer.TimerConfig;

public class FFAdBannerView extends RelativeLayout {

    private int screenWidth = 854;
    /**
     * Width in pixels that every template size is scaled to; the constructor replaces this default
     * before any layout runs.
     */
    private int layoutWidth = 480;
    private int defaultIconSize = 38;
    private int pendingCount = 0;
    private int retryCount = 0;
    private View rootView = null;
    private Context context = null;

    /**
     * Tracking URLs of whichever source is current, replaced each time loadAd, loadAllianceSdk or
     * loadDirectAd switches source; reportClickUrls and reportShowUrls read them.
     */
    private JSONArray clickUrls;
    private JSONArray showUrls;

    /**
     * Landing page of a template ad, read from its "clickthrough" field; it stays null for SDK
     * ads, so the container's click handler stops early for those.
     */
    private String clickUrl;
    private RelativeLayout adContainer;
    private RelativeLayout contentView;
    private TextView titleView = null;
    private TextView descView = null;
    /**
     * Set by an SDK failure callback; the next timer tick sees it and moves on to the next
     * alliance.
     */
    private boolean failed;
    private Button button;
    private TickTimer countDownTimer;
    /**
     * Time left for the current alliance, loaded from its "rto" and lowered by
     * TimerConfig.TICK_INTERVAL on each tick.
     */
    private int remainingTime;
    private double screenScale;
    /**
     * Position in the "alliances" array of the source being tried; onTimerTick is the only code
     * that advances it.
     */
    private int allianceIndex;
    private AdView baiduAdView;

    private UnifiedBannerView gdtBannerView;


    private BannerAdListener listener;

    private View buBannerView;
    private String adId = "";
    private String appId = "";

    /**
     * Once true, reportShowUrls returns at once, so show URLs go out at most once per banner
     * instance.
     */
    private Boolean urlsLoaded = false;
    private TTAdNative ttAdLoader;

    public FFAdBannerView(Context context, final BannerAdListener listener) {
        super(context);
        this.listener = listener;
        urlsLoaded = false;
        // The cast requires the context to be an Activity; the GDT banner and Toutiao dislike
        // callback below cast it the same way.
        screenScale = AdUtils.getScreenScale((Activity) context);
        // Both fields take the screen width. The layout code below scales by layoutWidth, so the
        // template is fitted to the screen width.
        layoutWidth = AdUtils.getScreenWidth(context.getApplicationContext());
        screenWidth = AdUtils.getScreenWidth(context.getApplicationContext());
        this.context = context;
        // With a non-null root the inflated layout is attached to this view and the root is
        // returned, so rootView is this banner itself.
        rootView = inflate(context, R.layout.ff_adview_layout, this);
        adContainer = findViewById(R.id.adview_container);
        contentView = findViewById(R.id.content);
        titleView = findViewById(R.id.adview_title_lbl);
        descView = findViewById(R.id.adview_desc_lbl);
                // The listener hears every click, but the tracking requests, the jump and removal
                // of the banner only follow when a template ad has set clickUrl.
                adContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked();
                        if (TextUtils.isEmpty(clickUrl)) {
                            SdkLog.debug("ffsdk banner 落地页 == null");
                            return;
                        }
                        reportClickUrls();
                        UrlJumper.getInstance().jump(context, clickUrl);
                        // The banner removes itself after opening the landing page, which also
                        // sends onAdClosed.
                        removeAdView(context);
                    }
                });

    }


    /**
     * Sends one request per click URL and ignores each response; an entry that cannot be read is
     * skipped and the loop goes on. Nothing prevents repeated clicks from sending the URLs again.
     */
    private void reportClickUrls() {
        if (clickUrls != null) {
            for (int i = 0; i < clickUrls.length(); i++) {
                try {
                    String clickurl = (String) clickUrls.get(i);
                    HttpUtil.sendRequest(context, clickurl, new ResultCallback() {
                        @Override
                        public void onSuccess(Object response) {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                } catch (JSONException e) {
                }
            }
        }
    }


    private void reportShowUrls() {
        // A null array returns early without setting the flag, so a later call with an array set
        // can still report.
        if (urlsLoaded || showUrls == null) {
            return;
        }
        for (int i = 0; i < showUrls.length(); i++) {
            try {
                String showUrl = (String) showUrls.get(i);
                HttpUtil.sendRequest(context, showUrl, new ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            } catch (JSONException e) {

            }
        }
        // The flag is set after the loop, so it marks that one pass has run even if some requests
        // failed.
        urlsLoaded = true;
    }

    /**
     * Cancels the fallback timer and drops the reference; later calls find null and do nothing, so
     * any success or end-of-list path can call it.
     */
    private void releaseTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Builds the banner from a JSON template: container size from the template ratio, a label from
     * the "icon" text, then images and text placed by "style". Parse failure reports code 10009
     * and returns before onAdExposed.
     */
    private void renderTemplate(JSONObject ads_obj, JSONObject templte_obj) {
        // A template ad carries its layout in its own "html" field, while a direct alliance entry
        // passed as templte_obj carries it in "code".
        String string_template = templte_obj == null ? ads_obj.optString("html") : templte_obj.optString("code");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(string_template);
        } catch (JSONException e) {
            AdUtils.reportError(context, appId, adId, 10009, "", "");
            SdkLog.logError("模板数据 ==== null ");
            return;
        }
        clickUrl = jsonObject.optString("clickthrough");
        String style = ads_obj.optString("style");
        JSONArray optJSONArray = jsonObject.optJSONArray("data");
        int dstWidth = jsonObject.optInt("w");
        int dstHeight = jsonObject.optInt("h");
        int dstTopMargin = jsonObject.optInt("y");
        int dstLeftMargin = jsonObject.optInt("x");
        // Ratio of the template width to its height. With w 750 and h 100 it is 7.5, so a 750 px
        // wide banner gets a height of 750 / 7.5 = 100.
        double dstHeightProportion = ((double) dstWidth / dstHeight);
        MarginLayoutParams layoutParams = new MarginLayoutParams(adContainer.getLayoutParams());
        layoutParams.topMargin = dstTopMargin;
        layoutParams.leftMargin = dstLeftMargin;
        layoutParams.width = layoutWidth;
        // Height follows the template ratio at the scaled width: with layoutWidth 1080, w 640 and
        // h 100 the ratio is 6.4 and the height is 168. A missing "h" makes the ratio infinite or
        // not a number, and the height becomes 0.
        layoutParams.height = (int) (layoutWidth / dstHeightProportion);
        LayoutParams marginLayoutParams = new LayoutParams(layoutParams);
        adContainer.setLayoutParams(marginLayoutParams);
        // Container and content share one LayoutParams instance, so both get the same size and
        // margins.
        contentView.setLayoutParams(marginLayoutParams);

        JSONObject iconObj = templte_obj == null ? ads_obj.optJSONObject("icon") : templte_obj.optJSONObject("icon");
        TextView textView = findViewById(R.id.ad_tips_lbl);
        String text = iconObj.optString("text");
        textView.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : VISIBLE);
        textView.setText(TextUtils.isEmpty(text) ? "" : text);
        // Pixel width of the label text as measured with the label's own paint.
        int textSize = (int) Layout.getDesiredWidth(textView.getText(), textView.getPaint());
        MarginLayoutParams layoutParams2 = new MarginLayoutParams(textView.getLayoutParams());
        layoutParams2.height = 40;
        // Pins the label 16 px from the bottom-right corner of the container: with height 168,
        // width 1080 and text 30 px wide, top is 112 and left is 1004, and the width is (30 + 2) *
        // 2 = 64.
        layoutParams2.topMargin = layoutParams.height - 40 - 16;
        layoutParams2.leftMargin = layoutParams.width - textSize * 2 - 16;
        layoutParams2.width = (textSize + 2) * 2;
        textView.setLayoutParams(new LayoutParams(layoutParams2));

        // Element positions and sizes in the template are given on a 750-unit wide grid
        if (style.equals("B_ONLY_IMAGE")) {
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject child_obj = optJSONArray.optJSONObject(i);
                int type = child_obj.optInt("type");
                if (type == 0) {
                    ImageView imageView = findViewById(R.id.banner_image_view1);
                    imageView.setVisibility(View.VISIBLE);
                    int imageViewWidth = child_obj.optInt("w");
                    int imageViewHeight = child_obj.optInt("h");
                    int marginTop1 = child_obj.optInt("y");
                    int marginLeft1 = child_obj.optInt("x");
                    // The image takes the container's LayoutParams and fills the banner; the
                    // element's own x, y, w and h are read but not applied.
                    imageView.setLayoutParams(marginLayoutParams);
                    String imgString1 = child_obj.optString("content");
                    SdkLog.debug("imgString ======= " + imgString1);
                    // Loads the image from the element's "content" URL into the view off the main
                    // thread.
                    new ImageLoadTask(context, imageView).execute(imgString1);
                }
            }
        } else if (style.equals("B_IMAGE_TEXT")) {

            // Reads at most the first two elements and places each by its "type", 0 for the image
            // and 1 for the title.
            int count = optJSONArray.length() < 2 ? optJSONArray.length() : 2;
            for (int i = 0; i < count; i++) {
                JSONObject child_obj = optJSONArray.optJSONObject(i);
                int type = child_obj.optInt("type");
                if (type == 0) {
                    ImageView imageView = findViewById(R.id.banner_image_view1);
                    int imageViewWidth = child_obj.optInt("w");
                    int imageViewHeight = child_obj.optInt("h");
                    int marginTop1 = child_obj.optInt("y");
                    int marginLeft1 = child_obj.optInt("x");
                    MarginLayoutParams layoutParams1 = new MarginLayoutParams(imageView.getLayoutParams());
                    // Multiplying before dividing keeps precision in integer math: x 20 with
                    // layoutWidth 1080 gives 21600 / 750 = 28.
                    layoutParams1.topMargin = marginTop1 * layoutWidth / 750;
                    layoutParams1.leftMargin = marginLeft1 * layoutWidth / 750;
                    layoutParams1.width = imageViewWidth * layoutWidth / 750;
                    layoutParams1.height = imageViewHeight * layoutWidth / 750;
                    imageView.setLayoutParams(new LayoutParams(layoutParams1));
                    imageView.setVisibility(View.VISIBLE);
                    String imgString1 = child_obj.optString("content");
                    SdkLog.debug("imgString ======= " + imgString1);
                    new ImageLoadTask(context, imageView).execute(imgString1);

                } else if (type == 1) {
                    int titleWidth = child_obj.optInt("w");
                    int titleHeight = child_obj.optInt("h");
                    int marginTop2 = child_obj.optInt("y");
                    int marginLeft2 = child_obj.optInt("x");
                    MarginLayoutParams layoutParams3 = new MarginLayoutParams(titleView.getLayoutParams());
                    layoutParams3.topMargin = marginTop2 * layoutWidth / 750;
                    layoutParams3.leftMargin = marginLeft2 * layoutWidth / 750;
                    layoutParams3.width = titleWidth * layoutWidth / 750;
                    // The title gets 20 extra pixels of height beyond the scaled template height.
                    layoutParams3.height = titleHeight * layoutWidth / 750 + 20;
                    LayoutParams params2 = new LayoutParams(layoutParams3);
                    titleView.setLayoutParams(params2);
                    titleView.setText(child_obj.optString("content"));
                    titleView.setVisibility(View.VISIBLE);
                }
            }

        } else if (style.equals("B_DOUBLE_TEXT")) {
            // Elements are placed by position, not type: the first fills the title and the second
            // the description, each 10 px taller than scaled.
            int count = optJSONArray.length() < 2 ? optJSONArray.length() : 2;
            for (int i = 0; i < count; i++) {
                JSONObject child_obj = optJSONArray.optJSONObject(i);
                if (i == 0) {
                    int titleWidth = child_obj.optInt("w");
                    int titleHeight = child_obj.optInt("h");
                    int marginTop2 = child_obj.optInt("y");
                    int marginLeft2 = child_obj.optInt("x");
                    MarginLayoutParams layoutParams3 = new MarginLayoutParams(titleView.getLayoutParams());
                    layoutParams3.topMargin = marginTop2 * layoutWidth / 750;
                    layoutParams3.leftMargin = marginLeft2 * layoutWidth / 750;
                    layoutParams3.width = titleWidth * layoutWidth / 750;
                    layoutParams3.height = titleHeight * layoutWidth / 750 + 10;
                    LayoutParams params2 = new LayoutParams(layoutParams3);
                    titleView.setLayoutParams(params2);
                    titleView.setText(child_obj.optString("content"));
                    titleView.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    int descWidth = child_obj.optInt("w");
                    int descHeight = child_obj.optInt("h");
                    int marginTop2 = child_obj.optInt("y");
                    int marginLeft2 = child_obj.optInt("x");
                    MarginLayoutParams layoutParams3 = new MarginLayoutParams(descView.getLayoutParams());
                    layoutParams3.topMargin = marginTop2 * layoutWidth / 750;
                    layoutParams3.leftMargin = marginLeft2 * layoutWidth / 750;
                    layoutParams3.width = descWidth * layoutWidth / 750;
                    layoutParams3.height = descHeight * layoutWidth / 750 + 10;
                    LayoutParams params2 = new LayoutParams(layoutParams3);
                    descView.setLayoutParams(params2);
                    descView.setText(child_obj.optString("content"));
                    descView.setVisibility(View.VISIBLE);
                }
            }
        } else if (style.equals("B_ONLY_TEXT")) {
            // The loop may visit two elements but only the first is used, as the title.
            int count = optJSONArray.length() < 2 ? optJSONArray.length() : 2;
            for (int i = 0; i < count; i++) {
                JSONObject child_obj = optJSONArray.optJSONObject(i);
                if (i == 0) {
                    int titleWidth = child_obj.optInt("w");
                    int titleHeight = child_obj.optInt("h");
                    int marginTop2 = child_obj.optInt("y");
                    int marginLeft2 = child_obj.optInt("x");
                    MarginLayoutParams layoutParams3 = new MarginLayoutParams(titleView.getLayoutParams());
                    layoutParams3.topMargin = marginTop2 * layoutWidth / 750;
                    layoutParams3.leftMargin = marginLeft2 * layoutWidth / 750;
                    layoutParams3.width = titleWidth * layoutWidth / 750;
                    layoutParams3.height = titleHeight * layoutWidth / 750 + 10;
                    LayoutParams params2 = new LayoutParams(layoutParams3);
                    titleView.setLayoutParams(params2);
                    titleView.setText(child_obj.optString("content"));
                    titleView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Exposure is reported once the views are set up, before the images have loaded.
        listener.onAdExposed();
    }

    /**
     * Starts loading the SDK ad of the current alliance and makes its tracking URLs current. Past
     * the end of the list it only stops the timer; an unknown "sn" loads nothing, so failed stays
     * false until the timer's time-out path moves on.
     */
    private void loadAllianceSdk(final JSONObject ads_obj) {
        JSONArray alliances = ads_obj.optJSONArray("alliances");
        if (allianceIndex >= alliances.length()) {
            releaseTimer();
            return;
        }
        JSONObject unionObj = alliances.optJSONObject(allianceIndex);
        clickUrls = unionObj.optJSONArray("acurls");
        showUrls = unionObj.optJSONArray("murls");
        JSONObject sdkObj = unionObj.optJSONObject("sdk");
        final String sdkName = sdkObj.optString("sn");

        if (sdkName.equals("UNION_BAIDU")) {
            String appSid = sdkObj.optString("sappid");
            String sadId = sdkObj.optString("sadid");
            AdView.setAppSid(context, appSid);
            baiduAdView = new AdView(context, sadId);
            SdkLog.logError("baiduView ==== 开始 ");

            // For Baidu the loaded callback fires as soon as the view is created, before any ad is
            // ready.
            listener.onAdLoaded();
            baiduAdView.setListener(new AdViewListener() {

                public void onAdReady(AdView adViews) {
                    // Success is reported only while the current alliance still has time left, as
                    // reportAdResult checks.
                    reportAdResult(true, ads_obj);
                    releaseTimer();
                    SdkLog.logError("onAdReady ==== null ");
                }

                public void onAdShow(JSONObject info) {
                    listener.onAdExposed();
                    reportShowUrls();
                }

                public void onAdClick(JSONObject info) {
                    listener.onAdClicked();
                    reportClickUrls();
                }

                public void onAdFailed(String reason) {
                    // Setting failed lets the next tick advance to the next alliance instead of
                    // waiting out the remaining time.
                    failed = true;
                    reportAdResult(false, ads_obj);
                    listener.onAdFailed(reason);
                    AdUtils.reportError(context, appId, adId, 0, sdkName, reason);
                }

                public void onAdSwitch() {
                    SdkLog.logError("onAdSwitch ==== null ");
                }

                public void onAdClose(JSONObject response) {
                    SdkLog.logError("onAdClose ==== null ");
                }
            });
        } else if (sdkName.equals("UNION_QQ")) {
            String appSid = sdkObj.optString("sappid");
            String sadId = sdkObj.optString("sadid");

            // The GDT view loads through loadAD below and reports through this listener;
            // onADReceive stops the timer so no fallback follows.
            gdtBannerView = new UnifiedBannerView((Activity) context, appSid, sadId, new UnifiedBannerADListener() {
                @Override
                public void onADClicked() {
                    listener.onAdClicked();
                    reportClickUrls();
                }

                @Override
                public void onADClosed() {
                    listener.onAdClosed();
                }

                @Override
                public void onADExposure() {
                    listener.onAdExposed();
                    reportShowUrls();
                }

                @Override
                public void onNoAD(AdError adError) {
                    listener.onAdFailed(adError.getErrorMsg());
                    failed = true;
                    AdUtils.reportError(context, appId, adId, 0, sdkName, adError.getErrorCode() + "");
                    reportAdResult(false, ads_obj);
                }

                @Override
                public void onADReceive() {
                    reportAdResult(true, ads_obj);
                    releaseTimer();
                    listener.onAdLoaded();
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADOpenOverlay() {

                }

                @Override
                public void onADCloseOverlay() {

                }
            });

            // Asks the GDT view to refresh on its own with an interval of 30.
            gdtBannerView.setRefresh(30);

            gdtBannerView.loadAD();

        } else if (sdkName.equals("UNION_TOUTIAO")) {

            // These locals hide the fields of the same names, so the Toutiao load uses the
            // alliance's own IDs while error reports still use the banner's.
            String appId = sdkObj.optString("sappid");
            String adId = sdkObj.optString("sadid");
            loadToutiaoAd(ads_obj, appId, adId, sdkName);
        }
    }

    /**
     * Renders a directly served alliance entry as a template; the timer stops first, so no later
     * alliance is tried after it.
     */
    private void loadDirectAd(JSONObject ads_obj, JSONObject union_obj) {
        releaseTimer();
        listener.onAdLoaded();
        clickUrls = union_obj.optJSONArray("acurls");
        showUrls = union_obj.optJSONArray("murls");
        renderTemplate(ads_obj, union_obj);
        String requrl = union_obj.optString("requrl");
        // A direct ad is reported as loaded with code "10" at once, without waiting for its
        // images.
        AdUtils.reportRequest(context, requrl, "10", "" + allianceIndex);
    }


    /**
     * Reports the current alliance's result to its "requrl", "10" on success and "21" on failure,
     * but sends nothing once the list is exhausted or the time has run out.
     */
    private void reportAdResult(boolean success, JSONObject ads_obj) {
        JSONArray array = ads_obj.optJSONArray("alliances");
        if (allianceIndex >= array.length() || remainingTime <= 0) {
            releaseTimer();
            return;
        }
        JSONObject jsonObject = array.optJSONObject(allianceIndex);
        if (success) {
            String requrl = jsonObject.optString("requrl");
            AdUtils.reportRequest(context, requrl, "10", "" + allianceIndex);
        } else {
            String requrl = jsonObject.optString("requrl");
            AdUtils.reportRequest(context, requrl, "21", "" + allianceIndex);
        }
    }

    /**
     * Tells the listener the ad closed, then detaches the banner from its parent view.
     */
    private void removeAdView(Context context) {
        listener.onAdClosed();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    // Moves on to the next alliance when the current one failed before its time ran out
    private void onTimerTick(JSONObject ads_obj) {
        // One tick worth of time is used up on every call, whichever branch runs after.
        remainingTime -= TimerConfig.TICK_INTERVAL;
        JSONArray alliances = ads_obj.optJSONArray("alliances");

        // A failure with time left moves to the next alliance. An SDK entry gets a fresh time
        // budget from its "rto"; a direct entry loads at once and stops the timer; any other
        // "atype" loads nothing.
        if (remainingTime >= 0 && failed) {
            allianceIndex++;
            if (allianceIndex >= alliances.length()) {
                releaseTimer();
                return;
            }
            failed = false;
            JSONObject jsonObject = alliances.optJSONObject(allianceIndex);
            int atype = jsonObject.optInt("atype");
            if (atype == 1) {
                JSONObject unionObj = jsonObject.optJSONObject("sdk");
                remainingTime = unionObj.optInt("rto");
                loadAllianceSdk(ads_obj);
            } else if (atype == 2) {
                loadDirectAd(ads_obj, jsonObject);
            }
        } else if (remainingTime <= 0) {
            if (allianceIndex >= alliances.length()) {
                releaseTimer();
                return;
            }
            JSONObject jsonObject = alliances.optJSONObject(allianceIndex);
            int atype = jsonObject.optInt("atype");
            if (atype == 1) {
                String requrl = jsonObject.optString("requrl");
                AdUtils.reportRequest(context, requrl, "21", "" + allianceIndex);
                // The time-out counts as a failure and moves on to the next alliance right away.
                failed = true;
                // Setting the time to one tick lets the recursive call bring it to exactly 0,
                // which passes the first branch's >= 0 check and advances the index.
                remainingTime = TimerConfig.TICK_INTERVAL;
                onTimerTick(ads_obj);
            } else if (atype == 2) {
                loadDirectAd(ads_obj, jsonObject);
            }
        }
    }

    /**
     * Initialises the Toutiao SDK with this alliance's app ID, then asks for one banner express ad
     * sized to the screen width in dp with height left to the SDK.
     */
    private void loadToutiaoAd(final JSONObject ads_obj, String appId, String adId, final String sdkName) {
        TTAdSdk.init(FFAdSdk.getAppContext(), new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(false)
                .appName(AdUtils.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build());

        ttAdLoader = TTAdSdk.getAdManager().createAdNative(context);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 90)
                .setExpressViewAcceptedSize(AdImageUtils.pxToDp(context, AdUtils.getScreenWidth(context)), 0)
                .build();

        ttAdLoader.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result returns with failed unchanged, so the alliance is abandoned only
                // when the timer runs out.
                if (list == null || list.size() == 0) {
                    return;
                }

                // Success is reported and the timer stopped once an ad arrives, before it has
                // rendered.
                reportAdResult(true, ads_obj);
                releaseTimer();

                TTNativeExpressAd ad = list.get(0);
                if (ad == null) {
                    return;
                }

                // Sets the ad's carousel interval to 30000 in the SDK's units.
                ad.setSlideIntervalTime(30000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        listener.onAdClicked();
                        reportClickUrls();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onAdExposed();
                        reportShowUrls();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float expressWidth, float expressHeight) {
                        // The rendered view is kept for getBuBannerView; the loaded callback only
                        // fires after rendering succeeds.
                        buBannerView = view;
                        listener.onAdLoaded();
                    }
                });

                ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int type, String value) {
                        listener.onAdClosed();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Rendering happens asynchronously and ends in onRenderSuccess or onRenderFail
                // above.
                ad.render();


                // The download listener is registered only for ads whose interaction type is 4;
                // others stop here.
                if (ad.getInteractionType() != 4) {
                    return;
                }

                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                SdkLog.logError("load error : " + code + ", " + message);
                // Marks the failure so the next tick moves to the next alliance.
                failed = true;
                reportAdResult(false, ads_obj);
                AdUtils.reportError(context, FFAdBannerView.this.appId, FFAdBannerView.this.adId, 0, sdkName, code + "");
            }
        });
    }


    /**
     * Holds a value only after a Baidu alliance was loaded; otherwise null.
     */
    public AdView getBaiduView() {
        return baiduAdView;
    }

    /**
     * Set only after a Toutiao ad renders; null before that and for other sources.
     */
    public View getBuBannerView() {
        return buBannerView;
    }

    /**
     * Holds a value only after a GDT alliance was loaded; otherwise null.
     */
    public UnifiedBannerView getGdtBanner() {
        return gdtBannerView;
    }

    /**
     * Position of the alliance currently being tried, which onTimerTick advances.
     */
    public int getIndex() {
        return allianceIndex;
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Show URLs go out when the window becomes visible, but only once a template ad has
        // supplied them.
        if (visibility == View.VISIBLE && showUrls != null && clickUrl != null) {
            reportShowUrls();
        }
    }

    /**
     * Entry point: only the first element of "ads" is used, and it must have styletype "BANNER".
     * Type 2 renders that ad's own template, type 3 works through its alliances, and any other
     * type does nothing.
     */
    public void loadAd(final JSONObject ads_obj) {
        JSONArray ads = ads_obj.optJSONArray("ads");
        appId = ads_obj.optString("appid");
        final JSONObject ads_arr_0 = ads.optJSONObject(0);
        adId = ads_arr_0.optString("adid");
        String stype = ads_arr_0.optString("styletype");
        int style_type = ads_arr_0.optInt("type");
        if (!stype.equals("BANNER")) {
            SdkLog.debug("广告形式错误，此广告形式应为 banner");
            // A wrong ad form is reported as error 10008 and nothing loads.
            AdUtils.reportError(context, appId, adId, 10008, "", "");
            return;
        }
        if (style_type == 2) {
            // A template ad creates no timer, so onTimerTick never runs for it.
            listener.onAdLoaded();
            clickUrls = ads_arr_0.optJSONArray("acurls");
            showUrls = ads_arr_0.optJSONArray("murls");
            renderTemplate(ads_arr_0, null);
        } else if (style_type == 3) {
            JSONArray alliances = ads_arr_0.optJSONArray("alliances");
            if (alliances == null) {
                SdkLog.debug("ffsdk banner sdk arr  === null");
                AdUtils.reportError(context, appId, adId, 10010, "", "");
                return;
            }
            // Index and failure flag are reset so a repeated loadAd starts again from the first
            // alliance.
            allianceIndex = 0;
            failed = false;
            JSONObject unionObj = alliances.optJSONObject(0);
            if (unionObj == null) {
                SdkLog.debug("ffsdk banner unionObj obj === null");
                AdUtils.reportError(context, appId, adId, 10011, "", "");
                return;
            }
            int atype = unionObj.optInt("atype");
            if (atype == 1) {
                JSONObject sdkObj = unionObj.optJSONObject("sdk");
                remainingTime = sdkObj.optInt("rto");
                // The timer starts before the SDK load, so the first alliance's rto counts from
                // here; each tick goes to onTimerTick and onFinish does nothing.
                countDownTimer = new TickTimer(100000, TimerConfig.TICK_INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        onTimerTick(ads_arr_0);
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
                loadAllianceSdk(ads_arr_0);
            } else if (atype == 2) {
                // A direct first entry loads at once and no timer is created.
                loadDirectAd(ads_arr_0, unionObj);
            }
        }
    }

    /**
     * Stops the timer first so no fallback load starts during teardown, then releases the GDT and
     * Baidu views if they were created.
     */
    public void destroy() {
        releaseTimer();
        if (null != gdtBannerView) {
            gdtBannerView.destroy();
        }
        if (null != baiduAdView) {
            baiduAdView.destroy();
        }
    }

}
