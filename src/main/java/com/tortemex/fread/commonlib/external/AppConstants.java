/*
 * Holds app-wide constants (request codes, file extensions, preference keys, directory paths and
 * page addresses), static user and configuration values set by callers, and navigation helpers
 * that reach the book-store, user-center and app modules through RouterServices. Each helper does
 * nothing, or returns false, when its module's service is absent. Most public open methods are
 * aliases ending in one of three openBookDetail calls that differ in tag and three boolean flags.
 * getChannel and getAppVersionTag derive the distribution channel and a version tag, falling back
 * to DEFAULT_CHANNEL.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import channel.ChannelHelper;
import app.AppContextHolder;
import app.router.RouterServices;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.routerlib.fyservice.FYAppService;
import com.tortemex.android.routerlib.fyservice.FYBookStoreService;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;

public class AppConstants {

    /**
     * Request codes for result-returning launches; all fifteen values differ, and
     * REQUEST_CODE_THEME is also passed when FYBaseFragmentActivity enables night mode, so a new
     * code must not reuse any of them.
     */
    public static final int REQUEST_CODE_LOGIN = 101;
    public static final int REQUEST_CODE_SHELF_SYNC = 102;
    public static final int REQUEST_CODE_BOOK_DETAIL = 100;
    public static final int REQUEST_CODE_NICK_NAME = 107;
    public static final int REQUEST_CODE_SETTING = 181;
    public static final int REQUEST_CODE_THEME = 20;
    public static final int REQUEST_CODE_READER = 121;
    public static final int REQUEST_CODE_CATEGORY = 118;
    public static final int REQUEST_CODE_RECHARGE = 136;
    public static final int REQUEST_CODE_AVATAR = 202;
    public static final int REQUEST_CODE_COMIC = 138;
    public static final int REQUEST_CODE_SEARCH = 142;
    public static final int REQUEST_CODE_GIFT = 149;
    public static final int REQUEST_CODE_FREE = 143;
    public static final int REQUEST_CODE_PHONE_BIND = 152;


    public static final String ENCRYPT_KEY = "ENCRYPT_KEY_HERE";

    /**
     * Extensions include the leading dot, so they are appended straight to a base file name.
     */
    public static final String TXT_EXTENSION = ".txt";
    public static final String DOWN_EXTENSION = ".down";
    public static final String IFZ_EXTENSION = ".ifz";


    public static final String CHARSET_UTF8 = "utf-8";

    public static String RIGHT_BOOKSTORE_TAB="right_bookstore";
    // 打开网页时的来源标记
    public static final String CLOSE_URL_SOURCE = "close_url";
    public static final String FROM_USER_CENTER = "user_center";
    public static final String SEARCH_FROM_BOOK_STORE = "book_store";
    public static final String TYPE_RECHARGE = "recharge";

    public static final String LAST_SIGN_KEY = "lastSignKey";
    /**
     * Passed as the channel when ActivityStack.openAndClearStack routes to the book store.
     */
    public static String defaultEntry = "normal";
    /**
     * Starts at 0, which matches neither FLIP_MODE_COVER (1) nor FLIP_MODE_SCROLL (2).
     */
    public static int flipMode = 0;
    public static int FLIP_MODE_COVER = 1;
    public static int FLIP_MODE_SCROLL = 2;
    public static final String LISTEN_VOICE_KEY = "ListenVoiceValue";
    public static final String LISTEN_SPEED_KEY = "ListenSpeedValue";
    public static final String LISTEN_EXPLAIN_KEY = "ListenExplain";
    public static final String SIGN_GIFT_GET_KEY = "sign_gift_get_key";

    public static final String LISTEN_AUTH_KEY = "ListenAuthKey";
    public static final String IFENG_SID_KEY = "ifeng_sid";
    /**
     * Each path starts and ends with a slash, so a root path plus CACHE_DIR plus a file name needs
     * no separators added.
     */
    public static final String CACHE_DIR = "/fread/cache/";
    public static final String BOOKS_DIR = "/fread/books/";
    public static final String ROOT_DIR = "/fread/";

    public static final String COVER_DIR = "/fread/cover/";

    public static final String TTS_DIR = "/fread/baiduTTS/";
    public static final String AUTO_UPDATE_SILENT_KEY = "KeyAutoUpdateSilent";
    public static final String TRAFFIC_REMIND_KEY = "KeyTrafficRemind";
    /**
     * These strings are the stored preference keys, so changing a value loses settings already
     * saved under the old one.
     */
    public static final String FONT_SIZE_KEY = "KeyFontSize2";
    public static final String FONT_SIZE_INDEX_KEY = "KeyFontSizeIndex";
    public static final String FLIP_PAGE_MODE_KEY = "KEY_FLIPPAGEMODE";
    public static final String LINE_SPACE_KEY = "KeyLineSpace";
    public static final String LINE_SPACE_INDEX_KEY = "KeyLineSpaceIndex";
    public static final String THEME_INDEX_KEY = "KeyThemeIndex";
    public static final String THEME_NIGHT_KEY = "SettingThemeNight";
    public static final String FONT_COLOR_KEY = "KeyFontColor";
    public static final String BG_COLOR_KEY = "KeyBgColor";
    public static final String BG_ID_KEY = "KeyBgId";
    public static final String CACHE_MAX_KEY = "KEY_CacheMax";
    public static final String LIGHT_VALUE_KEY = "SettingLightValue";
    public static final String NIGHT_LIGHT_VALUE_KEY = "SettingNightLightValue";
    public static final String SYSTEM_LIGHT_KEY = "KeySystemLight";

    public static final String STORE_LIST_KEY = "key_b_store_list";
    public static final String ROOM_TITLES_KEY = "key_b_room_titles";
    public static final String RANK_TITLES_KEY = "key_b_rank_titles";
    public static final String CLASSIFY_TITLES_KEY = "key_b_classify_titles";
    public static final String STORE_TITLES_KEY = "key_b_store_titles";
    public static final String STORE_LIST_V2_KEY = "key_b_store_list_v2";

    public static final String HOME_BUNDLE_KEY = "home_bundle_key";
    public static final String HOME_CHANNEL_KEY = "home_channel_key";
    public static final String HOME_SEARCH_KEY = "home_search_key";
    public static final String AD_BUNDLE_IN_KEY = "ad_bundle_in";
    public static final String AD_BUNDLE_EXT_KEY = "ad_bundle_ext";
    public static final String AD_BUNDLE_NATIVE_IN_KEY = "ad_bundle_native_in";
    public static final String FIRST_CHARGE_CLICKED_KEY = "KeyFirstChargeClicked";
    public static final String FIRST_VIP_CLICKED_KEY = "KeyFirstVipClicked";
    public static final String BIND_PHONE_RED_POINT_KEY = "KeyBindPhoneRedPointClicked";
    public static final String SETTING_EXPLAIN_KEY = "SettingExplain";
    public static final String HOME_COMIC_KEY = "home_comic_key";
    public static final String HOME_FREE_KEY = "home_free_key";
    public static final String NEW_BIE_NUM_KEY = "new_bie_num";
    public static final String CONTENT_CARD_URL = "https://api.example/android/contentcard";
    public static final String LEAD_PAGE_URL = "http://openapi.example/dandan/authorH5Api/leadPage/";
    public static final String PRIVACY_POLICY_URL = "https://res.example/qingqu/private.html";

    public static final String SHELF_SIGN_KEY = "shelf_sign_key";
    public static final String NICK_NAME_STATUS_KEY = "is_nick_name_status_show";

    public static final String GUIDE_SHELF_KEY = "guide_shelf_key";
    public static final String GUIDE_STORE_KEY = "guide_store_key";

    public static final String GIFT_KEY = "fy_gift_key";

    public static final String EVENT_WEB_REFRESH = "event_web_refresh";
    public static final String GUEST_PASSWORD_KEY = "guestPsw";

    public static final String SHELF_BOOK_LIST_KEY = "KEY_B_SHELF_BOOK_LIST_V1";
    public static final String PUSH_LEVEL_TYPE_KEY = "push_level_type";

    public static final String GIFT_SCROLL_KEY = "fy_gift_scroll_key";
    public static final String SHELF_EVENT_IDS_KEY = "SHELF_EVENTIDS_KEY";
    public static final String SHELF_EVENT_SHOW_TIME_KEY = "SHELF_EVENT_SHOWTIME_KEY";
    public static final String FIRST_JUMP_STORE_KEY = "FIRST_JUMP_STORE_KEY";

    public static final String SDK_HOME_KEY = "fy_sdk_home_key";

    public static final String GUIDE_AUDIO_PLAY_KEY = "guide_audio_play_key";

    public static final String REGISTER_BASE_PATH = "/ifeng/register.base";

    /**
     * isAgreementUrl compares against these two asset pages by exact string equality.
     */
    public static final String USER_AGREEMENT_URL = "file:///android_asset/pages/user_agreement.html";
    public static final String PRIVACY_PROTOCOL_URL = "file:///android_asset/pages/privacy_protocol.html";

    /**
     * Held only in memory and starting empty; each is changed only by its setter, so all of them
     * reset when the process restarts.
     */
    private static String userCode = "";
    private static String userAccount = "";
    private static String userPhone = "";
    /**
     * Contains an underscore, so it passes getChannel's own check, and getAppVersionTag cuts it to
     * "10".
     */
    private static final String DEFAULT_CHANNEL = "10_ceshi";
    private static String userAvatar = "";
    private static String userLevel = "";
    private static String adAppId = "";
    private static String adSplashSlotId = "";
    private static String appMode = "";
    private static String agreementUrl = "";
    private static String agreementTitle = "";
    private static String qqAppId = "";
    private static String qqAppKey = "";
    private static String channelId = "";
    /**
     * First segment of the tag built by getAppVersionTag.
     */
    private static final String VERSION_MAJOR = "5";
    private static String wechatAppSecret = "";
    private static String pushToken = "";
    private static String shelfEventId = "";
    private static String shelfEventTime = "";

    /**
     * In-memory flag set by callers, separate from the THEME_NIGHT_KEY preference that
     * FYBaseFragmentActivity reads on resume.
     */
    private static boolean nightModeFlag = false;

    // 服务器 host 配置
    private static final String API_HOST = "https://api.example";

    public static void setUserCode(String code) {
        userCode = code;
    }

    public static void setUserAccount(String account) {
        userAccount = account;
    }

    public static void setUserPhone(String phone) {
        userPhone = phone;
    }

    public static void setUserAvatar(String avatar) {
        userAvatar = avatar;
    }

    public static void setUserLevel(String level) {
        userLevel = level;
    }

    public static void setAdSdkIds(String appId, String splashSlotId) {
        // Both values are replaced together; passing null for one clears it.
        adAppId = appId;
        adSplashSlotId = splashSlotId;
    }

    public static void setAppMode(String mode) {
        appMode = mode;
    }

    public static void setAgreement(String url, String title) {
        agreementUrl = url;
        agreementTitle = title;
    }

    public static void setQqAppId(String id) {
        qqAppId = id;
    }

    public static void setQqAppKey(String key) {
        qqAppKey = key;
    }

    public static void setNightModeFlag(boolean flag) {
        nightModeFlag = flag;
    }

    public static void setChannelId(String id) {
        channelId = id;
    }

    public static void setWechatAppSecret(String secret) {
        wechatAppSecret = secret;
    }

    public static void setPushToken(String token) {
        pushToken = token;
    }

    public static void setShelfEventTexts(String eventId, String eventTime) {
        shelfEventId = eventId;
        shelfEventTime = eventTime;
    }

    // === 路由分发 ===

    public static void openBookStore(Context context, String url, String channel, boolean isFinish) {
        // Sends an empty tag with flags isFinish, true, false; openBookStoreTab differs only in
        // the second flag and openBookStoreWithSearch only in the third.
        FYBookStoreService service = RouterServices.getBookStoreService();
        if (service != null) {
            service.openBookDetail(context, url, channel, "", isFinish, true, false);
        }
    }

    public static void openUserCenter(Context context) {
        FYUCenterService service = RouterServices.getUCenterService();
        if (service != null) {
            // Any boolean returned by checkLogin is dropped here; openUserCenterForResult returns
            // it.
            service.checkLogin(context);
        }
    }

    public static void openBookDetailWithTag(Context context, String url, String tag, String channel) {
        FYBookStoreService service = RouterServices.getBookStoreService();
        if (service != null) {
            // Unlike the other book-store routes this one passes the caller's tag and always sends
            // false for isFinish.
            service.openBookDetail(context, url, channel, tag, false, false, false);
        }
    }

    public static void openBookStoreTab(Context context, String url, String channel, boolean isFinish) {
        FYBookStoreService service = RouterServices.getBookStoreService();
        if (service != null) {
            service.openBookDetail(context, url, channel, "", isFinish, false, false);
        }
    }

    public static void openUserCenterFromActivity(Activity activity) {
        FYUCenterService service = RouterServices.getUCenterService();
        if (service != null) {
            service.openSign(activity);
        }
    }

    public static void openUserCenterPage(Context context) {
        FYUCenterService service = RouterServices.getUCenterService();
        if (service != null) {
            service.openVipEquity(context);
        }
    }

    public static void openBookStoreWithSearch(Context context, String url, String channel, boolean isFinish) {
        FYBookStoreService service = RouterServices.getBookStoreService();
        if (service != null) {
            service.openBookDetail(context, url, channel, "", isFinish, true, true);
        }
    }

    public static boolean openUserCenterForResult(Context context) {
        FYUCenterService service = RouterServices.getUCenterService();
        if (service != null) {
            return service.checkLogin(context);
        }
        // Without a user-center module this gives false, the same result as the service reporting
        // no login, and nothing opens.
        return false;
    }

    public static String getApiHost() {
        // A JVM system property named app.api.host overrides the built-in host; when unset the
        // result is API_HOST.
        return System.getProperty("app.api.host", API_HOST);
    }

    public static String getUserCode() {
        return userCode;
    }

    public static String getUserAccount() {
        return userAccount;
    }

    public static String getUserPhone() {
        return userPhone;
    }

    public static String getChannel() {
        // Tried in order: ChannelHelper, then an application meta-data entry, then
        // DEFAULT_CHANNEL. Any exception, including a missing package entry or a null metaData
        // bundle when the manifest has no meta-data, ends in the default.
        String resultChannel = null;
        try {
            resultChannel = ChannelHelper.getChannel(AppContextHolder.context);
            if (TextUtils.isEmpty(resultChannel)) {
                PackageManager pm = AppContextHolder.context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(AppContextHolder.context.getPackageName(), PackageManager.GET_META_DATA);
                resultChannel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
            // Logged before the fallback, so the log shows the raw value even when it is replaced.
            LogUtils.log("channel:" + resultChannel);
            // A value with no underscore is discarded; for example "store" becomes "10_ceshi".
            if (TextUtils.isEmpty(resultChannel) || !resultChannel.contains("_")) {
                resultChannel = DEFAULT_CHANNEL;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            resultChannel = DEFAULT_CHANNEL;
        }
        return resultChannel;
    }

    public static String getUserAvatar() {
        return userAvatar;
    }

    public static String getUserLevel() {
        return userLevel;
    }

    public static String getAdAppId() {
        return adAppId;
    }

    public static String getAdSplashSlotId() {
        return adSplashSlotId;
    }

    public static String getAppMode() {
        return appMode;
    }

    public static String getAgreementUrl() {
        return agreementUrl;
    }

    public static String getAgreementTitle() {
        return agreementTitle;
    }

    public static String getQqAppId() {
        return qqAppId;
    }

    public static String getQqAppKey() {
        return qqAppKey;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getAppVersionTag() {
        try {
            String osVersion = CommonUtils.getVersionName();
            String channelForServer = getChannel();
            // getChannel only returns values containing an underscore, so this always applies:
            // "10_ceshi" becomes "10", and with version name 3.2.1 the tag is "5.3.2.1.10".
            if (!TextUtils.isEmpty(channelForServer) && channelForServer.contains("_")) {
                channelForServer = channelForServer.substring(0, channelForServer.indexOf("_"));
            }
            String version = VERSION_MAJOR + "." + osVersion + "." + channelForServer;
            return version;
        } catch (Exception ex) {
            // A failure in any step gives an empty string rather than a partial tag.
            ex.printStackTrace();
            return "";
        }
    }

    public static String getWechatAppSecret() {
        return wechatAppSecret;
    }

    public static String getPushToken() {
        return pushToken;
    }

    public static String getShelfEventId() {
        return shelfEventId;
    }

    public static String getShelfEventTime() {
        return shelfEventTime;
    }

    public static boolean isAgreementUrl(String url) {
        boolean out = false;
        // Null or empty input returns false; matching is exact, so an address with a query string
        // or fragment added does not count.
        if (TextUtils.isEmpty(url)) {
            return out;
        }
        if (PRIVACY_PROTOCOL_URL.equals(url) || USER_AGREEMENT_URL.equals(url)) {
            out = true;
        }
        return out;
    }

    public static boolean isUserCenterReady() {
        FYUCenterService service = RouterServices.getUCenterService();
        if (service != null) {
            // False when the user-center module is absent.
            return service.isLoggedIn();
        }
        return false;
    }

    public static boolean isNightModeFlag() {
        return nightModeFlag;
    }

    public static void clearSession() {
        // Empties the session id that SessionCookieInterceptor sends as a cookie, then drops every
        // WebView cookie; the keyLogout flag written by SessionCookieCapture is left as it is.
        PreferenceUtils.putString("sessionKey", "");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    public static void openAppPage(Context context) {
        FYAppService service = RouterServices.getAppService();
        if(service!=null){
            service.openHomeTab(context,"1");
        }
    }

    public static void openAppPageWith(Context context,String bizCode,String bundle){
        FYAppService service = RouterServices.getAppService();
        if(service!=null){
            service.openHomeWithBundle(context,bizCode,bundle);
        }
    }

    // 以下为打开网页、搜索页的各个入口,交给书城模块的浏览页

    public static void openWebPage(Context context, String url, String tag, String channel) {
        // Both openWebPage overloads, and the openUrl, openH5, openWebView, startBrowser and
        // openBrowser entries below, only forward to one of the book-store routes above, picked by
        // whether a tag or an isFinish flag is passed.
        openBookDetailWithTag(context, url, tag, channel);
    }

    public static void openWebPage(Context context, String url, String channel, boolean isFinish) {
        openBookStore(context, url, channel, isFinish);
    }

    public static void openUrl(Context context, String url, String tag, String channel) {
        openBookDetailWithTag(context, url, tag, channel);
    }

    public static void openUrl(Context context, String url, String channel, boolean isFinish) {
        openBookStore(context, url, channel, isFinish);
    }

    public static void openH5(Context context, String url, String tag, String channel) {
        openBookDetailWithTag(context, url, tag, channel);
    }

    public static void openWebView(Context context, String url, String tag, String channel) {
        openBookDetailWithTag(context, url, tag, channel);
    }

    public static void startBrowser(Context context, String url, String tag, String channel) {
        openBookDetailWithTag(context, url, tag, channel);
    }

    public static void openBrowser(Context context, String url, String channel, boolean isFinish) {
        openBookStoreTab(context, url, channel, isFinish);
    }

    public static void openSearch(Context context, String url, String tag, String channel) {
        // The tag argument is ignored and isFinish is always false.
        openBookStoreWithSearch(context, url, channel, false);
    }

    /** 浏览页右上角:回到首页 */
    public static void openRightPage(Context context) {
        openAppPage(context);
    }

    /** 已登录返回 true;未登录时打开登录并返回 false */
    public static boolean checkLogin(Context context) {
        // Also returns false, without opening anything, when the user-center module is absent.
        return openUserCenterForResult(context);
    }

    public static boolean isLoggedIn() {
        return isUserCenterReady();
    }

    public static boolean isLogin() {
        return isUserCenterReady();
    }

    /** 以独立应用运行(而非嵌入其他应用) */
    public static String getAppType() {
        // Fixed value; nothing in this class changes it.
        return "app";
    }

    // 语音合成的账号:未配置
    public static String getTtsAppId() {
        // These three getters always return empty strings.
        return "";
    }

    public static String getTtsApiKey() {
        return "";
    }

    public static String getTtsSecretKey() {
        return "";
    }
}
