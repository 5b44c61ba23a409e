/*
 * Holds one parsed ad entry: its index, type, tracking URL lists, request URL and icon text, plus
 * content that depends on the type. The "atype" value picks which inner fields are read: 0 takes
 * "html" and "style", 1 builds an SdkInfo from "sdk" and takes its timeout, and 2 takes "code" and
 * "style".
 */
package adconfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdItem {
    private int adType;
    private String style;
    private String content = "";
    private ArrayList<String> impressionUrls;
    private ArrayList<String> clickUrls;
    private String requestUrl;
    private String iconText;
    private int index;
    private int timeout = 1000;// 请求等待超时时间
    private SdkInfo sdkInfo;

    public AdItem(JSONObject jsonObject) {
        // 外层参数
        this.index = jsonObject.optInt("index");
        this.adType = jsonObject.optInt("atype");
        this.impressionUrls = toStringList(jsonObject.optJSONArray("murls"));
        this.clickUrls = toStringList(jsonObject.optJSONArray("acurls"));
        this.requestUrl = jsonObject.optString("requrl");
        // The entry must carry an "icon" object, since optJSONObject returns null when it is
        // absent.
        JSONObject icon = jsonObject.optJSONObject("icon");
        this.iconText = icon.optString("text");
        // 内层参数
        switch (adType) {
            // Any other atype leaves content empty and leaves style and sdkInfo null.
            case 0:
                this.content = jsonObject.optString("html");
                this.style = jsonObject.optString("style");
                break;
            case 1:// SDK平台
                JSONObject sdkObj = jsonObject.optJSONObject("sdk");
                sdkInfo = new SdkInfo(sdkObj);
                // optInt gives 0 for a missing "vto", so an SDK entry without it ends with a
                // timeout of 0, not 1000; with "vto": 3000 the timeout is 3000.
                this.timeout = sdkInfo.getTimeout();
                break;
            case 2:// 代码广告
                this.content = jsonObject.optString("code");
                this.style = jsonObject.optString("style");
                break;
        }
    }

    /**
     * Copies the array's entries into a new list and skips any entry for which getString throws,
     * so the result can be shorter than the array. The array must not be null.
     */
    private ArrayList toStringList(JSONArray jsonArray) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String str = jsonArray.getString(i);
                stringArrayList.add(str);
            } catch (JSONException e) {
            }
        }
        return stringArrayList;
    }

    public ArrayList<String> getClickUrls() {
        return clickUrls;
    }

    public int getAdType() {
        return adType;
    }

    public String getContent() {
        return content;
    }

    public String getIconText() {
        return iconText;
    }

    public int getIndex() {
        return index;
    }

    public ArrayList<String> getImpressionUrls() {
        return impressionUrls;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getStyle() {
        return style;
    }

    public int getTimeout() {
        return timeout;
    }

    public SdkInfo getSdkInfo() {
        return sdkInfo;
    }
}
