/*
 * Carries one book's record as a mutable bean, and can be passed between Android components as a
 * Parcelable. It can be built three ways: empty and filled through setters, from a JSON object, or
 * from a Parcel. The JSON constructor fills chapter, price and purchase fields but none of the
 * shelf fields such as time or recommendType. The Parcel path carries only identity, chapter
 * position, serial, recommendType and time.
 */
package com.tortemex.fread.commonlib.model.read;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.model.AccountInfo;

import org.json.JSONObject;

import app.AppContextHolder;

/**
 * 书籍信息:书架记录、阅读进度,以及章节接口返回的章节与价格。
 * type: 0 小说, 1 漫画, 2 听书。
 */
public class BookInfo implements Parcelable {

    private String bookId;
    private String bookName;
    private String bookAuthor;
    private String bookCoverPicUrl;
    private String bookType;
    private int type;
    /**
     * Set only from JSON and not written to the parcel, so it comes back as 0 after a parcel round
     * trip.
     */
    private int fileType;
    private String chapterId;
    private String chapterName;
    private int chapterNum;
    /**
     * Read position inside the current chapter, as opposed to the chapter number.
     */
    private int chapterOffset;
    private String chapterUrl;
    /**
     * Set only by the JSON constructor; it has a getter but no setter.
     */
    private String chapterFutrueUrl;
    private int chapterTotalSize;
    /**
     * Never read from JSON or the parcel; only setReadChapterNum changes it.
     */
    private int readChapterNum;
    /**
     * Prices through monthlyBookPrice have no setters and come only from JSON, so an instance
     * built empty or from a parcel reports 0 for each.
     */
    private int chapterPrice;
    private int bookPrice;
    private int monthlyChapterPrice;
    private int monthlyBookPrice;
    /**
     * Like tip and isPay, this is read-only and filled only from JSON.
     */
    private String monthlyDes;
    private String tip;
    private boolean isFirstRecharge;
    private boolean isMonthly;
    private boolean isPay;
    /**
     * This and the next three fields drop the "is" prefix that their JSON keys carry, for example
     * "isFree" maps to free.
     */
    private boolean free;
    private boolean buyBook;
    private boolean bookSpecialOffer;
    private boolean serial;
    /**
     * Only written through setBookStatus.
     */
    private boolean bookStatus;
    /**
     * Not read from JSON, but carried through the parcel.
     */
    private int recommendType;
    /**
     * Changed only by its setter; unlike time, it is not written to the parcel.
     */
    private long createTime;
    private long time;
    /**
     * select and toRead change only through their setters and are never serialized here.
     */
    private boolean select;
    private boolean toRead;
    /**
     * Assigned only by the JSON constructor. getBalanceStr reads it, so call that method only on
     * instances built from JSON.
     */
    private AccountInfo accountInfo;

    public BookInfo() {
    }

    /**
     * Missing keys do not throw: the opt calls fall back to defaults, such as 0 for ints and false
     * for booleans.
     */
    public BookInfo(JSONObject json) {
        bookId = json.optString("bookId");
        bookName = json.optString("bookName");
        bookAuthor = json.optString("bookAuthor");
        bookCoverPicUrl = json.optString("bookCoverPicUrl");
        bookType = json.optString("bookType");
        type = json.optInt("type");
        fileType = json.optInt("fileType");
        chapterId = json.optString("chapterId");
        chapterName = json.optString("chapterName");
        chapterNum = json.optInt("chapterNum");
        chapterOffset = json.optInt("chapterOffset");
        chapterUrl = json.optString("chapterUrl");
        chapterFutrueUrl = json.optString("chapterFutrueUrl");
        chapterTotalSize = json.optInt("chapterTotalSize");
        chapterPrice = json.optInt("chapterPrice");
        bookPrice = json.optInt("bookPrice");
        monthlyChapterPrice = json.optInt("monthlyChapterPrice");
        monthlyBookPrice = json.optInt("monthlyBookPrice");
        monthlyDes = json.optString("monthlyDes");
        tip = json.optString("tip");
        isFirstRecharge = json.optBoolean("isFirstRecharge");
        isMonthly = json.optBoolean("isMonthly");
        isPay = json.optBoolean("isPay");
        free = json.optBoolean("isFree");
        buyBook = json.optBoolean("isBuyBook");
        bookSpecialOffer = json.optBoolean("isBookSpecialOffer");
        serial = json.optBoolean("isSerial");
        // optJSONObject yields null when "accountInfo" is absent or is not an object, and that
        // null is passed straight to the AccountInfo constructor.
        accountInfo = new AccountInfo(json.optJSONObject("accountInfo"));
    }

    /**
     * Reads must match writeToParcel exactly in order and type: 14 values. Every field not listed
     * comes back at its Java default, for example the prices, fileType and accountInfo.
     */
    protected BookInfo(Parcel in) {
        bookId = in.readString();
        bookName = in.readString();
        bookAuthor = in.readString();
        bookCoverPicUrl = in.readString();
        bookType = in.readString();
        type = in.readInt();
        chapterId = in.readString();
        chapterName = in.readString();
        chapterNum = in.readInt();
        chapterOffset = in.readInt();
        chapterTotalSize = in.readInt();
        // The boolean travels as an int, 1 for true and 0 for false, to match how writeToParcel
        // stores it.
        serial = in.readInt() == 1;
        recommendType = in.readInt();
        time = in.readLong();
    }

    /**
     * Order contract with the Parcel constructor: any field added here must be read back at the
     * same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(bookName);
        dest.writeString(bookAuthor);
        dest.writeString(bookCoverPicUrl);
        dest.writeString(bookType);
        dest.writeInt(type);
        dest.writeString(chapterId);
        dest.writeString(chapterName);
        dest.writeInt(chapterNum);
        dest.writeInt(chapterOffset);
        dest.writeInt(chapterTotalSize);
        dest.writeInt(serial ? 1 : 0);
        dest.writeInt(recommendType);
        dest.writeLong(time);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this static field to rebuild instances from a Parcel; it always constructs
     * a BookInfo.
     */
    public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel in) {
            return new BookInfo(in);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };

    /** 余额与书券,html 格式 */
    public String getBalanceStr() {
        // Builds markup with the balance and the scrolls in red, each followed by its localized
        // label, separated by tabs. Example: a balance of 120 and 5 scrolls give "<font
        // color='#F34548'>120</font>\t" plus the coin label plus "\t<font
        // color='#F34548'>5</font>\t" plus the scroll label. The labels come from
        // AppContextHolder.context, so that context must already be set.
        return "<font color='#F34548'>" + accountInfo.getBalance() + "</font>\t"
                + AppContextHolder.context.getString(R.string.fy_book_coin)
                + "\t<font color='#F34548'>" + accountInfo.getScrolls() + "</font>\t"
                + AppContextHolder.context.getString(R.string.fy_book_scroll);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookCoverPicUrl() {
        return bookCoverPicUrl;
    }

    public void setBookCoverPicUrl(String bookCoverPicUrl) {
        this.bookCoverPicUrl = bookCoverPicUrl;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public int getChapterOffset() {
        return chapterOffset;
    }

    public void setChapterOffset(int chapterOffset) {
        this.chapterOffset = chapterOffset;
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

    public int getChapterTotalSize() {
        return chapterTotalSize;
    }

    public void setChapterTotalSize(int chapterTotalSize) {
        this.chapterTotalSize = chapterTotalSize;
    }

    public int getReadChapterNum() {
        return readChapterNum;
    }

    public void setReadChapterNum(int readChapterNum) {
        this.readChapterNum = readChapterNum;
    }

    public int getChapterPrice() {
        return chapterPrice;
    }

    public int getBookPrice() {
        return bookPrice;
    }

    public int getMonthlyChapterPrice() {
        return monthlyChapterPrice;
    }

    public int getMonthlyBookPrice() {
        return monthlyBookPrice;
    }

    public String getMonthlyDes() {
        return monthlyDes;
    }

    public String getTip() {
        return tip;
    }

    public boolean getIsFirstRecharge() {
        return isFirstRecharge;
    }

    public void setIsFirstRecharge(boolean isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge;
    }

    public boolean getIsMonthly() {
        return isMonthly;
    }

    public void setIsMonthly(boolean isMonthly) {
        this.isMonthly = isMonthly;
    }

    public boolean isPay() {
        return isPay;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isBuyBook() {
        return buyBook;
    }

    public void setBuyBook(boolean buyBook) {
        this.buyBook = buyBook;
    }

    public boolean isBookSpecialOffer() {
        return bookSpecialOffer;
    }

    public void setBookSpecialOffer(boolean bookSpecialOffer) {
        this.bookSpecialOffer = bookSpecialOffer;
    }

    public boolean isSerial() {
        return serial;
    }

    public void setSerial(boolean serial) {
        this.serial = serial;
    }

    public void setBookStatus(boolean bookStatus) {
        this.bookStatus = bookStatus;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isToRead() {
        return toRead;
    }

    public void setToRead(boolean toRead) {
        this.toRead = toRead;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }
}
