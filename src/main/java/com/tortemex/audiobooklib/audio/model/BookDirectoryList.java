/*
 * Holds one page of episodes. getChapterList returns the stored list itself and is null until set;
 * the setter is named setList.
 */
package com.tortemex.audiobooklib.audio.model;

import java.util.List;

/**
 * 有声书目录的一页
 */
public class BookDirectoryList {
    private List<BookDirectoryBean> chapterList;

    public List<BookDirectoryBean> getChapterList() {
        return chapterList;
    }

    public void setList(List<BookDirectoryBean> chapterList) {
        this.chapterList = chapterList;
    }
}
