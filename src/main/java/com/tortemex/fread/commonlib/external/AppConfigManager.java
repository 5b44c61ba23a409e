/*
 * Keeps the app configuration, fetched from the server and cached as JSON text in preferences
 * under CONFIG_KEY. A successful fetch replaces the in-memory copy and stores it, and a failed
 * fetch falls back to the stored copy. isHotfixEnabled reloads from preferences on each call and
 * reports true when no configuration exists.
 */
package com.tortemex.fread.commonlib.external;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;
import app.request.AppConfigRequest;
import com.tortemex.fread.commonlib.model.AppConfigInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigManager {

    private static final String TAG = "FYAppConfigManager";
    private static final String CONFIG_KEY = "key_app_config";
    private AppConfigInfo appConfig;
    private static AppConfigManager instance;

    private AppConfigManager() {
    }

    public static AppConfigManager getInstance() {
        // Created lazily on first call; the class lock lets only one of several concurrent first
        // callers construct it.
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    private void loadFromLocal() {
        String configStr = PreferenceUtils.getString(CONFIG_KEY);
        // Missing text, like malformed JSON below, leaves the in-memory copy unchanged.
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        try {
            appConfig = new AppConfigInfo(new JSONObject(configStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveToLocal(AppConfigInfo info) {
        // Assigned before the null check, so a null result clears memory but keeps the stored
        // text.
        this.appConfig = info;
        if (info == null || info.getJsonObject() == null) {
            return;
        }
        String localTxt = appConfig.getJsonObject().toString();
        PreferenceUtils.putString(CONFIG_KEY, localTxt);
    }

    public void fetchFromServer(AppCompatActivity activity) {
        new AppConfigRequest(activity, new RequestCallback() {
            @Override
            public void onError(String msg) {
                loadFromLocal();
            }

            @Override
            public void onSuccess(Object data) {
                saveToLocal((AppConfigInfo) data);
            }
        });
    }

    public boolean isHotfixEnabled() {
        loadFromLocal();
        // With nothing stored or parsed, hotfix counts as enabled.
        return appConfig == null || appConfig.isOpenHotfix();
    }
}
