/*
 * Static helpers for IFNewWebView: routing of overridden URLs, closing a browser, back navigation
 * that keeps the web view's title list in step with its step counter, resolving relative URLs
 * against the API host, reading cached files and reading the SDK level. closeBrowser and
 * goBackInWebView report to the WebViewListener with the COMMON_CLOSE_CALL and COMMON_SET_TITLE
 * keys, which PbNewWebViewLay.onCallbackResult checks. Title bookkeeping runs only at
 * MIN_SDK_VERSION or above.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebBackForwardList;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class WebBrowserUtils {

    public static final String SHOULD_OVERRIDE_URL_LOADING = "shouldOverrideUrlLoading";
    /**
     * addTitle and goBackInWebView update the title list only at or above this SDK level.
     */
    public static final int MIN_SDK_VERSION= 19;
    public static final String POP_BROWSER_CLOSE = "ifpopbrowserclose";
    public static final String COMMON_CLOSE_CALL = "ifcommonclosecall";
    public static final String COMMON_SET_TITLE = "ifcommonsettitle";


    public interface JsLoginBridge{
        void thirdlogin(String openId,String openKey);
        void onLoginSuccess(String json);
    }

    public interface NativeJsBridge{
        void onCloseBrowser();
        void onSetTitle(String str);
        void lockTouchEvent();//锁定屏幕
    }

    /**
     * Appends the title only when the SDK level is at least MIN_SDK_VERSION.
     */
    public static void addTitle(List<String> mTitles, String title) {
        if (getSdkVersion() >= MIN_SDK_VERSION) {
            if (mTitles == null) {
                mTitles = new ArrayList<>();
            }
            mTitles.add(title);
        }
    }

    /**
     * 处理网址重定向
     */
    public static boolean handleUrlOverride(IFNewWebView webView, String url, String reason, String initialUrl, IFNewWebView.WebViewListener listener){
        // The first matching substring wins: the login-success URL closes the browser and is the
        // only branch that returns true, the listed hosts reload initialUrl with the flag set,
        // about:blank and vip_result close the browser but return false, and any other URL goes
        // back one step.
        if (url != null && url.contains("android/loginsuccess/") && initialUrl != null) {
            return closeBrowser(webView,listener);
        } else if (url != null && url.contains("xui.ptlogin2.qq.com") && initialUrl != null) {
            webView.loadPageWithFlag(initialUrl, true);
        } else if (url != null && url.contains("api.weibo.com") && initialUrl != null) {
            webView.loadPageWithFlag(initialUrl, true);
        } else if (url != null && url.contains("http://i.portal.example/portalweb?ch=portalweb") && initialUrl != null) {
            webView.loadPageWithFlag(initialUrl, true);
        } else if (url != null && url.contains("http://i.portal.example/?ch=portalweb") && initialUrl != null) {
            webView.loadPageWithFlag(initialUrl, true);
        } else if (url != null && url.contains("about:blank")) {
            LogUtils.trace();
            closeBrowser(webView,listener);
        } else if (url != null && url.contains("android/vip_result")) {
            closeBrowser(webView,listener);
        } else {
            goBackInWebView(webView,listener);
        }
        return false;
    }


    /**
     * 关闭浏览器
     */
    public static boolean closeBrowser(IFNewWebView webView, IFNewWebView.WebViewListener listener){
        // Resets the step counter to 0, clears and drops the title list, and notifies the
        // listener; any exception is printed, and the result is true in every case.
        LogUtils.trace();
        try {
            webView.setStep(0);
            if (webView.getTitles() != null) {
                webView.getTitles().clear();
                webView.setTitles(null);
            }
            if(listener != null) {
                listener.onCallbackResult(COMMON_CLOSE_CALL, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    public static String resolveUrl(String url) {
        if (url != null && !"".equals(url) && !url.toLowerCase().contains("http://") && !url.toLowerCase().contains("https://")) {
            url = getBaseUrl() + url;
        }
        return url;
    }

    /**
     * 返回包括文件名的路径
     */
    public static String buildCacheFilePath(String fileName) {
        String path = null;
        try {
            // The path stays null if the cache directory lookup throws, and readCacheFile then
            // returns null.
            path = CommonUtils.getCachePath() + fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 预读文件
     */
    public static synchronized String readCacheFile(String fileName) {
        // Lines are joined without separators; a missing file, a read error or empty content all
        // yield null.
        String path = buildCacheFilePath(fileName);
        StringBuilder stringBuilder = new StringBuilder();

        if (path != null) {
            File file = new File(path);
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String readline = "";
                while ((readline = br.readLine()) != null) {
                    stringBuilder.append(readline);
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(stringBuilder.toString()) ? null : stringBuilder.toString();
    }



    /**
     * 返回手机安装的SDK版本号
     */
    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            // Falls back to 0 if parsing fails, which switches off the title bookkeeping.
            sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkVersion;
    }



    /**
     * 网页返回
     */
    public static void goBackInWebView(IFNewWebView w,IFNewWebView.WebViewListener listener) {
        LogUtils.log("goBack");
        // The step drops by one but never goes below 0; titles are then trimmed to match the new
        // step.
        if (w.getStep() > 0) {
            w.setStep(w.getStep() - 1);
        }
        if (getSdkVersion() >= MIN_SDK_VERSION) {// 如果是4.4以上版本
            if (w.getTitles() != null && w.getStep() > 0) {
                // Clamps an oversized step: with 3 titles and step 5 the step becomes 2, argsTitle
                // is titles[1], and the loop removes index 2, which leaves 2 titles.
                if ((w.getStep() > (w.getTitles().size()))
                        && (w.getTitles().size() > 0)) {
                    w.setStep(w.getTitles().size() - 1);
                }
                String argsTitle = "";
                if (w.getStep() > 0) {
                    if (w.getTitles().size() > 0) {
                        argsTitle = w.getTitles().get(w.getStep() - 1);
                    }
                }
                // 从末尾向前删除，保留前 step 个标题
                for (int i = w.getTitles().size() - 1; i >= w.getStep(); i--) {
                    w.getTitles().remove(i);
                }
                listener.onCallbackResult(COMMON_SET_TITLE, argsTitle);
            }
        }

        // If the current entry is past the first and its URL lacks "yc.portal.example", the method
        // jumps to the entry just before the nearest earlier one that contains it; for example,
        // current index 4 with a match at 2 calls goBackOrForward(1 - 4 = -3). Otherwise it falls
        // through to a plain goBack.
        WebBackForwardList mWebBackForwardList = w.copyBackForwardList();
        if (mWebBackForwardList.getCurrentIndex() > 0) {
            if (mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()) != null && !TextUtils.isEmpty(mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()).getUrl()) && !mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()).getUrl().contains("yc.portal.example")) {
                for (int i = mWebBackForwardList.getCurrentIndex(); i >= 0; i--) {
                    String itemUrl = mWebBackForwardList.getItemAtIndex(i).getUrl();
                    if (!TextUtils.isEmpty(itemUrl) && itemUrl.contains("yc.portal.example") ) {
                        w.goBackOrForward(Math.max(i - 1, 0) - mWebBackForwardList.getCurrentIndex());
                        return;
                    }
                }
            }
        }
        LogUtils.log("goBack ifWebview");
        w.goBack();
    }


    /**
     * Builds a 200 ms fade from opaque to transparent.
     */
    public static AlphaAnimation createFadeOutAnimation(final Activity activity) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        animation.setAnimationListener(
                new AlphaAnimation.AnimationListener(){

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        if (!(activity instanceof MainBrowserActivity)) return;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                });
        return animation;
    }


    /**
     * The prefix that resolveUrl adds to relative URLs.
     */
    public static String getBaseUrl() {
        return AppConstants.getApiHost();
    }
}
