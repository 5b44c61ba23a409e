/*
 * Pairs one story line with its speaking actor for a list row, plus an icon flag, and extends
 * FYBaseImageBean.
 */
package com.talnoria.tapRead.model;

/**
 * 列表中显示的一条对白及其角色
 */
public class FYInditeBean extends FYBaseImageBean {
    private FYStoryBean storyBean;
    private FYActorBean actorBean;
    private boolean icon;

    public FYStoryBean getStoryBean() {
        return storyBean;
    }

    public void setStoryBean(FYStoryBean storyBean) {
        this.storyBean = storyBean;
    }

    public FYActorBean getActorBean() {
        return actorBean;
    }

    public void setActorBean(FYActorBean actorBean) {
        this.actorBean = actorBean;
    }

    public boolean isIcon() {
        return icon;
    }

    public void setIcon(boolean icon) {
        this.icon = icon;
    }
}
