/*
 * Serializable holder for one ad's fields. These include the raw html text and, when that text
 * parses as JSON, a JSONObject form of it. setHtml keeps both fields in step, while setHtmlModel
 * replaces only the parsed form.
 */
package com.dordevel.ffadsdk.Common.Model;

import com.dordevel.ffadsdk.Common.Util.SdkLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FFAdAdsBean implements Serializable {
    private String html;
    private JSONObject htmlModel;
    private String adid;
    private int type;
    private int styletype;
    private int styleid;
    private String vast;

    public String getAdid() {
        return adid;
    }

    public String getHtml() {
        return html;
    }

    public JSONObject getHtmlModel() {
        return htmlModel;
    }

    public int getStyleid() {
        return styleid;
    }

    public int getStyletype() {
        return styletype;
    }

    public int getType() {
        return type;
    }

    public String getVast() {
        return vast;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setHtml(String html) {
        this.html = html;
        // The raw string is stored before parsing, so it is kept even when parsing fails. On
        // failure htmlModel keeps its previous value and no exception reaches the caller.
        try {
            this.htmlModel = new JSONObject(html);
        }catch (JSONException e) {
            // Printed only when SdkLog.DEBUG is true, so a parse failure is otherwise silent.
            SdkLog.debug("htmlModel 解析失败");
        }
    }

    public void setHtmlModel(JSONObject htmlModel) {
        this.htmlModel = htmlModel;
    }

    public void setStyleid(int styleid) {
        this.styleid = styleid;
    }

    public void setStyletype(int styletype) {
        this.styletype = styletype;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVast(String vast) {
        this.vast = vast;
    }
}
