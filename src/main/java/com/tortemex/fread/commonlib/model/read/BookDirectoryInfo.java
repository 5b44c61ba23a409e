/*
 * Serializable directory entry for one chapter. It holds ids, number, name, offset and two
 * addresses as Strings, VIP and paid flags, and an int download status. Each field has plain
 * getters and setters.
 */
package com.tortemex.fread.commonlib.model.read;

/**
 * 目录中的一章:章节信息、是否 VIP、是否已购买和下载状态(1 已下载)
 */
public class BookDirectoryInfo implements java.io.Serializable {

    /**
     * id and username have no accessors in this class.
     */
    private int id;
    private String username;
    private String bookId;
    private String chapterID;
    private int chapterNum;
    private String chapterName;
    /**
     * Offset kept as a String, so numeric use needs parsing.
     */
    private String chapterAbsoluteOffset;
    private String chapterUrl;
    private String chapterFutrueUrl;
    private boolean isVipChapter;
    private boolean isPay;
    private int downloadStatus;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterAbsoluteOffset() {
        return chapterAbsoluteOffset;
    }

    public void setChapterAbsoluteOffset(String chapterAbsoluteOffset) {
        this.chapterAbsoluteOffset = chapterAbsoluteOffset;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public String getChapterFutrueUrl() {
        return chapterFutrueUrl;
    }

    public void setChapterFutrueUrl(String chapterFutrueUrl) {
        this.chapterFutrueUrl = chapterFutrueUrl;
    }

    /**
     * Named getIsVipChapter, matching setIsVipChapter, rather than the isVipChapter boolean style.
     */
    public boolean getIsVipChapter() {
        return isVipChapter;
    }

    public void setIsVipChapter(boolean isVipChapter) {
        this.isVipChapter = isVipChapter;
    }

    public boolean getIsPay() {
        return isPay;
    }

    /**
     * Returns the same field as getIsPay, so either name gives the same value.
     */
    public boolean isPay() {
        return isPay;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Stored as given, with no range check; 1 means downloaded.
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
