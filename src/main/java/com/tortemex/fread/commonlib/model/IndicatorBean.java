/*
 * Immutable holder of one indicator tab's title, fixed at construction.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 指示器的一个标签
 */
public class IndicatorBean {

    private final String title;

    public IndicatorBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
