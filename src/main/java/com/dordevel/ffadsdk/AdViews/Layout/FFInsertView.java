/*
 * Shows one interstitial ad from a JSON response, either as a self-drawn template or through one
 * of several third-party ad SDKs tried in order. loadAdData reads the first entry of "ads". Type 2
 * renders the template directly. Type 3 walks the "alliances" list, starting a tick timer whose
 * budget (remainingRto) decides when to give up on one entry and try the next. SDK and template
 * callbacks share the allianceIndex, loadFailed and remainingRto fields with the timer. They also
 * fire the InsertListener and the impression and click tracking URLs. showAd then displays
 * whichever SDK ad was created for the current index.
 */
package com.dordevel.ffadsdk.AdViews.Layout;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dordevel.ffadsdk.AdViews.Insert.InsertListener;
import com.dordevel.ffadsdk.Common.Downloader.ImageLoadTask;
import com.dordevel.ffadsdk.Common.Util.AdImageUtils;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.Common.Util.HttpUtil;
import com.dordevel.ffadsdk.Common.Util.ResultCallback;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.Common.Util.TickTimer;
import com.dordevel.ffadsdk.Common.Util.UrlJumper;
import com.dordevel.ffadsdk.FFAdSdk;
import com.dordevel.ffadsdk.R;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import timer.TimerConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FFInsertView extends RelativeLayout {

    private Button closeButton = null;
    private View containerView = null;
    private View rootView = null;
    private InsertListener adCallback;
    /**
     * Set once impression URLs have been sent; it is shared by every alliance, so only the first
     * impression of the view is reported.
     */
    private Boolean impressionReported;
    /**
     * Landing page for the self-drawn template; when empty, a click on the container does nothing.
     */
    private String clickUrl;
    // 广告展示上报URL
    private JSONArray impressionTrackUrls;
    // 广告点击上报URL
    private JSONArray clickTrackUrls;
    private UnifiedInterstitialAD qqInterstitialAd;
    private InterstitialAd baiduInterstitialAd;
    /**
     * Taken from the response in loadAdData and passed to every reportAdError call, including
     * those from SDK callbacks.
     */
    private String adId = "", appId = "";
    private Context context;
    private JSONObject adData;
    private TickTimer countDownTimer;
    /**
     * Time budget left for the current alliance, in the same unit as TimerConfig.TICK_INTERVAL; it
     * is reset from each SDK entry's "rto" value.
     */
    private int remainingRto;
    /**
     * Position in the "alliances" array currently being loaded or shown; showAd and getIndex read
     * it, and tryNextAlliance advances it.
     */
    private int allianceIndex;
    /**
     * Set by an SDK failure callback and read on the next tick, which then moves on to the next
     * alliance.
     */
    private boolean loadFailed;
    private TTAdNative nativeAdLoader;
    /**
     * First express ad returned for the UNION_TOUTIAO entry; showAd and destroyAds use it.
     */
    private TTNativeExpressAd toutiaoAd;

    /**
     * Inflates the layout into this view and wires the close and container clicks; the ad itself
     * is only set up later by loadAdData.
     */
    public FFInsertView(Context context, InsertListener listener) {
        super(context);
        this.adCallback = listener;
        this.impressionReported = false;
        this.context = context;
        // With this as the root, inflate attaches the layout and returns this view, so rootView is
        // the view later removed in closeView.
        this.rootView = View.inflate(this.getContext(), R.layout.ff_insertview_layout, this);
        this.closeButton = (Button) this.findViewById(R.id.insert_close_btn);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkLog.debug("insert close btn");
                closeView(context);
            }
        });

        this.containerView = this.findViewById(R.id.insert_container);
        this.containerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a landing page the click is ignored and the view stays open, so only the
                // close button can dismiss it.
                if (TextUtils.isEmpty(clickUrl)) {
                    SdkLog.debug("ffsdk insert view 落地页 == null");
                    //没有落地页，直接return，不执行关闭方法
                    return;
                }

                // The click reports tracking URLs and opens the landing page before the view is
                // removed from the window.
                listener.onShow();
                // 上报点击
                reportClickTrackUrls();

                UrlJumper.getInstance().jump(context, clickUrl);

                SdkLog.debug("insert view click");
                // 关闭插屏
                closeView(context);
            }
        });
    }

    /**
     * Fires a GET for each "murls" entry and ignores the outcome, then sets the flag so later
     * calls do nothing.
     */
    private void reportImpressionUrls() {

        // A null list leaves the flag unset, so a list assigned later for another alliance can
        // still be reported.
        if (impressionReported || this.impressionTrackUrls == null) {
            return;
        }

        for (int j = 0; j < this.impressionTrackUrls.length(); j++) {
            try {
                String url = (String) this.impressionTrackUrls.get(j);
                HttpUtil.get(this.context, url, new ResultCallback() {
                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onSuccess(Object object) {

                    }
                });
            } catch (JSONException jex) {

            }
        }
        // The flag is set after the loop even if some entries could not be read, so a partial
        // report is never retried.
        this.impressionReported = true;
    }

    /**
     * Runs on every timer tick and drives the fallback chain across "alliances". Each tick spends
     * one tick interval from remainingRto. While budget is left (zero counts) and the current
     * entry has reported failure, it moves to the next entry; once the budget is spent the entry
     * counts as failed and the next one is tried. If the current entry has neither failed nor
     * succeeded, a tick only spends budget.
     */
    private void tryNextAlliance(JSONObject adObject) {

        int adTimeout = TimerConfig.TICK_INTERVAL;
        // Budget is in the same unit as the tick interval. For example, with an rto of 3000 and an
        // interval of 500, the sixth tick brings it to 0; if no failure has been reported by then,
        // that tick moves on to the next entry.
        this.remainingRto -= adTimeout;
        // Read on every tick, so the list must still be present in adObject each time.
        JSONArray arrayOfAlliances = adObject.optJSONArray("alliances");
        // Only an entry that reported failure is skipped while budget remains; one still loading
        // keeps its time.
        if (remainingRto >= 0 && loadFailed) {
            this.allianceIndex++;

            // Past the last entry the chain ends: the timer stops and nothing more is loaded.
            if (allianceIndex >= arrayOfAlliances.length()) {
                this.cancelTimer();
                return;
            } else {
                this.loadFailed = false;
                JSONObject allianceObject = arrayOfAlliances.optJSONObject(this.allianceIndex);
                int atype = allianceObject.optInt("atype");
                if (atype == 1) {
                    JSONObject sdkObject = allianceObject.optJSONObject("sdk");
                    //获取到联盟号配置的rto值
                    remainingRto = sdkObject.optInt("rto");
                    // loadAlliance reads allianceIndex, so the index must already point at the new
                    // entry, as it does here.
                    loadAlliance(adObject);
                } else if (atype == 2) {
                    // renderHtmlAd cancels the timer, so reaching a template entry ends the
                    // fallback chain.
                    this.renderHtmlAd(adObject, allianceObject);
                }

            }
        } else if (remainingRto <= 0) {
            if (this.allianceIndex < arrayOfAlliances.length()) {
                JSONObject allianceObject = arrayOfAlliances.optJSONObject(this.allianceIndex);

                int atype = allianceObject.optInt("atype");

                if (atype == 1) {
                    String endUrl = allianceObject.optString("requrl");
                    // 上报失败日志，超时按失败切换到下一个联盟
                    AdUtils.reportAdEvent(this.context, endUrl, "21", this.allianceIndex + "");
                    // Setting loadFailed and refilling the budget with exactly one tick makes the
                    // recursive call land on 0. That takes the first branch and advances the index
                    // in the same tick: 500 - 500 = 0, and 0 >= 0 with loadFailed true.
                    this.loadFailed = true;
                    this.remainingRto = adTimeout;
                    this.tryNextAlliance(adObject);
                } else if (atype == 2) {
                    this.renderHtmlAd(adObject, allianceObject);
                }
            } else {
                this.cancelTimer();
            }
        }
    }

    /**
     * Initialises the SDK, then requests one interaction express ad sized to the screen width; the
     * result comes back through the listener below.
     */
    private void loadToutiaoAd(JSONObject adObject, String appId, String unitId, final String platformName) {
        //step1:初始化sdk
        TTAdSdk.init(FFAdSdk.getAppContext(),
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(false)
                        .appName(AdUtils.getAppName(context))
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .debug(true)
                        .directDownloadNetworkType(4,3)
                        .supportMultiProcess(false)
                        .build());
        //step2:创建广告加载对象
        nativeAdLoader= TTAdSdk.getAdManager().createAdNative(this.context);
        //step3:创建广告请求参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(AdImageUtils.pxToDp(this.context, AdUtils.getScreenWidth(this.context)), 0)
                .setImageAcceptedSize(640, 320)
                .build();
        //step4:请求广告，加载到广告后进行渲染
        nativeAdLoader.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // A load error is reported upstream and marks loadFailed, so the next tick moves to
            // the next alliance if budget remains.
            @Override
            public void onError(int code, String message) {

                // 上报失败日志
                AdUtils.reportAdError(FFInsertView.this.context, FFInsertView.this.appId, FFInsertView.this.adId, 0, platformName, code + "");
                adCallback.onError(message);

                loadFailed = true;

                // Sends the failure event only while budget is left; otherwise it stops the timer.
                reportLoadResult(false, adObject);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // An empty result sets no failure flag, so this entry is left until its budget
                // runs out.
                if (ads == null || ads.size() == 0) {

                    return;
                }

                // onClose is called when an ad arrives, before it is rendered or shown.
                adCallback.onClose();
                toutiaoAd = ads.get(0);
                // Listeners are bound before render so that no show or click event is missed.
                bindToutiaoAd(toutiaoAd, adObject);
                toutiaoAd.render();
            }
        });
    }

    /**
     * Routes the express ad's events to the listener and tracking. Showing the ad stops the
     * fallback timer and reports a successful load.
     */
    private void bindToutiaoAd(TTNativeExpressAd ad, final JSONObject adObject) {

        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

                adCallback.onShow();

                reportClickTrackUrls();
            }

            @Override
            public void onAdShow(View view, int type) {

                // Stopping the timer first keeps later ticks from abandoning an ad that is already
                // on screen.
                cancelTimer();

                adCallback.onSkip();

                reportImpressionUrls();

                // The success event is sent only while remainingRto is positive; otherwise
                // reportLoadResult just cancels the timer.
                reportLoadResult(true, adObject);
            }

            @Override
            public void onAdDismiss() {
                adCallback.onClick();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

            }

            @Override
            public void onRenderFail(View view, String message, int code) {

            }
        });
        // 只有交互类型为4的广告才设置下载监听
        if (ad.getInteractionType() != 4) {
            // Other interaction types get no download listener.
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onDownloadFinished(long total, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long total, long current, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long total, long current, String fileName, String appName) {

            }

            @Override
            public void onDownloadActive(long total, long current, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }

            @Override
            public void onIdle() {

            }
        });

    }

    /**
     * Nulls the field after cancelling, so repeated calls are harmless and a stopped timer is
     * never cancelled twice.
     */
    private void cancelTimer() {

        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    /**
     * Lays out the template's image, tip text and close button from a JSON description, scaled to
     * the screen width and centred vertically.
     */
    private void renderTemplate(JSONObject adObject, JSONObject allianceObject) {

        String htmlStr = "";
        JSONObject adTemplate = null;
        // 广告联盟id为空，是自己的模板
        if (allianceObject == null) {
            htmlStr = adObject.optString("html");
        }
        // 广告联盟id不为空，请求别人联盟是返回的模板
        else {

            // For an alliance entry the template JSON is in "code"; for the own ad it is in
            // "html".
            htmlStr = allianceObject.optString("code");
        }
        try {

            // A missing or non-JSON string fails to parse, which reports error 10009 and leaves
            // the layout untouched.
            adTemplate = new JSONObject(htmlStr);
        } catch (JSONException jex) {
            SdkLog.logError("模板数据 ==== null ");
            // 上报失败日志
            AdUtils.reportAdError(this.context, this.appId, this.adId, 10009, "", "");
            return;
        }
        int baseWidth, baseHeight = 0;
        baseWidth = adTemplate.optInt("w");
        baseHeight = adTemplate.optInt("h");
        int containerY = adTemplate.optInt("y");
        int containerX = adTemplate.optInt("x");
        this.clickUrl = adTemplate.optString("clickthrough");
        // 设置容器宽度尺寸
        ViewGroup.MarginLayoutParams containerMarginLayoutParams = new ViewGroup.MarginLayoutParams(this.containerView.getLayoutParams());
        containerMarginLayoutParams.width = AdUtils.getScreenWidth(this.context);
        // Height comes from the template's w/h scaled to the full screen width.
        containerMarginLayoutParams.height = AdUtils.getScaledHeight(this.context, baseWidth, baseHeight);
        // Centres the container vertically: with a screen height of 1920 and a container height of
        // 600, ceil(960 - 300) gives a top margin of 660.
        containerMarginLayoutParams.topMargin = (int) Math.ceil(AdUtils.getScreenHeight(this.context) * 0.5 - containerMarginLayoutParams.height * 0.5);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(containerMarginLayoutParams);
        this.containerView.setLayoutParams(containerParams);

        // 设置icon拷贝
        JSONObject iconObject;
        if (allianceObject == null) {
            iconObject = adObject.optJSONObject("icon");
        } else {
            iconObject = allianceObject.optJSONObject("icon");
        }
        TextView textView = this.findViewById(R.id.insert_ad_tips);

        String textString = iconObject.optString("text");
        textView.setVisibility(TextUtils.isEmpty(textString) ? View.INVISIBLE : View.VISIBLE);
        textView.setText(TextUtils.isEmpty(textString) ? "" : textString);

        // The measured text width sizes the tip label below.
        float textWidth = Layout.getDesiredWidth(textView.getText(), textView.getPaint());

        // 设置“广告”宽度尺寸
        ViewGroup.MarginLayoutParams textMarginLayoutParams = new ViewGroup.MarginLayoutParams(textView.getLayoutParams());
        // The cast applies before the doubling: a text width of 30.7 becomes 30, then 60.
        textMarginLayoutParams.width = (int) textWidth * 2;
        textMarginLayoutParams.height = 40;
        // Places the label 16 px above the container's bottom, for example 600 - 40 - 16 = 544.
        textMarginLayoutParams.topMargin = containerMarginLayoutParams.height - textMarginLayoutParams.height - 16;
        // Right-aligns the label with a 48 px gap: on a 1080 screen a 60 px label gets a left
        // margin of 1080 - 60 - 48 = 972.
        textMarginLayoutParams.leftMargin = containerMarginLayoutParams.width - textMarginLayoutParams.width - 48;
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(textMarginLayoutParams);
        textView.setLayoutParams(textParams);

        // 设置关闭icon的尺寸
        //close
        int closeSize = 34;
        ViewGroup.MarginLayoutParams closeMarginLayoutParams = new ViewGroup.MarginLayoutParams(this.closeButton.getLayoutParams());
        closeMarginLayoutParams.height = closeSize;
        closeMarginLayoutParams.width = closeSize;
        closeMarginLayoutParams.topMargin = 16;
        // The 34 px close button shares the 48 px right gap, giving a left margin of 998 on a 1080
        // screen.
        closeMarginLayoutParams.leftMargin = containerMarginLayoutParams.width - closeMarginLayoutParams.width - 48;
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeMarginLayoutParams);
        this.closeButton.setLayoutParams(closeParams);

        JSONArray dataArray = adTemplate.optJSONArray("data");
        // Only entries of type 0 are used; all of them share one ImageView, so the last such
        // entry's layout is the one that stays.
        for (int index = 0; index < dataArray.length(); index++) {
            // 循环进行修改
            JSONObject dataObject = dataArray.optJSONObject(index);
            int type = dataObject.optInt("type");
            if (type == 0) {

                // 显示图片
                ImageView adImageView = this.findViewById(R.id.insert_img_view);

                int width = dataObject.optInt("w");
                int height = dataObject.optInt("h");
                int y = dataObject.optInt("y");
                int x = dataObject.optInt("x");
                // 设置尺寸
                ViewGroup.MarginLayoutParams adImageParams = new ViewGroup.MarginLayoutParams(adImageView.getLayoutParams());
                adImageParams.leftMargin = x;
                // The image spans the screen minus the x offset on both sides, for example 1080 -
                // 2 * 40 = 1000.
                adImageParams.width = AdUtils.getScreenWidth(this.context) - (x * 2);
                adImageParams.height = AdUtils.getScaledHeight(this.context, width, height);
                // 设置图片拉伸指定尺寸
                RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(adImageParams);
                adImageView.setLayoutParams(imageViewParams);

                // The image is loaded off the main thread by ImageLoadTask, so it appears after
                // this method returns.
                String imgString = dataObject.optString("content");
                SdkLog.debug("imgString ======= " + imgString);
                // 启动异步下载
                new ImageLoadTask(this.context, adImageView).execute(imgString);
            }
        }
        // 广告显示回调
        adCallback.onClose();
        // Both callbacks run as soon as the layout is set, whether or not the image has loaded
        // yet.
        adCallback.onSkip();
    }

    /**
     * Starts loading the SDK ad described by the current alliance entry, choosing the SDK by its
     * "sn" name; an unknown name loads nothing, and the entry fails only when its budget runs out.
     */
    private void loadAlliance(final JSONObject adObject) {

        final JSONArray alliancesArray = adObject.optJSONArray("alliances");
        // Guards the index, since tryNextAlliance may have moved it past the end.
        if (this.allianceIndex >= alliancesArray.length()) {
            this.cancelTimer();
            return;
        }
        // 获取广告联盟
        JSONObject allianceObject = alliancesArray.optJSONObject(this.allianceIndex);
        // Tracking lists are replaced with this entry's lists, so clicks and impressions count
        // toward the alliance being tried.
        this.clickTrackUrls = allianceObject.optJSONArray("acurls");
        this.impressionTrackUrls = allianceObject.optJSONArray("murls");
        // 获取sdk中的联盟广告信息
        JSONObject sdkObject = allianceObject.optJSONObject("sdk");
        final String sdkName = sdkObject.optString("sn");
        final String appId = sdkObject.optString("sappid");
        final String unitId = sdkObject.optString("sadid");
        if (sdkName.equals("UNION_BAIDU")) {
            InterstitialAd.setAppSid(this.context, appId);
            this.baiduInterstitialAd = new InterstitialAd(this.context, unitId);
            // Here onClose runs before the load starts, unlike the other SDKs, where it follows a
            // successful load.
            adCallback.onClose();
            this.baiduInterstitialAd.setListener(new InterstitialAdListener() {
                @Override
                public void onAdClick(InterstitialAd interstitialAd) {
                    adCallback.onShow();
                    reportClickTrackUrls();
                }

                @Override
                public void onAdPresent() {

                    adCallback.onSkip();

                    reportImpressionUrls();
                }

                @Override
                public void onAdReady() {

                    // Readiness stops the fallback timer, so this ad stays the current one for
                    // showAd.
                    cancelTimer();

                    reportLoadResult(true, adObject);
                }

                @Override
                public void onAdFailed(String reason) {

                    // 上报失败日志
                    AdUtils.reportAdError(FFInsertView.this.context, FFInsertView.this.appId, FFInsertView.this.adId, 0, sdkName, reason);

                    adCallback.onError(reason);

                    // Marks failure so the next tick advances to the next alliance.
                    loadFailed = true;

                    reportLoadResult(false, adObject);
                }

                @Override
                public void onAdDismissed() {

                }
            });
            // 请求广告
            this.baiduInterstitialAd.loadAd();
        } else if (sdkName.equals("UNION_QQ")) {
            // The constructor takes an Activity, so this branch needs the view to have been
            // created with an Activity context.
            this.qqInterstitialAd = new UnifiedInterstitialAD((Activity) this.context, appId, unitId, new UnifiedInterstitialADListener() {
                //广告成功加载后，可进行广告的展示
                public void onADReceive() {

                    // Receiving an ad stops the timer before the success is reported.
                    cancelTimer();

                    adCallback.onClose();

                    reportLoadResult(true, adObject);
                }

                @Override
                public void onADClicked() {
                    // 上报点击
                    reportClickTrackUrls();

                    adCallback.onShow();
                }

                @Override
                public void onADClosed() {

                    adCallback.onClick();

                    // The ad object is released when it is closed, but the field still refers to
                    // it.
                    qqInterstitialAd.destroy();
                }

                @Override
                public void onADExposure() {

                    reportImpressionUrls();

                    adCallback.onSkip();

                }

                @Override
                public void onADOpened() {

                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onNoAD(AdError error) {
                    // 上报失败日志
                    AdUtils.reportAdError(FFInsertView.this.context, FFInsertView.this.appId, FFInsertView.this.adId, 0, sdkName, error.getErrorCode() + "");
                    adCallback.onError(error.getErrorMsg());

                    // Failure hands control back to the timer, which picks the next entry on its
                    // next tick.
                    loadFailed = true;

                    reportLoadResult(false, adObject);

                }
            });
            // Loading is asynchronous; results arrive through the listener above.
            qqInterstitialAd.loadAD();
        } else if (sdkName.equals("UNION_TOUTIAO")) {
            //请求头条广告
            this.loadToutiaoAd(adObject, appId, unitId, sdkName);
        }
    }

    // 渲染htmlAd
    private void renderHtmlAd(JSONObject adObject, JSONObject allianceObject) {

        // Cancelling first ends the SDK fallback chain, since a template needs no further tries.
        this.cancelTimer();
        // 打开视图
        adCallback.onClose();
        // 获取广告联盟
        this.clickTrackUrls = allianceObject.optJSONArray("acurls");
        this.impressionTrackUrls = allianceObject.optJSONArray("murls");
        this.renderTemplate(adObject, allianceObject);

        // After rendering, event "10" is sent, the same code reportLoadResult uses for success.
        String endUrl = allianceObject.optString("requrl");
        // 上报日志
        AdUtils.reportAdEvent(this.context, endUrl, "10", this.allianceIndex + "");
    }

    /**
     * Sends event "10" on success or "21" on failure to the current entry's "requrl", but only
     * while that entry is in range and has budget left. Otherwise it only stops the timer.
     */
    private void reportLoadResult(boolean status, JSONObject adObject) {
        JSONArray alliancesArray = adObject.optJSONArray("alliances");

        // Once remainingRto reaches 0, a late result sends no event, so a timeout is reported only
        // once, by tryNextAlliance.
        if (this.allianceIndex < alliancesArray.length() && remainingRto > 0) {
            JSONObject allianceObject = alliancesArray.optJSONObject(this.allianceIndex);

            if (status) {
                String requrl = allianceObject.optString("requrl");
                // 上报成功
                AdUtils.reportAdEvent(this.context, requrl, "10", this.allianceIndex + "");
            } else {
                String requrl = allianceObject.optString("requrl");
                // 上报失败
                AdUtils.reportAdEvent(this.context, requrl, "21", this.allianceIndex + "");
            }
        } else {
            // An out-of-range index or spent budget ends the chain here too.
            cancelTimer();
        }
    }

    /**
     * Removes this view from the window and then calls onClick; if removal throws, for example
     * when the view is not attached, the callback is skipped.
     */
    private void closeView(Context context) {
        if (context == null) {
            return;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(this.rootView);
            // onClick runs only after a successful removal.
            adCallback.onClick();
        } catch (Exception e) {

        }
    }

    /**
     * 上报点击地址
     */
    private void reportClickTrackUrls() {
        // Unlike impressions, clicks have no flag, so every click sends the URLs again.
        if (this.clickTrackUrls == null) {
            return;
        }
        for (int j = 0; j < this.clickTrackUrls.length(); j++) {
            try {
                String url = (String) this.clickTrackUrls.get(j);
                HttpUtil.get(this.context, url, new ResultCallback() {
                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onSuccess(Object object) {

                    }
                });
            } catch (JSONException jex) {

            }
        }
    }

    /**
     * Shows the SDK ad prepared for the current allianceIndex; loadAdData must have run first,
     * since adData is set only there.
     */
    public void showAd(Activity activity) {
        // Reads the same first "ads" entry that loadAdData used.
        JSONObject adObject = this.adData.optJSONArray("ads").optJSONObject(0);
        String styleType = adObject.optString("styletype");

        if (!styleType.equals("TABLE_SCREEN")) {
            SdkLog.debug("广告形式错误，此广告形式应为 insert插屏");
            return;
        }

        // Only alliance ads are shown here; type 2 templates are already drawn by loadAdData.
        int type = adObject.optInt("type");
        // 广告联盟
        if (type == 3) {
            //拿当前联盟数据进行展示
            JSONArray alliancesArray = adObject.optJSONArray("alliances");
            if (alliancesArray == null) {
                return;
            }
            // Uses the index as it stands after any timeouts, so the ad shown is the one that last
            // loaded.
            JSONObject allianceObject = (JSONObject) alliancesArray.opt(allianceIndex);
            if (allianceObject == null) {
                SdkLog.debug("ffsdk 联盟数据 insert === null");
                return;
            }
            JSONObject sdkObject = allianceObject.optJSONObject("sdk");
            String sdkName = sdkObject.optString("sn");
            // Each branch shows only if its SDK object was created; a missing object means nothing
            // happens.
            if (sdkName.equals("UNION_BAIDU")) {
                if (this.baiduInterstitialAd != null) {
                    this.baiduInterstitialAd.showAd(activity);
                    SdkLog.logError("baidu insert view show" + this.baiduInterstitialAd);
                }
            } else if (sdkName.equals("UNION_QQ")) {
                if (this.qqInterstitialAd != null) {
                    this.qqInterstitialAd.show(activity);
                    SdkLog.logError("gdtida insert view show" + this.qqInterstitialAd);
                }
            } else if (sdkName.equals("UNION_TOUTIAO")) {
                if (this.toutiaoAd != null) {
                    this.toutiaoAd.showInteractionExpressAd(activity);
                    SdkLog.logError("toutiao insert view show" + this.toutiaoAd);
                }
            }
        }
    }

    /**
     * Tells the caller which alliance entry is current, which changes as ticks move past failed
     * entries.
     */
    public int getIndex() {
        return allianceIndex;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        /**
         * 可见
         */
        if (visibility == View.VISIBLE) {
            // 可见时上报展示地址
            if (this.impressionTrackUrls != null) {
                // Visibility can change many times; the flag in reportImpressionUrls keeps this to
                // one report. The null check skips the call when no list is set.
                this.reportImpressionUrls();
            }
        }
    }

    /**
     * Reads the response, checks the style and starts either template rendering or the alliance
     * chain; for an SDK entry it also starts the timer that paces the fallbacks.
     */
    public void loadAdData(JSONObject adData) {
        this.adData = adData;
        String styleType = "";
        JSONObject firstAlliance = null;
        JSONArray adsArray = this.adData.optJSONArray("ads");

        // These ids are stored before the style check so that the 10003 error report can include
        // them.
        this.appId = this.adData.optString("appid");
        JSONObject adObject = adsArray.optJSONObject(0);
        styleType = adObject.optString("styletype");
        this.adId = adObject.optString("adid");
        // Only "TABLE_SCREEN" responses are handled; anything else is reported as an error and
        // nothing is drawn.
        if (!styleType.equals("TABLE_SCREEN")) {
            SdkLog.debug("广告形式错误，此广告形式应为 insert插屏");
            // 上报失败日志
            AdUtils.reportAdError(this.context, this.appId, this.adId, 10003, "", "");
            return;
        }

        int type = adObject.optInt("type");

        // 自己的广告联盟
        if (type == 2) {
            // The own ad keeps its tracking lists on the ad object itself, not on an alliance
            // entry.
            this.clickTrackUrls = adObject.optJSONArray("acurls");
            this.impressionTrackUrls = adObject.optJSONArray("murls");
            this.renderTemplate(adObject, null);
        }
        // 广告联盟
        else if (type == 3) {
            // 拿第一条联盟数据进行展示
            JSONArray alliancesArray = adObject.optJSONArray("alliances");
            if (alliancesArray == null) {

                SdkLog.debug("ffsdk banner sdk arr  === null");
                // 上报失败日志
                AdUtils.reportAdError(this.context, this.appId, this.adId, 10010, "", "");
                return;
            }

            // Each load restarts the chain at the first entry with no failure pending.
            this.allianceIndex = 0;

            this.loadFailed = false;

            firstAlliance = alliancesArray.optJSONObject(this.allianceIndex);
            if (firstAlliance == null) {

                SdkLog.debug("ffsdk banner sdk obj === null");
                // 上报失败日志
                AdUtils.reportAdError(this.context, this.appId, this.adId, 10011, "", "");
                return;
            }
            // 获取联盟信息
            int atype = firstAlliance.optInt("atype");
            // Atype 1 is an SDK entry paced by the timer; atype 2 is a template drawn at once
            // without one.
            if (atype == 1) {
                JSONObject sdkObject = firstAlliance.optJSONObject("sdk");
                // 60s定时器
                int adTimeout = 60000;
                //获取到联盟号配置的rto值
                this.remainingRto = sdkObject.optInt("rto");
                // The timer runs for 60000 with one tryNextAlliance call per tick; onFinish does
                // nothing, so ticks simply stop after that.
                this.countDownTimer = new TickTimer(adTimeout, TimerConfig.TICK_INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tryNextAlliance(adObject);
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
                // The budget and timer are set before the load starts, so even an instant failure
                // is seen by the next tick.
                this.loadAlliance(adObject);
            } else if (atype == 2) {
                this.renderHtmlAd(adObject, firstAlliance);
            }
        }
    }

    /**
     * Stops the timer first so that no tick starts a new load, then releases each SDK ad that was
     * created.
     */
    public void destroyAds() {

        cancelTimer();

        if (toutiaoAd != null) {

            toutiaoAd.destroy();
        }

        if (qqInterstitialAd != null) {

            qqInterstitialAd.destroy();
        }

        if (baiduInterstitialAd != null) {

            baiduInterstitialAd.destroy();
        }
    }
}
