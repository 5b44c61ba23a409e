/*
 * Holds one trading record read from JSON. Every field is kept as a string, and optString never
 * returns null, so none of the getters return null either.
 */
package model;

import org.json.JSONObject;

/**
 * 账户的一条交易记录
 */
public class TradingRecord {
    private String toName;
    private String time;
    private String state;
    private String chain;
    private String loss;

    /**
     * Does no validation; each field keeps whatever text the JSON held, or an empty string when
     * the key is absent.
     */
    public TradingRecord(JSONObject jsonObject) {
        toName = jsonObject.optString("toName");
        time = jsonObject.optString("time");
        state = jsonObject.optString("state");
        chain = jsonObject.optString("chain");
        loss = jsonObject.optString("loss");
    }

    public String getToName() {
        return toName;
    }

    public String getTime() {
        return time;
    }

    public String getState() {
        return state;
    }

    public String getChain() {
        return chain;
    }

    public String getLoss() {
        return loss;
    }
}
