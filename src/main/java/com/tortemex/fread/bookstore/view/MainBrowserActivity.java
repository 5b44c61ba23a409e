/*
 * Full-screen browser activity that opens a URL in a PbNewWebViewLay, configured from a bundle in
 * the launching intent. initViews reads that bundle, then setupWebView picks the browser mode,
 * applies flags and registers three named listeners that reload the page. onDestroy releases the
 * web view and unregisters those listeners. A second bus, registered in onCreate, delivers the
 * phone-binding and exit events to the @Subscribe methods. Back presses go to the web view's
 * goBack instead of the default handler.
 */
package com.tortemex.fread.bookstore.view;

import androidx.annotation.NonNull;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melrevia.common.utils.EventBus;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.PbNewWebViewLay;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.model.BindPhoneEvent;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.framework.utils.LogUtils;

import org.greenrobot.eventbus.Subscribe;

public class MainBrowserActivity extends FYBaseFragmentActivity {

    /**
     * Values for EXTRA_BROWSER_TYPE. A value outside these four matches no branch in setupWebView,
     * so the web view is never initialised.
     */
    public static String TYPE_NORMAL = "normal";
    public static String TYPE_RIGHT_BOOKSTORE = "right_bookstore";
    public static String EXTRA_BROWSER_TYPE = "browsertype";
    public static String TYPE_DEFAULT = "default";
    public static String TYPE_POP_BROWSER = "popbrowser";

    private String url;
    private String closeString;
    /**
     * Stays normal when no bundle arrives, and is set back to normal when the bundle's value is
     * empty.
     */
    private String browserType = TYPE_NORMAL;
    private String closeRefresh;
    /**
     * These keys are looked up inside the nested bundle, not among the intent's top-level extras.
     */
    public static String EXTRA_URL = "url";
    public static String EXTRA_CLOSE_STRING = "closeString";
    public static String EXTRA_ENTER_GAME_FLAG = "ENTER_GAME_FLAG";
    public static String EXTRA_ENTER_WRITER_FLAG = "ENTER_WRITER_FLAG";
    public static String EXTRA_CLOSE_REFRESH = "close_refresh";
    private String enterGameFlag;
    private String enterWriterFlag;

    //webview
    private PbNewWebViewLay webView;
    private EventBus.EventListener registerListener;
    private EventBus.EventListener loginListener;
    private EventBus.EventListener refreshListener;


    @Override
    protected View createLayoutView() {
        return null;
    }

    private void readArguments(Intent intent) {
        if (intent != null) {
            // Callers must put the extras in a bundle stored under this class's full name.
            // Otherwise every field keeps its default and url stays null.
            Bundle bundle = intent.getBundleExtra(MainBrowserActivity.class.getName());
            if (bundle != null) {
                this.url = bundle.getString(EXTRA_URL);
                this.closeString = bundle.getString(EXTRA_CLOSE_STRING);
                this.browserType = bundle.getString(EXTRA_BROWSER_TYPE);
                this.closeRefresh = bundle.getString(EXTRA_CLOSE_REFRESH);
                this.enterGameFlag = bundle.getString(EXTRA_ENTER_GAME_FLAG);
                this.enterWriterFlag = bundle.getString(EXTRA_ENTER_WRITER_FLAG);
                // The fallback keeps browserType non-null, so the equals calls in setupWebView
                // cannot throw.
                if (TextUtils.isEmpty(browserType)) {
                    this.browserType = TYPE_NORMAL;
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_bookstore_secondbrower_layout;
    }


    @Override
    protected void initViews() {
        readArguments(getIntent());
        setupWebView();
    }

    /**
     * 初始化并且设置WebView
     */
    public void setupWebView() {
        LogUtils.info("browserUrl:" + this.url);
        webView = findViewById(R.id.bookstore_secondbrowser_pull_refresh_webview);
        // Each of these flags takes effect only when its value is exactly "1".
        if (!TextUtils.isEmpty(enterGameFlag) && "1".equals(enterGameFlag)) {
            this.webView.setCanRefreshGame(false);
        }
        if (!TextUtils.isEmpty(enterWriterFlag) && "1".equals(enterWriterFlag)) {
            this.webView.setWriterH5Flag();
        }
        //刷新
        if (!TextUtils.isEmpty(closeRefresh) && "1".equals(closeRefresh)) {
            this.webView.setCanRefresh(false);
        }
        webView.setShowProgressWhenRefresh(true);
        // Normal and right_bookstore both use the MainBrowser type, and right_bookstore also shows
        // the right icon and hides the close button. Popbrowser uses the PopBrowser type, and
        // default uses initDefault, which gets no close string.
        if (browserType.equals(TYPE_NORMAL)) {
            webView.init(this, this.url, PbNewWebViewLay.PBrowserType.MainBrowser, this.closeString);
        } else if (browserType.equals(TYPE_POP_BROWSER)) {
            webView.init(this, this.url, PbNewWebViewLay.PBrowserType.PopBrowser, this.closeString);

        } else if (browserType.equals(TYPE_DEFAULT)) {
            this.webView.initDefault(this, this.url);
        } else if (browserType.equals(TYPE_RIGHT_BOOKSTORE)) {
            webView.init(this, this.url, PbNewWebViewLay.PBrowserType.MainBrowser, this.closeString);
            ImageView iv1 = webView.findViewById(R.id.iv_right);
            iv1.setVisibility(View.VISIBLE);
            ImageView imageView = webView.findViewById(R.id.pbwebview_main_title_close_tv);
            imageView.setVisibility(View.GONE);
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConstants.openRightPage(MainBrowserActivity.this);
                }
            });
        }
        // These three listeners are kept so onDestroy unregisters only this page's, not those of
        // other open pages on the same names.
        EventBus.getInstance().register("EVENT_REGISTER", registerListener = new EventBus.EventListener() {
            @Override
            public void onEvent(Object o) {
                // Reloads so the page reflects the new account state after registration.
                webView.reload();
            }
        });
        EventBus.getInstance().register("EVENT_LOGIN", loginListener = new EventBus.EventListener() {
            @Override
            public void onEvent(Object o) {
                webView.reload();
            }
        });
        EventBus.getInstance().register("event_web_refresh", refreshListener = new EventBus.EventListener() {
            @Override
            public void onEvent(Object o) {
                // A refresh event can reach an activity that is closing, so the reload is skipped
                // then.
                if (!MainBrowserActivity.this.isDestroyed() && !MainBrowserActivity.this.isFinishing()) {
                    webView.reload();
                }
            }
        });
    }

    /**
     * 处理activity回传的操作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.trace();
        // The null check covers a result that arrives before setupWebView has run.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
        // Share results are passed on whether or not a web view exists.
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the web view in full; this override never calls super.
        webView.goBack();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This bus carries the annotated event methods below, and it is separate from the
        // named-listener bus used in setupWebView.
        com.melrevia.common.utils.EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        com.melrevia.common.utils.EventBus.getDefault().unregister(this);
        // Expects setupWebView to have run, since webView is dereferenced without a check.
        webView.getWebView().release();
        EventBus.getInstance().unregister("EVENT_REGISTER", registerListener);
        EventBus.getInstance().unregister("EVENT_LOGIN", loginListener);
        EventBus.getInstance().unregister("event_web_refresh", refreshListener);
        super.onDestroy();
    }

    /**
     * 绑定手机号码的event
     */
    @Subscribe
    public void onEventMainThread(BindPhoneEvent event) {
        // Only action 1 reloads the page; other actions are ignored.
        if (null != event) {
            if (event.getAction() == 1) {
                if (null != webView) {
                    webView.reload();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of the result is checked, and the request code is ignored. The
        // camera callback fires only when that entry is CAMERA and it was granted; any other
        // result answers the page's pending file chooser with nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.CAMERA)) {
            webView.onCameraPermissionGranted();
        } else {
            webView.getWebView().clearUploadCallbacks();
        }
    }

    @Subscribe
    public void onEventMainThread(ExitBrowerEvent event) {
        // Every instance registered on the bus finishes when an exit event is posted.
        this.finish();
    }
}
