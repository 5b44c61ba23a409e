/*
 * Holds one rule: RuleDescriptionActivity prints the title on one line and the content on the
 * next.
 */
package com.tortemex.fread.usercenter.model;

/**
 * 书券使用规则的一条
 */
public class RuleInfos {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
