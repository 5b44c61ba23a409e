/*
 * Shows the free-books home page in a web view, with a search bar, using the same layout as the
 * channel page. Here the URL comes from the "home_free_key" preference rather than from the
 * arguments. onCreate reads both preferences into fields, and onInitView uses them to load the
 * page and wire the search click. The page therefore loads correctly only if onCreate runs before
 * onInitView.
 */
package com.tortemex.fread.bookstore.view;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.PbNewWebViewLay;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.view.indicator.BaseIndicatorFragment;
import com.tortemex.fread.framework.utils.PreferenceUtils;

public class HomeFreeFragment extends BaseIndicatorFragment {
    private String homeFreeUrl = "";
    private String searchKey = "";

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        setContentView(R.layout.fy_home_free_fragment);
        PbNewWebViewLay webView = (PbNewWebViewLay) findViewById(R.id.webview);
        webView.getWebView().setShouldJump(true);
        webView.setShowReloadProgress(true);
        // An empty string is loaded when no URL has been stored.
        webView.init((AppCompatActivity) getActivity(), homeFreeUrl, PbNewWebViewLay.PBrowserType.DEFAULTTYPE, "");
        findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the search click, then opens search with the stored keyword, or an empty
                // string if none was saved.
                StatisticsHelper.onEvent(HomeFreeFragment.this.getActivity(), "IF_BOOKSTORE_SEARCH_CLICK");
                AppConstants.openSearch(getActivity(), "" + searchKey, "", AppConstants.defaultEntry);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each preference replaces its default only when it is non-empty.
        String searchKey0 = PreferenceUtils.getString("home_search_key");
        if (!TextUtils.isEmpty(searchKey0)) {
            searchKey = searchKey0;
        }
        String homeurl0 = PreferenceUtils.getString("home_free_key");
        if (!TextUtils.isEmpty(homeurl0)) {
            homeFreeUrl = homeurl0;
        }
    }
}
