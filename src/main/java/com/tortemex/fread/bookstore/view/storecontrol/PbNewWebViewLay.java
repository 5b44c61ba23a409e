/*
 * Hosts a title bar above a pull-to-refresh web view and reacts to the web view's listener
 * callbacks by driving the progress bar, the titles and the back and close buttons. Loading starts
 * through initDefault, loadUrlWithType or init. Each of them sets the browser type, loads the
 * bundled default page and, 500 ms later, the target URL; agreement URLs in init load directly
 * instead. These entry points also assign activity and fadeAnimation, which the button handlers
 * and page callbacks use, so one of them must run before any page event or click. When
 * setCanRefreshGame(false) has been called, a return to the default page after it has finished
 * loading posts an ExitBrowerEvent on the default EventBus.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.view.refresh.MyRefreshAnimHeader;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.user.account.LoginCallback;
import app.user.account.ThirdPartyLoginTask;

import org.greenrobot.eventbus.EventBus;

public class PbNewWebViewLay extends LinearLayout implements IFNewWebView.WebViewListener {

    /**
     * Bundled asset page that loads before each target URL; the page callbacks compare against it
     * to detect navigation back to it.
     */
    private static final String DEFAULT_PAGE_URL = "file:///android_asset/pages/default_page.html";

    /**
     * Selects the title bar that setType shows: DEFAULTTYPE hides both bars, MainBrowser shows the
     * main bar, and PopBrowser shows the pop bar and also turns on the pop spinner and go-back
     * button handling in the page callbacks.
     */
    public enum PBrowserType {
        DEFAULTTYPE,
        MainBrowser,
        PopBrowser
    }

    private TextView titleView;
    private View closeButton;
    private ProgressBar progressBar;
    private IFNewWebView webView;
    private AlphaAnimation fadeAnimation;
    private RelativeLayout popCloseButton;
    private TextView popTitleView;
    private View goBackButton;
    private View mainTitleLayout;
    private View popTitleLayout;

    private String title;
    private Activity activity;

    /**
     * Set true only by setCanRefreshGame(false); it arms the exit detection in onPageStarted.
     */
    private boolean isLoadH5;
    /**
     * Becomes true once the default page finishes loading while isLoadH5 is set; the exit event
     * needs both flags.
     */
    private boolean isLoadH5Local;
    private boolean canRefresh = false;
    //控制浏览器的列表位数 类型
    private PbNewWebViewLay.PBrowserType browserType = PbNewWebViewLay.PBrowserType.DEFAULTTYPE;
    private MyRefreshAnimHeader refreshHeader;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set by page script through lockTouchEvent and cleared on ACTION_UP, so a lock lasts for one
     * gesture.
     */
    private boolean touchLocked = false;

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onCustomEvent(String key, String value) {

    }

    public PbNewWebViewLay(Context context) {
        super(context);
        init(context, null);
    }

    public PbNewWebViewLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Adds the title bar first and the content second, so in this vertical layout the bar sits
     * above the web view.
     */
    private void init(Context context, AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout mainTitleView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fy_pbwebview_nav_lay, null);
        titleView = (TextView) mainTitleView.findViewById(R.id.pbwebview_main_title_tv);
        closeButton = mainTitleView.findViewById(R.id.pbwebview_main_title_close_tv);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on activity having been assigned by initDefault, loadUrlWithType or
                // init.
                activity.finish();
            }
        });
        mainTitleView.findViewById(R.id.pbwebview_main_title_back_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // During construction the title field is still null, so this takes the first branch; the
        // caller's title is applied later in init(...).
        if (title == null || TextUtils.isEmpty(title)) {
            title = getContext().getString(R.string.fy_bookstore);
        } else if (title.contains("login")) {
            closeButton.setVisibility(GONE);
        }

        mainTitleLayout = mainTitleView.findViewById(R.id.pbwebview_main_title_layout);
        popTitleLayout = mainTitleView.findViewById(R.id.pbwebview_pop_title_layout);
        popTitleView = (TextView) mainTitleView.findViewById(R.id.pop_browser_layout_title);
        popCloseButton = (RelativeLayout) mainTitleView.findViewById(R.id.pop_browser_layout_btn_close);
        // The pop close button navigates back through the web history rather than finishing the
        // activity directly.
        popCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        goBackButton = mainTitleView.findViewById(R.id.pop_browser_goback);
        goBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        addView(mainTitleView);

        refreshHeader = new MyRefreshAnimHeader(context);
        //content
        final RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fy_pbwebview_newlay, null);
        webView = (IFNewWebView) contentView.findViewById(R.id.pbwebview_pull_refresh_webview);
        refreshLayout = contentView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setRefreshHeader(refreshHeader);

        // The web view reports when a reload has actually finished; both header states are ended
        // so the refresh animation stops.
        webView.setMyPullToRefreshListener(new RefreshCompleteListener() {
            @Override
            public void onComplete() {
                // Call back when the refresh has actually completed
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // A pull gesture starts the reload, and its completion returns through the
                // listener registered above.
                webView.resumeLoad();
            }
        });

        progressBar = (ProgressBar) contentView.findViewById(R.id.pbwebview_title_pb);

        addView(contentView);
    }

    /**
     * browserType is stored even if the layouts are missing; the page callbacks read it to decide
     * whether to update the pop bar.
     */
    private void setType(PbNewWebViewLay.PBrowserType type) {
        browserType = type;
        if (mainTitleLayout != null && popTitleLayout != null) {
            if (type.equals(PbNewWebViewLay.PBrowserType.DEFAULTTYPE)) {
                mainTitleLayout.setVisibility(View.GONE);
                popTitleLayout.setVisibility(View.GONE);
            } else if (type.equals(PbNewWebViewLay.PBrowserType.MainBrowser)) {
                mainTitleLayout.setVisibility(View.VISIBLE);
                popTitleLayout.setVisibility(View.GONE);
            } else if (type.equals(PbNewWebViewLay.PBrowserType.PopBrowser)) {
                mainTitleLayout.setVisibility(View.GONE);
                popTitleLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.log("ifOnPageFinished url:" + url);
        // For example, with isLoadH5 true, the first finish of DEFAULT_PAGE_URL sets
        // isLoadH5Local, and a later start of that same URL in onPageStarted posts the exit event.
        if(isLoadH5){
            LogUtils.log("url:" + url);
            if(!TextUtils.isEmpty(url) && DEFAULT_PAGE_URL.equals(url)){//isLoadH5Local
                isLoadH5Local = true;
            }
        }
        // Fades the bar out only when the web view's step flag is set; the animation's end handler
        // then hides it.
        if(webView.getStepFlag()){
            progressBar.startAnimation(fadeAnimation);
        }
        if (browserType.equals(PBrowserType.PopBrowser)) {
            findViewById(R.id.pop_browser_layout_pb).setVisibility(INVISIBLE);
            // The go-back button appears only when the web view reports it can return to an
            // earlier step.
            if (webView.getStepVsReturn()) {
                goBackButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if(webView.getStepFlag()){
            progressBar.startAnimation(fadeAnimation);
        }
    }


    @Override
    public void onCallbackResult(String key, Object object) {
        // COMMON_SET_TITLE carries the title string that goBackInWebView restores after a back
        // step.
        if (key.equals(WebBrowserUtils.COMMON_SET_TITLE)) {
            titleView.setText((String) object);
        } else if (key.equals(WebBrowserUtils.COMMON_CLOSE_CALL)) {
        }
    }


    /**
     * The page title always updates the main title, and also updates the pop title in PopBrowser
     * mode.
     */
    @Override
    public void onTitleReceived(WebView view, String titleStr) {
        titleView.setText(titleStr);
        if (browserType.equals(PBrowserType.PopBrowser)) {
            popTitleView.setText(titleStr);
        }
    }

    public IFNewWebView getWebView() {
        return webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.log("url:" + url);
        LogUtils.log("isLoadH5Flag：" + isLoadH5);
        LogUtils.log("isLoadH5LocalFlag：" + isLoadH5Local);
        // Fires when the default page starts again after it has already finished once, that is,
        // when history navigates back to it.
        if(isLoadH5 && isLoadH5Local && !TextUtils.isEmpty(url) && DEFAULT_PAGE_URL.equals(url)){
            LogUtils.log("IFNewWebUtil closeBrowser");
            EventBus.getDefault().post(new ExitBrowerEvent(true));
        }
        // The bar is shown only when the step flag is set, and its progress restarts at 0 for
        // every page.
        if (webView.getStepFlag()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        progressBar.setProgress(0);
        // In pop mode the go-back button hides and the pop spinner shows until onPageFinished
        // reverses both.
        if (browserType.equals(PBrowserType.PopBrowser)) {
            goBackButton.setVisibility(View.INVISIBLE);
            findViewById(R.id.pop_browser_layout_pb).setVisibility(View.VISIBLE);
        }
    }

    public void reload() {
        //如果已经登录  才调用
        if (!TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"))) {
            IFNewWebView.syncCookies();
        }
        if (webView != null) {
            webView.reloadIfNotLoading();
        }
    }

    /**
     * The host activity must forward its results here so that the web view's file chooser receives
     * the picked file.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            webView.onFileChooseResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fades from opaque to transparent over 200 ms, then sets the bar INVISIBLE so it stays hidden
     * once the alpha returns to normal.
     */
    public AlphaAnimation createFadeOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(INVISIBLE);
            }
        });
        return animation;
    }

    /**
     * Registers the "Native" script bridge and the touch handling, hides both title bars, syncs
     * cookies when logged in, and then loads the default page followed by url after 500 ms.
     */
    public void initDefault(final AppCompatActivity activity,final String url) {
        if (webView != null) {
            webView.addJavascriptInterface(new NativeJsInterface() {

                @Override
                @JavascriptInterface
                public void lockTouchEvent() {
                    // Runs on the web view's JavaScript thread; onTouch reads the flag on the UI
                    // thread.
                    touchLocked = true;
                }

                @Override
                @JavascriptInterface
                public String getVersion() {
                    return AppConstants.getAppVersionTag();
                }

            }, "Native");
            // 监听触摸，在onTouch直接处理滑动事件
            webView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While locked, down and move events stop parent views such as the refresh
                    // layout from intercepting the drag; returning false still lets the web view
                    // handle every event.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (touchLocked) {
                                webView.requestDisallowInterceptTouchEvent(true);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (touchLocked) {
                                webView.requestDisallowInterceptTouchEvent(true);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Releasing the finger gives interception back to the parents and
                            // clears the lock.
                            webView.requestDisallowInterceptTouchEvent(false);
                            touchLocked = false;
                            break;
                    }
                    return false;
                }
            });
            setType(PbNewWebViewLay.PBrowserType.DEFAULTTYPE);
            //如果已经登录  才调用
            if (!TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"))) {
                IFNewWebView.syncCookies();
            }
            webView.loadInitialUrlWithListener(activity, "file:///android_asset/pages/default_page.html", this);

            // The delay uses this view's own post queue, so the target URL loads after the default
            // page has been requested.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.log("url:" + url);
                    webView.loadInitialUrlWithListener(activity, url, PbNewWebViewLay.this);
                }
            }, 500);
            fadeAnimation = createFadeOutAnimation();
            this.activity = activity;
        }
    }

    /**
     * Only disables pull-to-refresh and load-more; passing true leaves the current settings
     * unchanged.
     */
    public void setCanRefresh(boolean canRefresh) {
        if(!canRefresh) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        }
    }

    /**
     * Passing false arms the exit-on-default-page detection; passing true leaves it as it was.
     */
    public void setCanRefreshGame(boolean canRefresh) {
        if(!canRefresh) {
            isLoadH5 = true;
        }
    }

    public void setPbViewType(PBrowserType type){
        setType(type);
    }

    public void setShowProgressWhenRefresh(boolean show){
        webView.setShowProgressWhenRefresh(show);
    }

    public void setShowReloadProgress(boolean show){
        webView.setShowReloadProgress(show);
    }

    public void setWriterH5Flag(){
        webView.setmFlagNoCalculateStep(true);
    }


    /**
     * Performs the same two-step load as initDefault but posts the delay on a new Handler, and it
     * registers no bridge and syncs no cookies.
     */
    public void loadUrlWithType(final AppCompatActivity activity, final String url, PBrowserType type) {
        if (webView != null) {
            setType(type);
            webView.loadInitialUrlWithListener(activity, "file:///android_asset/pages/default_page.html", this);
            // A no-argument Handler binds to the calling thread's looper, so this method must be
            // called from a thread that has a looper, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadInitialUrlWithListener(activity, url, PbNewWebViewLay.this);
                }
            }, 500);
            fadeAnimation = createFadeOutAnimation();
            this.activity = activity;
        }
    }

    /**
     * Sets the browser type, registers the "javatojs" login bridge, syncs cookies when logged in,
     * loads the URL and then applies the caller's title.
     */
    public void init(final AppCompatActivity activity, final String url, PBrowserType type, String title) {
        if (webView != null) {
            setType(type);
            webView.addJavascriptInterface(new JsLoginInterface() {

                @Override
                @JavascriptInterface
                public void thirdlogin(String openId, String openKey) {
                    // Page script supplies the third-party credentials; on success the activity
                    // finishes with result code 10, and each failure shows its message as a toast
                    // ("" + msg turns a null into "null").
                    new ThirdPartyLoginTask(activity, openId, openKey, new LoginCallback() {
                        @Override
                        public void onSuccess(Object msgInfo) {
                            CommonUtils.showToast(getContext().getString(R.string.fy_login_success), false);
                            activity.setResult(10);
                            activity.finish();
                        }

                        @Override
                        public void onServerError(String error) {
                            CommonUtils.showToast("" + error, false);
                        }

                        @Override
                        public void onConnectError(String msg) {
                            CommonUtils.showToast("" + msg, false);
                        }

                        @Override
                        public void onError(String msg) {
                            CommonUtils.showToast("" + msg, false);
                        }
                    });
                }
            }, "javatojs");
            //如果已经登录  才调用
            if (!TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"))) {
                IFNewWebView.syncCookies();
            }
            // Agreement URLs load at once; every other URL goes through the default page first and
            // loads after 500 ms.
            if (AppConstants.isAgreementUrl(url)) {
                webView.loadInitialUrlWithListener(activity, url, this);
            } else {
                webView.loadInitialUrlWithListener(activity, "file:///android_asset/pages/default_page.html", this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadInitialUrlWithListener(activity, url, PbNewWebViewLay.this);
                    }
                }, 500);
            }
            fadeAnimation = createFadeOutAnimation();
            this.activity = activity;
            this.title = title;
            // An empty title falls back to the bookstore string, and a title containing "login"
            // hides the close button.
            if (TextUtils.isEmpty(title)) {
                this.title = getContext().getString(R.string.fy_bookstore);
            } else if (title.contains("login")) {
                closeButton.setVisibility(GONE);
            }
            titleView.setText(this.title);
        }
    }

    public void goBack() {
        // goBackOrReload returning true finishes the activity; the go-back button visibility is
        // updated in both cases.
        if (webView.goBackOrReload()) {
            LogUtils.log("ifGoback true");
            activity.finish();
        }
        LogUtils.log("ifGoback false");
        if (webView.getStepVsReturn()) {
            goBackButton.setVisibility(View.VISIBLE);
        } else {
            goBackButton.setVisibility(View.GONE);
        }
    }

    /**
     * The host calls this after the camera permission is granted so that the web view opens its
     * image picker.
     */
    public void onCameraPermissionGranted() {
        if (webView != null) {
            webView.openImagePicker();
        }
    }
}
