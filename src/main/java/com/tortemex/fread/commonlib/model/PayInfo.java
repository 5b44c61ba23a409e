/*
 * WeChat Pay parameters parsed from a JSON object. Each field is read with optString, so a missing
 * key gives an empty string, and a null object leaves every field null.
 */
package com.tortemex.fread.commonlib.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * 微信支付参数：调起微信支付时填入 PayReq
 */
public class PayInfo {
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * SerializedName maps the JSON key package, a Java keyword, when Gson fills this object. The
     * constructor reads the same key by hand.
     */
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public PayInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            partnerid = jsonObject.optString("partnerid");
            prepayid = jsonObject.optString("prepayid");
            noncestr = jsonObject.optString("noncestr");
            timestamp = jsonObject.optString("timestamp");
            packageValue = jsonObject.optString("package");
            sign = jsonObject.optString("sign");
        }
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
