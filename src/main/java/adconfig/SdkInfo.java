/*
 * Reads an ad SDK's name, app id, ad id and timeout from the short keys "sn", "sappid", "sadid"
 * and "vto"; a missing key gives an empty string or 0.
 */
package adconfig;

import org.json.JSONObject;

public class SdkInfo {
    private String sdkName;
    private String sdkAppId;
    private String sdkAdId;
    private int timeout;

    public SdkInfo(JSONObject jsonObject) {
        this.sdkName = jsonObject.optString("sn");
        this.sdkAppId = jsonObject.optString("sappid");
        this.sdkAdId = jsonObject.optString("sadid");
        this.timeout = jsonObject.optInt("vto");
    }

    public String getChannel() {
        return sdkName;
    }

    public String getPosId() {
        return sdkAdId;
    }

    public String getAppId() {
        return sdkAppId;
    }

    public int getTimeout() {
        return timeout;
    }

}
