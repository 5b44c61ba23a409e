/*
 * Implements the router-facing book-store service. The home-tab methods ask the app service to
 * switch to a tab by its string index, and the other methods hand off to IntentNavigator or
 * UrlOpener. openBookDetail treats strBookId as a link and picks the in-app handler or the browser
 * by its URI scheme. It may then close the calling activity.
 */
package com.tortemex.fread.bookstore.rservice;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.tortemex.android.routerlib.fyservice.FYBookStoreService;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.commonlib.external.UrlOpener;

import java.util.Arrays;

import annotation.AutoService;
import app.link.IntentNavigator;
import app.router.RouterServices;

/**
 * 书城模块对外的路由服务
 */
@AutoService
public class FYBookStoreServiceImpl implements FYBookStoreService {
    // HomeActivity 的 tab：0 书架，1 书城
    private static final String TAB_SHELF = "0";
    private static final String TAB_STORE = "1";

    @Override
    public void openBookStore(Context context) {
        RouterServices.getAppService().openHomeTab(context, TAB_STORE);
    }

    @Override
    public void openBookStoreTab(Context context, boolean bAudio) {
        RouterServices.getAppService().openHomeTab(context, TAB_STORE);
    }

    @Override
    public void openBookRack(Context context) {
        RouterServices.getAppService().openHomeTab(context, TAB_SHELF);
    }

    /**
     * 书城内打开一个链接：网页在内置浏览器中打开，fread:// 页面交给 UrlOpener；bShowDownload 为 true 时关闭当前页
     */
    @Override
    public void openBookDetail(Context context, String strBookId, String strSrc, String strChannel,
                               boolean bShowDownload, boolean bReadType, boolean bAudioType) {
        String scheme = Uri.parse("" + strBookId).getScheme();
        // Non-web links go to UrlOpener only when the context is an Activity. With any other
        // context the browser branch runs, whatever the scheme.
        if (context instanceof Activity && !"http".equals(scheme) && !"https".equals(scheme)) {
            UrlOpener.open((Activity) context, strBookId);
        } else {
            // 来源标记（个人中心、书城搜索、充值等）不是浏览页类型，这些页面按普通浏览页打开
            String type = Arrays.asList(MainBrowserActivity.TYPE_NORMAL, MainBrowserActivity.TYPE_POP_BROWSER,
                    MainBrowserActivity.TYPE_DEFAULT, MainBrowserActivity.TYPE_RIGHT_BOOKSTORE).contains(strSrc)
                    ? strSrc : MainBrowserActivity.TYPE_NORMAL;
            IntentNavigator.openBrowser(context, strBookId, type, null, true, false);
        }
        // Runs after either branch has started navigation, so the new page is requested before the
        // current one finishes.
        if (bShowDownload && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void openVipAudio(Context context) {
        IntentNavigator.openVipAudioBook(context);
    }

    @Override
    public void openVipBookStore(Context context, boolean isSelectedVip) {
        IntentNavigator.openBookRoomVip(context, isSelectedVip);
    }
}
