/*
 * Row type for FyFinalDb. Each non-static primitive or String field becomes a column, and id is
 * the auto-increment key that FyFinalDb.save writes back after the insert.
 */
package com.tortemex.analytics.bean;

import org.json.JSONObject;

import java.util.Map;

/**
 * 一条统计事件；params / customParams 以 JSON 文本保存
 */
public class EventDto {
    private int id;
    private String type;
    private String eventId;
    private String sessionId;
    private String pageId;
    private String itag;
    private String params;
    private String customParams;
    private long time;

    /**
     * FyFinalDb's reflection uses this private no-argument constructor when reading rows.
     */
    private EventDto() {
    }

    public EventDto(String type, String eventId, String sessionId, String pageId, String itag, Map params, Map customParams) {
        this.type = type;
        this.eventId = eventId;
        this.sessionId = sessionId;
        this.pageId = pageId;
        this.itag = itag;
        // Maps are turned into JSON text, for example {a=1} becomes {"a":1}. A null map stays null
        // and is stored as SQL NULL.
        this.params = params == null ? null : new JSONObject(params).toString();
        this.customParams = customParams == null ? null : new JSONObject(customParams).toString();
        this.time = System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }
}
