/*
 * Makes a JavaScript-enabled FFWebView the whole screen and loads the jumpUrl extra. Back steps
 * through page history before closing the screen, and the view is destroyed with the activity.
 */
package com.dordevel.ffadsdk.AdViews.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广告落地页：在应用内打开 extra "jumpUrl" 指向的网页，返回键先回退网页历史
 */
public class FFWebActivity extends Activity {
    private FFWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new FFWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https pages load inside the view; any other scheme returns true, so the
                // WebView drops it and nothing opens.
                return !(url.startsWith("http://") || url.startsWith("https://"));
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra("jumpUrl");
        // Without the extra, the screen stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
