/*
 * Holds the state of a splash ad screen: countdown and skip seconds, title and description, skip,
 * countdown and logo views, progress flags, JSON data, and ad objects from third-party SDKs. The
 * constructor stores the context and the listener, and releaseAdLoader stops the ad-load timer.
 */
package com.dordevel.ffadsdk.AdViews.Layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.dordevel.ffadsdk.AdViews.Splash.SplashListener;
import com.dordevel.ffadsdk.Common.Util.TickTimer;
import com.qq.e.ads.splash.SplashAD;

import org.json.JSONArray;
import org.json.JSONObject;

public class FFSplashLayout extends RelativeLayout {

    private Context context;

    private int countdownSeconds;
    private int skipSeconds;
    public String splashTitle;
    public String splashDesc;
    private View splashView;

    private Button skipButton = null;
    private RelativeLayout logoLayout = null;
    private View skipView = null;

    private TextView countdownText = null;
    private Boolean loadedFlag = false;
    private String appId = "";
    private String codeId = "";
    private View bottomView;


    private ViewGroup container;

    private Boolean clickedFlag = false;
    private Boolean skippedFlag = false;
    private Boolean pendingFlag;
    private Boolean finishedFlag = false;

    private JSONArray imageList;
    private JSONArray trackList;
    private JSONObject extraJson;


    private SplashAD tencentSplashAd;

    private TickTimer adLoader;
    private TickTimer fallbackLoader;
    private SplashListener splashListener;
    private TTAdNative tiktokSplashAd;

    private SplashAd baiduSplashAd;

    public FFSplashLayout(Context context,SplashListener splashListener) {
        super(context);
        this.context = context;
        this.splashListener = splashListener;
        // Field initializers run before this body, so pendingFlag takes finishedFlag's value,
        // false.
        pendingFlag = finishedFlag;
    }

    /**
     * Cancels and drops the ad-load timer; a null timer is skipped, so a second call does nothing.
     */
    private void releaseAdLoader(){
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
    }


}
