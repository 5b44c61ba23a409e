/*
 * Serializable holder for one book's download state: how the download dialog was entered, the
 * book's id, name and type, chapter count, current chapter id and its full chapter directory.
 * Apart from plain accessors, its only logic is checkDownloadFinish, which walks the directory
 * and, depending on the book's pay model and the user's monthly membership, decides which chapters
 * must have download status 1 before the book counts as finished.
 */
package com.tortemex.fread.bookview.view.download.bean;

import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTaskInfo implements Serializable {
    /**
     * Allowed values for enterType; this class only stores them through setEnterType and never
     * checks them.
     */
    public final static int TYPE_ENTER_BOOKDETAIL = 1;
    public final static int TYPE_ENTER_READMENU = 2;
    public final static int TYPE_ENTER_DIRECTORY = 3;

    /**
     * Fixed serialization id; changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 8416007737374373429L;

    //进入下载对话框的类型
    private int enterType;
    private String bookId;
    private String bookName;
    private String bookType;
    private int chapterNum;
    private int currentChapterId;
    /**
     * Copy-on-write list, so writers replace the backing array and the index-based scan in
     * checkDownloadFinish needs no extra locking on the list.
     */
    private CopyOnWriteArrayList<BookDirectoryInfo> totalDirectList;

    // 检测书籍下载完成度
    public synchronized boolean checkDownloadFinish(String pay_model) {
        // Starts true and only ever flips to false, so an empty directory reports finished; a null
        // directory throws NullPointerException on size().
        boolean bookFinish = true;
        for (int i = 0; i < totalDirectList.size(); i++) {
            BookDirectoryInfo info = totalDirectList.get(i);
            boolean isVipChapter = info.getIsVipChapter();
            boolean isPay = info.getIsPay();
            // With no pay model a chapter counts if it is paid or not VIP, and the first counted
            // chapter whose status is not 1 ends the scan early.
            if (TextSpanUtils.isEmpty(pay_model)) {
                if ((isPay || !isVipChapter) && info.getDownloadStatus() != 1) {
                    bookFinish = false;
                    break;
                }
            } else {
                // The break statements in this switch leave only the switch, so the loop keeps
                // scanning after a miss, but bookFinish cannot turn back to true.
                switch (pay_model) {
                    // Mode "3": only non-VIP chapters count, so a paid VIP chapter with status 0
                    // is ignored here but makes the default branch return false.
                    case "3":
                        if ((!isVipChapter && info.getDownloadStatus() != 1))
                            bookFinish = false;
                        break;
                    case "4":
                        // Membership is checked again for every chapter; members get the "3" rule,
                        // others the default rule.
                        if (new UserManager().isMonthlyMember())
                        {
                            if ((!isVipChapter && info.getDownloadStatus() != 1))
                                bookFinish = false;
                        } else
                        {
                            if ((isPay || !isVipChapter) && info.getDownloadStatus() != 1)
                                bookFinish = false;
                        }
                        break;
                    default:
                        if ((isPay || !isVipChapter) && info.getDownloadStatus() != 1)
                            bookFinish = false;
                        break;
                }
            }
        }
        return bookFinish;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookType() {
        return bookType;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public int getCurrentChapterId() {
        return currentChapterId;
    }

    public int getEnterType() {
        return enterType;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by checkDownloadFinish.
     */
    public CopyOnWriteArrayList<BookDirectoryInfo> getTotalDirectList() {
        return totalDirectList;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setCurrentChapterId(int currentChapterId) {
        this.currentChapterId = currentChapterId;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public void setTotalDirectList(CopyOnWriteArrayList<BookDirectoryInfo> totalDirectList) {
        this.totalDirectList = totalDirectList;
    }
}
