/*
 * Data holder for one comment or reply; CommentListRequest parses each element of the response
 * array into this class with FastJson.
 */
package com.tortemex.fread.bookstore.model;

/**
 * 书评
 */
public class CommetIBean {
    /**
     * Comment id; CommentListRequest sends such an id as cmID to fetch the replies to that
     * comment.
     */
    private String cmID;
    private String userName;
    private String userIcon;
    private String userLevel;
    /**
     * An int code whose meaning is not defined here; it reads 0 when the source omits it.
     */
    private int sex;
    /**
     * Primitive boolean, so a missing value reads as false rather than null; its accessors are
     * getIsMonthly and setIsMonthly.
     */
    private boolean isMonthly;
    private String cmContent;
    private String cmDate;
    /**
     * feedCount, isTop and isTip are Strings rather than numbers or booleans, so code that tests
     * or sums them must parse them and handle null.
     */
    private String feedCount;
    private String isTop;
    private String isTip;

    public String getCmID() {
        return cmID;
    }

    public void setCmID(String cmID) {
        this.cmID = cmID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean getIsMonthly() {
        return isMonthly;
    }

    public void setIsMonthly(boolean isMonthly) {
        this.isMonthly = isMonthly;
    }

    public String getCmContent() {
        return cmContent;
    }

    public void setCmContent(String cmContent) {
        this.cmContent = cmContent;
    }

    public String getCmDate() {
        return cmDate;
    }

    public void setCmDate(String cmDate) {
        this.cmDate = cmDate;
    }

    public String getFeedCount() {
        return feedCount;
    }

    public void setFeedCount(String feedCount) {
        this.feedCount = feedCount;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getIsTip() {
        return isTip;
    }

    public void setIsTip(String isTip) {
        this.isTip = isTip;
    }
}
