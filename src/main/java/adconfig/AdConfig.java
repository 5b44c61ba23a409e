/*
 * Parses an ad configuration JSON string into an app id and a list of AdGroup objects, one per
 * element of its "ads" array, kept in array order. Errors from the JSONObject constructor reach
 * the caller as JSONException.
 */
package adconfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
    private String appId = "";
    private ArrayList<AdGroup> ads = new ArrayList<>();

    public AdConfig(String adJson) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(adJson);
            appId = jsonObject.optString("appid");
            // The input must hold an "ads" array, since optJSONArray returns null when the key is
            // absent.
            JSONArray adArray = jsonObject.optJSONArray("ads");
            for (int i = 0; i < adArray.length(); i++) {
                JSONObject obj = adArray.optJSONObject(i);
                AdGroup adGroup = new AdGroup(obj);
                ads.add(adGroup);
            }
        } catch (JSONException e) {
            throw e;
        }
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the internal list itself, so changes made by a caller show up in this config.
     */
    public ArrayList getAds() {
        return ads;
    }
}
