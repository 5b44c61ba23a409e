/*
 * Mutable holder for the sign-in page: sign counts, a balance, an explanation text, a status code
 * and the days of the week, all written through setters.
 */
package com.tortemex.fread.usercenter.model;

import java.util.ArrayList;

/**
 * 签到页数据
 */
public class FYSignInfo {
    /**
     * The int fields default to 0, and signExplain and weekInfos default to null until they are
     * set.
     */
    private int signInNum;
    private int unSignNum;
    private int signGetScrolls;
    private int signBalance;
    private String signExplain;
    private int signStatus;
    private ArrayList<WeekInfo> weekInfos;

    public int getSignInNum() {
        return signInNum;
    }

    public void setSignInNum(int signInNum) {
        this.signInNum = signInNum;
    }

    public int getUnSignNum() {
        return unSignNum;
    }

    public void setUnSignNum(int unSignNum) {
        this.unSignNum = unSignNum;
    }

    public int getSignGetScrolls() {
        return signGetScrolls;
    }

    public void setSignGetScrolls(int signGetScrolls) {
        this.signGetScrolls = signGetScrolls;
    }

    public int getSignBalance() {
        return signBalance;
    }

    public void setSignBalance(int signBalance) {
        this.signBalance = signBalance;
    }

    public String getSignExplain() {
        return signExplain;
    }

    public void setSignExplain(String signExplain) {
        this.signExplain = signExplain;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    /**
     * Returns the stored list itself, which may be null; changes made through it show up here.
     */
    public ArrayList<WeekInfo> getWeekInfos() {
        return weekInfos;
    }

    /**
     * Stores the given list without copying it.
     */
    public void setWeekInfos(ArrayList<WeekInfo> weekInfos) {
        this.weekInfos = weekInfos;
    }
}
