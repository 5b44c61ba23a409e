/*
 * One sub-category label. BookClassifyActivity shows titleName on the label and switches to clsID
 * as its category when that label is chosen.
 */
package com.tortemex.fread.bookstore.model;

/**
 * 分类页的子分类标签
 */
public class ClassifyBean {
    private String clsID;
    private String titleName;

    public String getClsID() {
        return clsID;
    }

    public void setClsID(String clsID) {
        this.clsID = clsID;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
