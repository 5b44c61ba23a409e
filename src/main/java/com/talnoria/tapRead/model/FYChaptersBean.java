/*
 * Serializable record of one chapter. The book and chapter fields have getters only, while actors
 * and story can be replaced. Serialization covers the nested lists because FYActorBean and
 * FYStoryBean are Serializable too, and a story line's actor value matches an actor's aid.
 */
package com.talnoria.tapRead.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一章对话故事：书和章节信息、角色和对白
 */
public class FYChaptersBean implements Serializable {
    private String bid;
    private String cid;
    private String bookname;
    private String category;
    private String cover;
    private String keyword;
    private List<FYActorBean> actors;
    private List<FYStoryBean> story;

    public String getBid() {
        return bid;
    }

    public String getCid() {
        return cid;
    }

    public String getBookname() {
        return bookname;
    }

    public String getCategory() {
        return category;
    }

    public String getCover() {
        return cover;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<FYActorBean> getActors() {
        return actors;
    }

    public void setActors(List<FYActorBean> actors) {
        this.actors = actors;
    }

    public List<FYStoryBean> getStory() {
        return story;
    }

    public void setStory(List<FYStoryBean> story) {
        this.story = story;
    }
}
