/*
 * Wraps a WebView for the bookstore's in-app browser. It configures the view's settings and loads
 * pages through loadUrlSafely, which shows a bundled error page when there is no network or no
 * URL. It sends links with special schemes to other apps or to UrlDispatcher, and counts history
 * steps to choose between going back and closing the browser. It draws a loading, error or reload
 * overlay on top of the page and handles image uploads from the gallery or camera. The two clients
 * installed in init and the public load and reload methods share the flags step, reloading,
 * pageLoading, autoFlush, errorOccurred and lastUrl. A loadInitialUrl method must run first,
 * because nothing loads while activity is null. The host must also forward activity results to
 * onFileChooseResult.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PermissionUtils;
import com.talnoria.tapRead.utils.ViewUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.utils.ImageCompressor;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.model.VipEquityRefreshEvent;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SessionHelper;
import app.link.IntentNavigator;
import app.AppContextHolder;
import uriutil.UriPathResolver;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IFNewWebView extends WebView {

    /**
     * Host activity. It stays null until loadInitialUrl or loadInitialUrlWithListener sets it, and
     * loadUrlSafely silently does nothing until then. It is also used to start external intents,
     * ask for permissions and launch the image chooser.
     */
    private AppCompatActivity activity;
    /**
     * The host activity must pass results with this request code to onFileChooseResult; results
     * with any other code are ignored there.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * Callback from the openFileChooser overloads. It is answered only through
     * clearUploadCallbacks, which passes null and then drops the reference.
     */
    private ValueCallback uploadCallback;
    /**
     * Callback from onShowFileChooser, which expects a Uri array. onFileChooseResult hands the
     * compressed image to it once and then clears it.
     */
    private ValueCallback uploadCallbackLollipop;

    /**
     * Folder for compressed upload images when external storage is mounted.
     */
    private static final String SDCARD_PIC_DIR = "/sdcard/ifeng/pic/";
    /**
     * Folder appended to the app's private files dir when no external storage is mounted.
     */
    private static final String APP_PIC_DIR = "/ifeng/pic/";
    /**
     * Passed to ImageCompressor.compressImage as both the width and the height limit.
     */
    public static final int MAX_IMAGE_DIMENSION = 1000;
    /**
     * Passed to ImageCompressor.compressImage as its size limit.
     */
    public static final int MAX_COMPRESS_SIZE = 512;
    /**
     * Passed to setScrollBarStyle; 0 is the value of View.SCROLLBARS_INSIDE_OVERLAY.
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * Copied into stepFlag when the user taps the reload area of the overlay.
     */
    private boolean showProgressWhenRefresh;

    /**
     * Set when the reload progress appears. hideLoadingDelayed measures the minimum display time
     * from this moment.
     */
    private long loadStartTime;

    /**
     * Target file for a camera shot, set in openImagePicker. onFileChooseResult falls back to this
     * file when the result intent carries no Uri, which happens when the camera wrote straight to
     * EXTRA_OUTPUT.
     */
    private String cameraImagePath;

    /**
     * goBackOrReload (in step-counting mode) and getStepVsReturn navigate back only when step is
     * greater than this value.
     */
    final private int maxStep = 2;
    /**
     * Raised in doUpdateVisitedHistory for each new history entry that is not a reload.
     */
    private int step = 0; // 历史条数记录
    /**
     * Exposed through getStepFlag. Set by loadPageWithFlag and the reload tap, and cleared when a
     * page finishes or fails and in resumeLoad.
     */
    private boolean stepFlag = false;

    /**
     * Set before reloads and back navigation so doUpdateVisitedHistory does not count them as new
     * steps. Cleared in onPageFinished and onReceivedError.
     */
    boolean reloading = false;

    /**
     * Reset in onPageStarted and set in onReceivedError. onPageFinished reads it so the error
     * overlay stays up after a failed load.
     */
    private boolean errorOccurred = false; // 是否加载出错
    /**
     * Last URL that finished as a real page rather than a bundled default, error or anomaly page.
     * The reload methods prefer it over initialUrl.
     */
    private String lastUrl = "";
    //记录加载完成的url  默认为空  当布尔值为false时重新加载

    private boolean autoFlush = false; // 标记是否需要刷新
    /**
     * Fallback URL for reloads when lastUrl is empty. It is also passed to
     * WebBrowserUtils.handleUrlOverride.
     */
    private String initialUrl; // 记录最开始加载的Url

    /**
     * Page titles collected through WebBrowserUtils.addTitle. getTitles and setTitles share this
     * list by reference.
     */
    private List<String> titles = new ArrayList<>();

    /**
     * Whether the last overscroll hit the horizontal limit. onOverScrolled writes it and
     * ACTION_MOVE in onTouchEvent reads it.
     */
    private boolean overScrolled = false;
    private WebViewListener webViewListener;
    /**
     * True from onPageStarted until onPageFinished or onReceivedError. Reload taps, resumeLoad and
     * reloadIfNotLoading skip reloading while it is true, and goBackOrReload stops the load
     * instead.
     */
    private boolean pageLoading;
    /**
     * Told to complete on every page finish and on every load error.
     */
    private RefreshCompleteListener pullToRefreshListener;

    // 空白页
    private View emptyView;
    /**
     * Child views of emptyView. Their contents are swapped by showLoadingView and showErrorView.
     */
    private ImageView loadingImage;
    private TextView loadingText;
    private View reloadButton;
    /**
     * Bundled page that onPageFinished treats like the default page: autoFlush is cleared but no
     * error overlay is shown.
     */
    private final String networkAnomalyUrl = "file:///android_asset/pages/network-anomaly.html";
    /**
     * Progress indicator shown in place of loadingLayout while a reload started from the overlay
     * is running.
     */
    private View loadingProgressLayout; // 进度条loading
    /**
     * Tappable area of the overlay; a tap on it starts a reload.
     */
    private View loadingLayout;

    /**
     * When true, goBackOrReload ignores step and goes back whenever the WebView can go back.
     */
    private boolean noCalculateStep = false;
    /**
     * When true, a reload tap swaps the overlay to loadingProgressLayout.
     */
    private boolean showReloadProgress;


    /**
     * Applies the settings first, then installs the clients in init, then adds the overlay child
     * in initEmptyView. Mixed content is never allowed, JavaScript and DOM storage are on, and
     * form data and passwords are not saved.
     */
    public IFNewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getSettings().setMixedContentMode(
                WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setSaveFormData(false);
        this.getSettings().setSavePassword(false);
        this.getSettings().setBuiltInZoomControls(false);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = context.getCacheDir().getAbsolutePath();
        this.getSettings().setAppCachePath(appCachePath);
        this.getSettings().setAllowFileAccess(true);
        this.getSettings().setAppCacheEnabled(false);
        // LOAD_NO_CACHE makes each load fetch from the network instead of the HTTP cache.
        this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Asks for focus so the page's input fields can receive touch and keyboard input.
        this.requestFocusFromTouch();
        this.requestFocus();
        this.setScrollBarStyle(DEFAULT_MODE);
        init(context, attrs);
        initEmptyView(context);

    }

    /**
     * Answers each pending chooser callback with null, which tells WebView the pick was cancelled,
     * then drops the callback. Clearing the fields means no callback is answered twice.
     */
    public void clearUploadCallbacks() {
        if (uploadCallbackLollipop != null) {
            uploadCallbackLollipop.onReceiveValue(null);
            uploadCallbackLollipop = null;
        }

        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    /**
     * Changes visibility only when isShown reports the overlay as shown.
     */
    private void hideEmptyView() {
        if (emptyView.isShown()) {
            emptyView.setVisibility(GONE);
        }
    }

    /**
     * Reuses the overlay for the error state: an empty-state image, the message text and the
     * reload button.
     */
    private void showErrorView() {
        emptyView.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.mipmap.fy_history_empty_line_bg);
        loadingText.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the overlay with no parent and adds it as a full-size child of this WebView, so it
     * covers the page. Keeps references to the inner views for the show and hide helpers.
     */
    private void initEmptyView(Context context) {
        emptyView = LayoutInflater.from(context).inflate(R.layout.fy_browser_empty_view_layout, null);
        loadingImage = (ImageView) emptyView.findViewById(R.id.webview_loading_iv);
        loadingText = (TextView) emptyView.findViewById(R.id.webview_loading_tv);
        reloadButton = emptyView.findViewById(R.id.webview_reload_btn);

        loadingProgressLayout = emptyView.findViewById(R.id.webview_loading_progress_layout);
        loadingLayout = emptyView.findViewById(R.id.webview_loading_layout);
        // A tap first copies showProgressWhenRefresh into stepFlag and notifies the listener. It
        // reloads only when no page is loading, so repeated taps during a load do not start
        // another. With showReloadProgress set, the tap also switches to the progress view and
        // records the start time for hideLoadingDelayed.
        loadingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepFlag = showProgressWhenRefresh;
                if (webViewListener != null) {
                    webViewListener.onRefreshStart();
                }
                if (!pageLoading) {
                    reloadPage();
                }

                if (showReloadProgress) {
                    loadingProgressLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    loadStartTime = System.currentTimeMillis();
                }
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(emptyView, params);
        hideEmptyView();
    }

    /**
     * 判断是否包含中文
     *
     * @param str 需要判断的字符串
     * @return 包含 return true;
     */
    public static boolean containsChinese(String str) {
        // The range U+4E00 to U+9FA5 covers the common CJK unified ideographs. find() succeeds on
        // any single match, so "abc中" returns true and "abc" returns false.
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern pat = java.util.regex.Pattern.compile(regEx);
        return pat.matcher(str).find();
    }

    /**
     * The text and button are made INVISIBLE rather than GONE, so the overlay keeps the same
     * layout as the error state.
     */
    private void showLoadingView() {
        emptyView.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.mipmap.fy_webview_loading_bg);
        loadingText.setVisibility(INVISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Keeps the reload progress visible for at least 500 ms after loadStartTime. For example, if
     * the page finishes 200 ms after the tap, the swap back is posted with a 300 ms delay; after
     * 600 ms it happens at once.
     */
    private void hideLoadingDelayed() {
        // 避免loading页面一闪而过
        if (System.currentTimeMillis() - loadStartTime > 500) {
            loadingProgressLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingProgressLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }, 500 - (System.currentTimeMillis() - loadStartTime));
    }

    /**
     * Skips the broadcast when no activity has been set yet.
     */
    private void sendBroadcastSafely(Intent intent) {
        LogUtils.log("sendBroadcast");
        if(activity != null){
            activity.sendBroadcast(intent);
        }
    }


    /**
     * 加载网页
     * * 处理可能是 app 内链的 Url
     * * 可能包含 file://pages/ 标记的 Url
     */
    private void loadOrOpenUrl(String url) {
        // First offers the URL to UrlDispatcher.handleIfengUrl, which may handle it and answer
        // through the callback. Otherwise the URL is loaded here or, when shouldJump is set,
        // opened in a new browser activity.
        LogUtils.log( "url:" + url);
        boolean needIntercept = UrlDispatcher.handleIfengUrl(activity, url, new UrlDispatcher.UrlCallback() {
            @Override
            public void close() {
            }

            @Override
            public void onUrlResult(String data) {
                // A null result reloads the current page. A result ending in "refresh=true"
                // reloads and is then loaded as well, unless it ends in "close_popBrower", in
                // which case it is not loaded.
                if (data != null) {
                    String redirectUrl = String.valueOf(data);
                    if (redirectUrl.endsWith("refresh=true")) {
                        reloadPage();
                    }
                    if (!redirectUrl.endsWith("close_popBrower"))
                        loadUrlSafely(redirectUrl);
                } else {
                    reloadPage();
                }
            }
        });

        // Once the dispatcher has taken the URL, it must not also be loaded here.
        if (needIntercept) {
            return;
        }

        //以下是非app内部链接的加载
        if (url.startsWith("file://")) {
            String page = url.substring(7, url.length());
            String baseUrl = WebBrowserUtils.getBaseUrl();
            url = baseUrl + page;
        }
        // With shouldJump set, each link opens in a new browser activity and this view keeps its
        // page.
        if (shouldJump) {
            AppConstants.startBrowser(activity, url, "", AppConstants.defaultEntry);
        } else {
            // Loads in place with stepFlag set to true.
            loadPageWithFlag(url, true);
        }
    }

    /**
     * Writes the session identifiers as cookies for each listed domain and for the base URL, so
     * pages loaded here see the logged-in session.
     */
    public static void syncCookies() {
        LogUtils.trace();
        syncCookie(".portal.example", "sid", SessionHelper.getSid());
        syncCookie(".reader.example", "sessionid", PreferenceUtils.getString("sessionKey"));
        syncCookie(".portal.example", "sessionid", PreferenceUtils.getString("sessionKey"));
        syncCookie(WebBrowserUtils.getBaseUrl(), "sessionid", PreferenceUtils.getString("sessionKey"));
        syncCookie(".bookshop.example", "sessionid", PreferenceUtils.getString("sessionKey"));
    }

    /**
     * Writes the cookie only when it is missing or differs. Wrapping the header as "; " + cookies
     * + ";" lets the first and last pairs match the same pattern. For example, "a=1; sid=x"
     * becomes "; a=1; sid=x;", which contains "; sid=x;", so nothing is written. flush() then
     * persists any cookie that was set.
     */
    private static void syncCookie(String host, String key, String value) {
        LogUtils.log("syncCookie");
        CookieSyncManager.createInstance(AppContextHolder.context);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(host);
        LogUtils.log("cookie:" + cookies);
        if (TextUtils.isEmpty(cookies) || !("; " + cookies + ";").contains("; " + key + "=" + value + ";")) {
            LogUtils.log("contains setCookie " + key + "=" + value);
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(host, key + "=" + value);
            cookieManager.flush();
        } else {
            LogUtils.log("contains else setCookie ");
        }
    }

    /**
     * Installs the WebViewClient and WebChromeClient. Their callbacks update the shared loading
     * and history flags and forward events to webViewListener.
     */
    @JavascriptInterface
    private void init(Context context, AttributeSet attrs) {
        // 设置WebViewClient
        this.setWebViewClient(new WebViewClient() {
            // Counts a step only for navigations that are neither a reload of ours nor a WebView
            // reload. The superclass is called only in that case.
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (!reloading && !isReload) {
                    step++;
                    LogUtils.log("IFNewWeb doUpdateVisitedHistory step:" + step);

                    super.doUpdateVisitedHistory(view, url, isReload);
                }
            }

            // Always resends form data on a POST reload and never asks the user.
            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {
                resend.sendToTarget();
            }

            // Every load ends here, including loads of the bundled pages, so this is where the
            // overlay and the reload flags settle.
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.log("onPageFinished url:" + url);
                super.onPageFinished(view, url);
                CommonUtils.printLog("onPageFinished");
                LogUtils.log("IFNewWeb onPageFinished:" + url);
                //onPageFinished是框架每次加载结束后都会调用的
                reloading = false;
                // The default, error and anomaly pages clear autoFlush so reloadIfNeeded will try
                // again later. Only the error page shows the error overlay. An initialUrl that is
                // not a bundled page ends up in the same branch as any other URL: it is recorded
                // in lastUrl, sets autoFlush and hides the overlay.
                if (url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")
                        || url.equalsIgnoreCase("file:///android_asset/pages/error_page.html")
                        || url.equalsIgnoreCase(networkAnomalyUrl)
                        || url.equals(initialUrl)) {
                    if (url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")
                            || url.equalsIgnoreCase("file:///android_asset/pages/error_page.html")
                            || url.equalsIgnoreCase(networkAnomalyUrl)) {
                        autoFlush = false;
                        // The default and anomaly pages leave the overlay in whatever state it was
                        // in.
                        if(url.equalsIgnoreCase(networkAnomalyUrl)||url.equalsIgnoreCase
                                ("file:///android_asset/pages/default_page.html")){

                        }else{
                            showErrorView();
                        }

                    } else {
                        lastUrl = url;
                        autoFlush = true;
                        hideEmptyView();
                    }
                } else {
                    lastUrl = url;
                    autoFlush = true;
                    hideEmptyView();
                }

                // An error during this load keeps the error overlay up, even if the branch above
                // hid it.
                if (errorOccurred) {
                    showErrorView();
                }
                if (pullToRefreshListener != null) {
                    pullToRefreshListener.onComplete();
                }

                pageLoading = false;
                if (webViewListener != null)
                    webViewListener.onPageFinished(view, url);
                // Clears stepFlag and starts the timed swap back from the reload progress.
                stepFlag = false;
                hideLoadingDelayed();
            }

            // A new load clears the error from the previous one.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.log("onPageStarted url:" + url);
                if (webViewListener != null)
                    webViewListener.onPageStarted(view, url, favicon);
                pageLoading = true;
                errorOccurred = false;
            }

            // Marks the load as failed and ended, shows the error overlay and clears autoFlush, so
            // reloadIfNeeded retries later. Listeners are told that the load completed.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                CommonUtils.printLog("onReceivedError");
                errorOccurred = true;
                reloading = false;
                pageLoading = false;
                showErrorView();
                autoFlush = false;
                if (pullToRefreshListener != null) {
                    pullToRefreshListener.onComplete();
                }
                if (webViewListener != null)
                    webViewListener.onReceivedError(view, errorCode, description, failingUrl);
                stepFlag = false;
            }

            // cancel() stops the load on any SSL error instead of proceeding.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommonUtils.printLog("shouldOverrideUrlLoading=" + url);
                view.clearFocus();
                if(url.startsWith("fread://fyreader?")){
                    IntentNavigator.openLink(activity,url);
                    return true;
                }

                // Returning false lets the WebView handle the phone link itself.
                if (url.startsWith("tel:")) {
                    return false;
                }

                // Posts VipEquityRefreshEvent before handing off to the payment app, so
                // subscribers can refresh membership state afterwards. The browser activity closes
                // when it is a MainBrowserActivity. If no app accepts the intent, a toast asks the
                // user to install it.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin://dl") || url.startsWith("weixin:")) {
                    try {
                        EventBus.getDefault().post(new VipEquityRefreshEvent());
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                        if (activity instanceof MainBrowserActivity) {
                            activity.finish();
                        }
                    } catch (ActivityNotFoundException e) {
                        CommonUtils.showToast(getContext().getString(R.string.fy_please_install_the_latest_version_of_wechat), false);
                    }
                    return true;
                }

                // Puts the rest of the URL in the address extra, so "sms:123" becomes the address
                // "123".
                if (url.startsWith("sms:")) {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.putExtra("address", url.replace("sms:", ""));
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    activity.startActivity(sendIntent);
                    return true;
                }

                // Any exception while starting the app shows a dialog offering the download page.
                // Both buttons close a MainBrowserActivity host.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        EventBus.getDefault().post(new VipEquityRefreshEvent());
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url)));
                        if (activity instanceof MainBrowserActivity) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        new AlertDialog.Builder(activity)
                                .setMessage(
                                        getContext()
                                                .getString(
                                                        R.string.fy_please_install_alipay))
                                .setPositiveButton(
                                        getContext()
                                                .getString(
                                                        R.string.fy_immediate_installation),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                Uri alipayUrl = Uri
                                                        .parse("https://d.alipay.com");
                                                activity.startActivity(new Intent(
                                                        Intent.ACTION_VIEW, alipayUrl));
                                                if (activity instanceof MainBrowserActivity) {
                                                    activity.finish();
                                                }
                                            }
                                        })
                                .setNegativeButton(
                                        getContext().getString(R.string.fy_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                if (activity instanceof MainBrowserActivity) {
                                                    activity.finish();
                                                }
                                            }
                                        }).show();
                    }
                    return true;
                }

                // Parses the intent URI, adds the BROWSABLE category and clears the explicit
                // component and selector. The intent then resolves only through matching intent
                // filters. On failure the same install dialog appears; its cancel button only
                // dismisses it.
                if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        new AlertDialog.Builder(activity)
                                .setMessage(
                                        getContext()
                                                .getString(
                                                        R.string.fy_please_install_alipay))
                                .setPositiveButton(
                                        getContext()
                                                .getString(
                                                        R.string.fy_immediate_installation),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                Uri alipayUrl = Uri
                                                        .parse("https://d.alipay.com");
                                                activity.startActivity(new Intent(
                                                        Intent.ACTION_VIEW, alipayUrl));
                                            }
                                        })
                                .setNegativeButton(
                                        getContext().getString(R.string.fy_cancel),
                                        null).show();
                    }
                    return true;
                }

                // Any other custom app-scheme link goes to UrlDispatcher.handleFreadUrl.
                if (url.startsWith("fread://")) {
                    UrlDispatcher.handleFreadUrl(activity, url);
                    return true;
                }

                // A URL equal to the stored close URL shows a success toast and finishes a
                // MainBrowserActivity host. In any other host it falls through and is loaded like
                // a normal link.
                if (!TextUtils.isEmpty(SessionHelper.getCloseUrl()) && url.equals(SessionHelper.getCloseUrl())) {
                    if (activity instanceof MainBrowserActivity) {
                        CommonUtils.showToast(getContext().getString(R.string.fy_binding_success), false);
                        activity.finish();
                        return true;
                    }
                } else if (url.startsWith("sohuvideo://")) {
                    return false;
                }

                // Every remaining link is loaded through our own path, not by the WebView.
                loadOrOpenUrl(url);
                return true;
            }

        });

        // Forwards progress, cleans up titles and opens the image picker for file inputs.
        this.setWebChromeClient(new WebChromeClient() {

            // These openFileChooser overloads do not override the public API; older WebView
            // versions look them up by name, which is why they are marked unused. Each one stores
            // the callback and opens the picker.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadCallback = valueCallback;
                openImagePicker();
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadCallback = valueCallback;
                openImagePicker();
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadCallback = valueCallback;
                openImagePicker();
            }

            // Returns true to show the callback will be answered later, in onFileChooseResult or
            // clearUploadCallbacks. The chooser params are ignored, so every request opens the
            // image picker.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                LogUtils.trace();
                uploadCallbackLollipop = filePathCallback;
                openImagePicker();
                return true;
            }

            // Only passes progress on to the listener.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (webViewListener != null)
                    webViewListener.onProgressChanged(view, newProgress);
            }

            // A title with any ASCII letter is replaced: "包月" when it contains the payment URL,
            // otherwise a single space. A title with no letters, such as a Chinese title, is kept
            // as it is. For example, "Home" becomes " ". Null or empty titles are ignored but
            // still passed to the superclass.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (title != null && title.length() > 0) {
                    if (containsLetters(title)) {
                        if (title.contains("pay.portal.example/payment?")) {
                            WebBrowserUtils.addTitle(titles, "包月");
                            if (webViewListener != null)
                                webViewListener.onTitleReceived(view, "包月");
                        } else {
                            WebBrowserUtils.addTitle(titles, " ");
                            if (webViewListener != null)
                                webViewListener.onTitleReceived(view, " ");
                        }
                    } else {
                        WebBrowserUtils.addTitle(titles, title);
                        if (webViewListener != null)
                            webViewListener.onTitleReceived(view, title);
                    }

                }
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * Sets destroyed first so later loadUrlSafely calls do nothing. Detaches from the parent
     * before destroy(), then stops loading, turns off JavaScript and clears history, content and
     * the overlay. Any exception is caught, so release never throws.
     */
    public void release() {
        try {
            this.destroyed = true;
            ViewParent parent = this.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            stopLoading();
            this.getSettings().setJavaScriptEnabled(false);
            clearHistory();
            clearView();
            removeAllViews();
            try {
                destroy();
            } catch (Throwable ex) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Gets the picked image Uri, or the camera file when no Uri came back, then resolves it to a
     * path. Compresses it, saves a copy and gives the copy's Uri to uploadCallbackLollipop. Every
     * path that does not deliver an image ends in clearUploadCallbacks, so the page always gets an
     * answer.
     */
    public void onFileChooseResult(int requestCode, int resultCode, Intent data) {
        LogUtils.trace();
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
            if (result == null) {
                LogUtils.log("result is null");
                File cameraFile = new File(cameraImagePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // Asks the media scanner to index the new camera photo so it shows in the
                    // gallery.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                    sendBroadcastSafely(scanIntent);
                }
            }

            if (result != null) {
                LogUtils.log("result is not null");
                String imagePath = UriPathResolver.getPath(activity, result);
                if (!TextUtils.isEmpty(imagePath)) {
                    File file = new File(imagePath);
                    if (file.exists() && file.isFile()) {
                        // Scales the image to at most MAX_IMAGE_DIMENSION on each side; a null
                        // result skips to clearing the callbacks.
                        Bitmap bmp = ImageCompressor.compressImage(imagePath, MAX_IMAGE_DIMENSION, MAX_IMAGE_DIMENSION, MAX_COMPRESS_SIZE);
                        if (bmp != null) {
                            String filePath = null;
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) { // 如果有外部存储
                                filePath = SDCARD_PIC_DIR;
                            } else { // 如果无外部存储
                                filePath = activity.getApplicationContext().getFilesDir().getAbsolutePath() + APP_PIC_DIR;
                            }
                            // The copy's name is the folder followed by the current millisecond
                            // count and ".jpg", so each pick writes a new file.
                            String compressPath = filePath + System.currentTimeMillis() + ".jpg";
                            LogUtils.log("compressPath:" + compressPath);
                            if (ImageCompressor.saveBitmap(bmp, compressPath)) {
                                Uri compressUri = null;
                                // From Android N on, the copy is shared as a content Uri through
                                // the app's FileProvider. The authority is the package name plus
                                // ".fileprovider" and must match the provider declared in the
                                // manifest.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    compressUri = FileProvider.getUriForFile(activity, CommonUtils.getAppPackageName() + ".fileprovider", new File(compressPath));
                                } else {
                                    compressUri = Uri.fromFile(new File(compressPath));
                                }

                                // Delivers the image and returns before the cleanup below, so the
                                // callback is not answered a second time with null.
                                if (uploadCallbackLollipop != null && compressUri != null) {
                                    uploadCallbackLollipop.onReceiveValue(new Uri[]{compressUri});
                                    uploadCallbackLollipop = null;
                                    return;
                                }

                            }
                        }
                    }
                }
            }

            clearUploadCallbacks();
        }
    }


    /**
     * Sets reloading first so a back navigation is not counted as a new step. While a page is
     * loading it only stops the load and returns false. Otherwise it returns the result of going
     * back through WebBrowserUtils.handleUrlOverride or of closing the browser through
     * WebBrowserUtils.closeBrowser.
     */
    public boolean goBackOrReload() {
        reloading = true;
        final String mUrl = "https://jh.yc.portal.example/users/new";
        if (noCalculateStep) {
            String loadUrl = getUrl();
            LogUtils.log("IFNewWeb loadUrl:" + loadUrl);
            // 该页面直接关闭
            if (!pageLoading) {
                if (mUrl.equals(loadUrl)) {
                    return WebBrowserUtils.closeBrowser(this, webViewListener);

                }

                if (this.canGoBack()) {
                    LogUtils.log("checkGoBack");
                    return WebBrowserUtils.handleUrlOverride(this, this.getUrl(), "rtntag=1", initialUrl, webViewListener);
                } else {
                    return WebBrowserUtils.closeBrowser(this, webViewListener);
                }
            } else {
                stopLoading();
            }


        } else {
            if (!pageLoading) {
                // In step-counting mode it goes back only after more than maxStep steps. With step
                // 3 it goes back; with step 2 it closes the browser even if history exists.
                if (this.canGoBack() && step > maxStep) {
                    LogUtils.log("checkGoBack");
                    return WebBrowserUtils.handleUrlOverride(this, this.getUrl(), "rtntag=1", initialUrl, webViewListener);
                } else {
                    return WebBrowserUtils.closeBrowser(this, webViewListener);
                }
            } else {
                stopLoading();
            }

        }

        return false;
    }


    public boolean isNoCalculateStep() {
        return noCalculateStep;
    }


    /**
     * matches() on ".*[a-zA-Z]+.*" succeeds when the string holds at least one ASCII letter.
     */
    public boolean containsLetters(String source) {
        Pattern p = Pattern.compile(".*[a-zA-Z]+.*");
        Matcher m = p.matcher(source);
        return m.matches();
    }


    /**
     * Set through setShouldJump and read by loadOrOpenUrl.
     */
    private boolean shouldJump; // 是否跳转到新的activity
    /**
     * Set by release; loadUrlSafely checks it so nothing loads after the view is torn down.
     */
    private boolean destroyed;

    /**
     * 加载Url
     * <br>
     * * @param url 网页Url
     */
    void loadUrlSafely(String url) {
        // Does nothing until an activity is set or after release. Agreement URLs load directly,
        // with no network check and no header. Online, a null or empty URL shows the bundled error
        // page. Any other URL is made absolute if needed and loaded with the X-Client header.
        // Offline, the error page loads without a header.
        if(activity == null){
            return;
        }
        if (destroyed) {
            return;
        }
        // 用户协议或者隐私政策特殊处理
        if (com.tortemex.fread.commonlib.external.AppConstants.isAgreementUrl(url)) {
            loadUrl(url);
            return;
        }

        if (CommonUtils.getNetworkMonitor().isNetworkAvailable()) {
            if (!TextUtils.isEmpty(url)) {
                // A URL without a known scheme is treated as relative to the base URL, so "book/1"
                // becomes the base URL followed by "book/1".
                if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://") && !url.startsWith("sohuvideo://")) {
                    String baseUrl = WebBrowserUtils.getBaseUrl();
                    url = baseUrl + url;
                }
                loadUrl(url, getHeaders());
            } else {
                String page = "file:///android_asset/pages/error_page.html";
                loadPageWithFlag(page, false);
            }
        } else {
            String page = "file:///android_asset/pages/error_page.html";
            loadUrl(page);
        }
    }

    /**
     * 首次加载用
     *
     * @param url      网页地址
     */
    public void loadInitialUrl(AppCompatActivity activity, String url) {
        // Shows the loading overlay, then sets initialUrl and activity before loading, because
        // loadUrlSafely does nothing while activity is null. A null URL falls back to the error
        // page.
        showLoadingView();
        if (url == null) {
            url = "file:///android_asset/pages/error_page.html";
        }
        this.initialUrl = url;
        this.activity = activity;
        loadUrlSafely(url);
    }

    /**
     * 加载初始化Url
     * * 用于处理是否需要切换Activity的网页加载
     * <br>
     * * @param url 网页Url
     * * @param listener webView加载监听器
     */
    public void loadInitialUrlWithListener(AppCompatActivity activity, String url, WebViewListener listener) {
        // Like loadInitialUrl, but also sets the listener. The default page goes straight to
        // loadUrlSafely and leaves stepFlag unchanged; any other URL goes through loadPageWithFlag
        // with stepFlag set to true.
        showLoadingView();
        if (url == null) {
            url = "file:///android_asset/pages/error_page.html";
        }
        this.webViewListener = listener;
        this.initialUrl = url;
        this.activity = activity;
        if (url.equals("file:///android_asset/pages/default_page.html")) {
            loadUrlSafely(url);
        } else {
            loadPageWithFlag(url, true);
        }
    }

    /**
     * 加载界面
     */
    public void loadPageWithFlag(String page, boolean used) {
        // Records the flag in stepFlag before loading; a null page becomes the bundled error page.
        stepFlag = used;
        if (page == null) {
            page = "file:///android_asset/pages/error_page.html";
        }
        loadUrlSafely(page);
    }

    /**
     * 基于 lastUrl 重新加载界面
     */
    public void reloadPage() {
        // Offline it loads the error page. Online it reloads lastUrl when one is recorded and the
        // view has a current URL, otherwise initialUrl. Either way reloading is set so the reload
        // is not counted as a step.
        if (!CommonUtils.getNetworkMonitor().isNetworkAvailable()) {
            String page = "file:///android_asset/pages/error_page.html";
            loadUrlSafely(page);
        } else {
            if (!TextUtils.isEmpty(lastUrl) && getUrl() != null) {
                reloading = true;
                loadPageWithFlag(lastUrl, false);
            } else {
                reloading = true;
                loadPageWithFlag(initialUrl, false);
            }
        }
    }

    /**
     * 基于 autoFlush 看是否重新加载界面
     */
    public void reloadIfNeeded() {
        // autoFlush is true after a real page finished, so there is nothing to redo. Otherwise it
        // reloads just as reloadPage does, then sets autoFlush so it runs only once until a
        // bundled page or an error clears the flag again.
        if (autoFlush) {
            // 不需要重新加载
            return;
        }
        if (!CommonUtils.getNetworkMonitor().isNetworkAvailable()) {
            String page = "file:///android_asset/pages/error_page.html";
            loadUrlSafely(page);
        } else if (!TextUtils.isEmpty(lastUrl) && this.getUrl() != null) {
            reloading = true;
            loadPageWithFlag(lastUrl, false);
        } else {
            reloading = true;
            loadPageWithFlag(initialUrl, false);
        }
        autoFlush = true;
    }

    /**
     * Reports the flag last set by loadPageWithFlag or the reload tap; finishing or failing a load
     * clears it.
     */
    public boolean getStepFlag() {
        return stepFlag;
    }


    /**
     * Clears stepFlag and notifies the listener, then reloads unless a load is running. Session
     * cookies are synced only when a session key is stored.
     */
    void resumeLoad() {
        stepFlag = false;
        if (webViewListener != null)
            webViewListener.onRefreshStart();
        if (!pageLoading)
            reloadPage();
        if (!TextUtils.isEmpty(PreferenceUtils.getString("sessionKey")))
            syncCookies();
    }

    /**
     * 打开文件选择器
     */
    public void openImagePicker() {
        // If the camera permission check returns false, it returns and leaves the stored callbacks
        // as they are. A refused storage permission answers them with null. Otherwise it opens a
        // chooser over the gallery picker, with camera capture added as an extra option.
        LogUtils.trace();
        if (!ViewUtils.requestCameraPermission(activity)) {
            return;
        }

        if (!PermissionUtils.requestWriteStoragePermission(activity)) {
            clearUploadCallbacks();
            return;
        }

        LogUtils.trace();
        // Gallery pick restricted to images.
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        // 加入照相机直接拍摄
        Intent videoPictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Sets the camera target to a timestamp-named file in the external storage root.
        // onFileChooseResult reads it when the result has no data.
        cameraImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the output location is passed as a FileProvider content Uri
            // rather than a file Uri.
            videoPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, CommonUtils.getAppPackageName() + ".fileprovider", new File(cameraImagePath)));
        } else {
            videoPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        }

        //Wrap the pick intent inside of an Intent.ACTION_CHOOSER intent.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
        // The gallery pick is the chooser's main intent; the camera intent is listed as an initial
        // option next to it.
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{videoPictureIntent});

        // 启动选择文件或者拍照 activity
        activity.startActivityForResult(chooserIntent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Builds a new map on each call with one header, X-Client, set to the app's user agent.
     * loadUrlSafely sends it with network loads.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String userAgent = RequestHeaders.getUserAgent();
        headers.put("X-Client", userAgent);
        return headers;
    }

    /**
     * 当前step计数 起始为0
     */
    public int getStep() {

        return step;
    }

    /**
     * Uses the same test goBackOrReload uses in step-counting mode: true once step is 3 or more.
     */
    public boolean getStepVsReturn() {

        return step > maxStep;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getTitles() {
        return titles;
    }


    /**
     * Records only horizontal clamping; vertical overscroll has no effect on parent interception.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        overScrolled = clampedX;
    }

    /**
     * The touch requests go to the grandparent view. One finger: ACTION_DOWN blocks interception,
     * ACTION_MOVE keeps blocking until a horizontal edge has been hit, and other actions such as
     * UP release it. Two or more fingers always block it. The WebView still handles every event
     * itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //单指时根据手势和越界状态决定是否允许上级控件拦截滑动
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    overScrolled = false;
                    //禁止掉所有上级控件的滑动拦截
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    //当自己的WebView已经到最大边界，滚动距离无法再发生变化之后，需要自行记录，然后再恢复上级控件的滚动拦截
                    getParent().getParent().requestDisallowInterceptTouchEvent(overScrolled ? false : true);
                    break;
                default:
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        } else {
            //多指时同样禁止上级控件的滑动拦截
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(event);
    }


    /**
     * Lets the host mark the page as current (true) or force the next reloadIfNeeded to reload
     * (false).
     */
    public void setIsAutoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
    }


    /**
     * The listener is told to complete at the end of every load and every load error.
     */
    void setMyPullToRefreshListener(RefreshCompleteListener pullToRefreshListener) {
        this.pullToRefreshListener = pullToRefreshListener;
    }

    /**
     * 设置点击是否直接跳转到新的页面
     */
    public void setShouldJump(boolean shouldJump) {
        this.shouldJump = shouldJump;
    }

    /**
     * Value that a reload tap copies into stepFlag.
     */
    public void setShowProgressWhenRefresh(boolean showProgressWhenRefresh) {
        this.showProgressWhenRefresh = showProgressWhenRefresh;
    }

    /**
     * Turns on the progress swap for reload taps.
     */
    public void setShowReloadProgress(boolean showReloadProgress) {
        this.showReloadProgress = showReloadProgress;
    }

    /**
     * Lets the host reset or adjust the history counter used by goBackOrReload, for example back
     * to 0.
     */
    public void setStep(int step) {
        LogUtils.log("IFNewWeb step:" + step);
        this.step = step;
    }


    /**
     * Replaces the list reference, so later titles are added to the list passed in.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }


    /**
     * Switches goBackOrReload between plain back navigation (true) and the step-counted rule
     * (false).
     */
    public void setmFlagNoCalculateStep(boolean mFlagNoCalculateStep) {
        this.noCalculateStep = mFlagNoCalculateStep;
    }

    /**
     * Reloads only when no page is currently loading, so a running load is not restarted.
     */
    public void reloadIfNotLoading() {
        if (!pageLoading) {
            reloadPage();
        }
    }

    /**
     * Page lifecycle events forwarded from the WebViewClient and WebChromeClient. onRefreshStart
     * comes from the reload tap and from resumeLoad.
     */
    public interface WebViewListener {

        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onProgressChanged(WebView view, int newProgress);

        void onTitleReceived(WebView view, String title);

        void onRefreshStart();
        void onCustomEvent(String key, String value);
        void onCallbackResult(String key, Object value);
    }
}
