/*
 * Serializable holder of a user's credentials, profile fields, reading statistics, balances and
 * several page URLs. Numeric-looking values such as balance, counts and reading times are kept as
 * strings. Most string fields default to "" so their getters return "" when unset. expirationTime,
 * auditName, signInUrl, signInNum, remainMonthNum and remainRecommendNum have no default and stay
 * null until set. Several accessors are aliases that read or write the same field.
 */
package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

/**
 * No explicit serialVersionUID is declared, so Java derives one from the class shape; adding or
 * changing fields can make earlier serialized instances fail to deserialize.
 */
public class UserInfo implements Serializable {
    /**
     * Both the Expriration and the Expiration accessor pairs read and write this field.
     */
    private String expirationTime;
    private String username;
    /**
     * Set by the two-argument constructor or setPassword; the no-argument constructor sets it to
     * "".
     */
    private String password;
    private String rechargeUrl = "";
    private String nickname = "";
    private String avatarUrl = "";
    /**
     * Unlike the other string fields, this defaults to "0" instead of "".
     */
    private String sex = "0";
    private String birthday = "";
    private String area = "";
    private String level = "";
    /**
     * Shared by getIsMonthly/setIsMonthly and isMonthly/setMonthly; the field is a string, not a
     * boolean.
     */
    private String isMonthly = "";
    private String todayReadTime = "";
    private String readTime = "";
    private String balance = "";
    private String scrolls = "";
    private String historyNum = "";
    private String historyUrl = "";
    private String recordUrl = "";
    private String monthlyUrl = "";
    private String checkNetworkUrl = "";
    private String bookTicketTips = "";//月票提示
    private String isSignIn = "";
    private String phoneNum="";
    /**
     * partner and author are ints and read as 0 until set.
     */
    private int partner;
    private int author;
    private String auditName;
    private String blockChainUrl = "";
    private String exchangeUrl = "";
    private String signInUrl;
    private String signInNum;
    private String remainMonthNum;//月票剩余数量
    /**
     * These int fields read as 0 until they are set.
     */
    private int isFirstRecharge;
    private int nickReviewStatus;
    private String remainRecommendNum;
    public String getIsSignIn() {
        return isSignIn;
    }

    public void setIsSignIn(String isSignIn) {
        this.isSignIn = isSignIn;
    }

    public String getRemainRecommendNum() {
        return remainRecommendNum;
    }

    public void setRemainRecommendNum(String remainRecommendNum) {
        this.remainRecommendNum = remainRecommendNum;
    }

    public String getRemainMonthNum() {
        return remainMonthNum;
    }

    public void setRemainMonthNum(String remainMonthNum) {
        this.remainMonthNum = remainMonthNum;
    }

    public String getBookTicketTips() {
        return bookTicketTips;
    }

    public void setBookTicketTips(String bookTicketTips) {
        this.bookTicketTips = bookTicketTips;
    }

    public String getCheckNetworkUrl() {
        return checkNetworkUrl;
    }

    public void setCheckNetworkUrl(String checkNetworkUrl) {
        this.checkNetworkUrl = checkNetworkUrl;
    }

    public String getSignInNum() {
        return signInNum;
    }

    public void setSignInNum(String signInNum) {
        this.signInNum = signInNum;
    }

    public int getNickReviewStatus() {
        return nickReviewStatus;
    }

    public void setNickReviewStatus(int nickReviewStatus) {
        this.nickReviewStatus = nickReviewStatus;
    }

    public String getSignInUrl() {
        return signInUrl;
    }

    public void setSignInUrl(String signInUrl) {
        this.signInUrl = signInUrl;
    }

    public int getIsFirstRecharge() {
        return isFirstRecharge;
    }

    public void setIsFirstRecharge(int isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    public String getMonthlyUrl() {
        return monthlyUrl;
    }

    public void setMonthlyUrl(String monthlyUrl) {
        this.monthlyUrl = monthlyUrl;
    }


    /**
     * Alias of setExpirationTime; both write expirationTime.
     */
    public void setExprirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * Delegates to getExpirationTime, so both return the same value.
     */
    public String getExprirationTime() {
        return getExpirationTime();
    }

    /**
     * Returns the same nickname field as getNickname, with no other handling.
     */
    public String getNickname_or() {
        return nickname;
    }

    public String getHistoryUrl() {
        return historyUrl;
    }

    public void setHistoryUrl(String historyUrl) {
        this.historyUrl = historyUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }


    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getHistoryNum() {
        return historyNum;
    }

    public void setHistoryNum(String historyNum) {
        this.historyNum = historyNum;
    }

    public String getTodayReadTime() {
        return todayReadTime;
    }

    public void setTodayReadTime(String todayReadTime) {
        this.todayReadTime = todayReadTime;
    }

    public String getScrolls() {
        return scrolls;
    }

    public void setScrolls(String scrolls) {
        this.scrolls = scrolls;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIsMonthly() {
        return isMonthly;
    }

    public void setIsMonthly(String isMonthly) {
        this.isMonthly = isMonthly;
    }
    /**
     * Has the same effect as setIsMonthly.
     */
    public void setMonthly(String monthly) {
        isMonthly = monthly;
    }

    /**
     * Returns the string field rather than a boolean, the same value as getIsMonthly.
     */
    public String isMonthly() {
        return isMonthly;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPartner() {
        return partner;
    }

    public void setPartner(int partner) {
        this.partner = partner;
    }

    public int getAuthor() {
        return author;
    }

    public void setAuthor(int author) {
        this.author = author;
    }

    public String getAuditName() {
        return auditName;
    }

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    public String getBlockChainUrl() {
        return blockChainUrl;
    }

    public void setBlockChainUrl(String blockChainUrl) {
        this.blockChainUrl = blockChainUrl;
    }

    public String getExchangeUrl() {
        return exchangeUrl;
    }

    public void setExchangeUrl(String exchangeUrl) {
        this.exchangeUrl = exchangeUrl;
    }

    /**
     * Sets only the credentials; every other field keeps its declared default.
     */
    public UserInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Starts with empty credentials instead of null, so getUsername and getPassword return ""
     * until they are set.
     */
    public UserInfo() {
        username = "";
        password = "";
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
