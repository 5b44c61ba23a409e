/*
 * Looks up each module's service implementation by class name at runtime and casts it to its
 * service interface, so callers depend only on the interfaces. Each getter builds a new instance
 * on every call through ReflectUtils. It returns null when the named class cannot be loaded or
 * created.
 */
package app.router;

import app.reflect.ReflectUtils;

import com.tortemex.android.routerlib.fyservice.FYAdService;
import com.tortemex.android.routerlib.fyservice.FYAppService;
import com.tortemex.android.routerlib.fyservice.FYBookStoreService;
import com.tortemex.android.routerlib.fyusercenter.FYAudioService;
import com.tortemex.android.routerlib.fyusercenter.FYBookViewService;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;

/**
 * <p>
 * FileName: RouterServices
 */
public class RouterServices {

    public static FYAudioService getAudioService() {
        // The cast runs on what ReflectUtils returns, so null passes through unchanged. A class
        // that loads but does not implement the interface throws ClassCastException here.
        return (FYAudioService) ReflectUtils.newInstance(
                "com.tortemex.audiobooklib.rservice.FYAudioServiceImpl");
    }

    public static FYAdService getAdService() {
        return (FYAdService) ReflectUtils.newInstance(
                "com.tortemex.fread.ad.rservice.FYAdServiceImpl");
    }

    public static FYAppService getAppService() {
        return (FYAppService) ReflectUtils.newInstance(
                "com.tortemex.android.rservice.FYAppServiceImpl");
    }

    public static FYBookStoreService getBookStoreService() {
        return (FYBookStoreService) ReflectUtils.newInstance(
                "com.tortemex.fread.bookstore.rservice.FYBookStoreServiceImpl");
    }

    public static FYBookViewService getBookViewService() {
        return (FYBookViewService) ReflectUtils.newInstance(
                "com.tortemex.fread.bookview.rservice.FYBookViewServiceImpl");
    }

    public static FYUCenterService getUCenterService() {
        return (FYUCenterService) ReflectUtils.newInstance(
                "com.tortemex.fread.usercenter.rservice.FYUCenterServiceImpl");
    }
}
