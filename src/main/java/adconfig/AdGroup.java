/*
 * Builds one ad group from its JSON object and turns it into AdItem entries. A group whose "type"
 * is 2 becomes a single item parsed from the group object itself, and any other type gets one item
 * per element of its "alliances" array. Each item receives the group's "style" before it is
 * parsed.
 */
package adconfig;

import com.dordevel.ffadsdk.FFCore.AdResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdGroup {
    private String adId = "";// 广告组ID
    private String styleType = "";// 广告组分类
    private String style = "";// 广告组样式
    private ArrayList<AdItem> ads = new ArrayList<>();

    public AdGroup(JSONObject jsonObject) throws JSONException {
        this.adId = jsonObject.optString("adid");
        this.styleType = jsonObject.optString("styletype");
        this.style = jsonObject.optString("style");
        int type = jsonObject.optInt("type");
        if (type == 2) {// 代码广告
            try {
                // These put calls write into the caller's JSONObject, which is then parsed as the
                // item, so index 0, atype 2 and the group style stay on that shared object.
                jsonObject.put("index", 0);
                jsonObject.put("atype", 2);
                jsonObject.put("reqUrl", "");
                jsonObject.put("style", style);
                AdItem adItem = new AdItem(jsonObject);
                ads.add(adItem);
            } catch (JSONException e) {
                throw e;
            }
        } else {
            JSONArray array = jsonObject.optJSONArray("alliances");
            // Requires an "alliances" array, as optJSONArray returns null when it is absent.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                obj.put("style", style);
                AdItem adItem = new AdItem(obj);
                ads.add(adItem);
            }
        }
    }

    public String getAdId() {
        return adId;
    }

    public ArrayList getAds() {
        return ads;
    }

    public String getStyle() {
        return style;
    }

    public String getStyleType() {
        return styleType;
    }

    public AdResult getFfAd() {
        AdResult adResult = null;
        return adResult;
    }
}
