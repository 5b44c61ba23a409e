/*
 * Shows one bookstore channel as a web page inside a fragment, with a search bar that opens search
 * using a stored keyword. onCreate reads the saved keyword. onInitView then reads the channel URL
 * and the title-visibility flag from the arguments and calls initWebView, which loads the URL and
 * wires the search click. onDestroy releases the web view. Because the keyword is read once at
 * creation, later preference changes are seen only by a new instance.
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

/**
 * 书城单个频道页面
 */
public class ChannelPageFragment extends BaseIndicatorFragment {

    /**
     * Public so callers can fill the arguments. A missing URL loads as an empty string, and a
     * missing flag leaves the title bar shown.
     */
    public static final String ARG_CHANNEL_PAGE_URL = "INTENT_CHANNEL_PAGE_URL";
    public static final String ARG_SHOW_TITLE = "INTENT_IS_SHOW_TITLE";
    private PbNewWebViewLay webView;

    //频道url
    private String channelUrl = "";
    //搜索关键词
    private String searchKey = "";

    /**
     * 初始化webview
     */
    private void initWebView() {
        webView = (PbNewWebViewLay) findViewById(R.id.webview);
        webView.getWebView().setShouldJump(true);
        webView.setShowReloadProgress(true);
        // channelUrl has to be set before this call, which is why onInitView reads the arguments
        // before calling initWebView.
        webView.init((AppCompatActivity) getActivity(), channelUrl, PbNewWebViewLay.PBrowserType.DEFAULTTYPE, "");

        findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.onEvent(getActivity(), "IF_BOOKSTORE_SEARCH_CLICK");
                // Search opens with the stored keyword, or an empty string when none was saved.
                AppConstants.openSearch(getActivity(), "" + searchKey, "", AppConstants.defaultEntry);
            }
        });
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        setContentView(R.layout.fy_home_free_fragment);
        boolean isShowTitle = true;
        Bundle args = getArguments();
        if(null != args) {
            isShowTitle = args.getBoolean(ARG_SHOW_TITLE, true);
            channelUrl = args.getString(ARG_CHANNEL_PAGE_URL, "");
        }
        findViewById(R.id.rl_top_title).setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        initWebView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a non-empty stored keyword replaces the empty default.
        String searchKey0 = PreferenceUtils.getString("home_search_key");
        if (!TextUtils.isEmpty(searchKey0)) {
            searchKey = searchKey0;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The checks cover a fragment destroyed before onInitView created the web view.
        if (webView != null && webView.getWebView() != null) {
            webView.getWebView().release();
        }
    }
}
