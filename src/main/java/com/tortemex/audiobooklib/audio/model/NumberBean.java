/*
 * Mutable bean for one range of the episode picker, with a UI selection flag; nothing checks that
 * id is not greater than endId.
 */
package com.tortemex.audiobooklib.audio.model;

/**
 * 选集分段：从 id 到 endId 的一段
 */
public class NumberBean {
    public boolean isChecked;
    private int id;
    private int endId;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEndId() {
        return endId;
    }

    public void setEndId(int endId) {
        this.endId = endId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
