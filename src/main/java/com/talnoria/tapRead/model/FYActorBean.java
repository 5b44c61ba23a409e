/*
 * Serializable holder for one story character, so it serializes together with FYChaptersBean.
 * FYStoryBean.getActor holds the aid of the speaking character, which is how a line is matched to
 * its actor.
 */
package com.talnoria.tapRead.model;

import java.io.Serializable;

/**
 * 故事里的角色：aid 唯一标识，role 为 "0" 旁白、"1" 主角、"2" 配角
 */
public class FYActorBean implements Serializable {
    private String aid;
    private String actor;
    private String avatar;
    private String role;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
