/*
 * Serializable line of dialogue. actor holds the speaker's aid, to be compared with
 * FYActorBean.getAid, and id is write-only in this class.
 */
package com.talnoria.tapRead.model;

import java.io.Serializable;

/**
 * 一条对白：说话角色的 aid、内容，type 为 "txt" 文字或 "image" 图片
 */
public class FYStoryBean implements Serializable {
    private String id;
    private String actor;
    private String text;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
