package com.dordevel.ffadsdk;

import android.content.Context;

import com.baidu.mobads.AdSettings;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.Common.Util.HttpUtil;
import com.dordevel.ffadsdk.Common.Util.StringCallback;

import api.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FF广告SDK，提供SDK初始化功能。在添加广告关联的第三方SDK之前，请在程序入口处进行初始化。
 * FF AD SDK, provides initialization function,before adding third-party SDK library, please initialize the in the program entrance.
 */
public class FFAdSdk {


    private static String appId;
    private static Context appContext;

    /**
     * 是否使用了正规包名
     */
    public static boolean packageMatched;

    private static String extraInfo;

    private static boolean enabled = true;


    /**
     * 初始化FF Ad SDK,请在程序入口处初始化，请使用Application的上下文对象
     * Initialize FF AD SDK, please initialized in the entrance of the program, please use the context object of Application
     *
     * @param context 上下文 Context
     * @param appId   app的唯一ID App's unique ID
     */
    public static void init(Context context, String appId) {
        initCore(context, appId);
        checkPackageName(context);

    }

    public static void initWithExtra(Context context, String appId, String extra) {
        initCore(context, appId);
        checkPackageName(context);
        extraInfo = extra;
    }

    private static void checkPackageName(final Context context) {
        HttpUtil.get(context, System.getProperty("app.api.host", "https://cdn.example") + "/config/app.json", null, new StringCallback() {
            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject response = new JSONObject(str);
                    JSONArray names = response.optJSONArray("packageName");
                    if (names.length() > 0) {
                        String pkn = AdUtils.getPackageName(context);
                        for (int i = 0; i < names.length(); i++) {
                            if (names.getString(i).equals(pkn)) {
                                packageMatched = true;
                                break;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }


    public static String getExtraInfo() {
        return extraInfo;
    }

    /**
     * 获取上下文，在SDK初始化后才有此值
     * Get Context, there is only this after InitSDK
     *
     * @return 返回SDK初始化用的上下文
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 获取当前应用的广告FF平台唯一ID
     * get the unique id of the advertising FF platform
     *
     * @return 广告平台的AppId
     */
    public static String getAppId() {
        return appId;
    }

    public static boolean initialized;

    private static void initCore(final Context context, final String appId) {
        FFAdSdk.appId = appId;
        FFAdSdk.appContext = context;
        AdSettings.setSupportHttps(true);
        initialized = true;
        HttpUtil.report(context, ApiUrls.getInitUrl(), new StringCallback() {
            @Override
            public void onSuccess(String str) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }


    /**
     * 是否开启了FF广告
     * Whether the FF ad is enabled
     *
     * @return 开启为true
     */
    public static boolean isEnabled() {
        return FFAdSdk.enabled;
    }

    public static void setEnabled(boolean enable) {
        FFAdSdk.enabled = enable;
    }
}
