/*
 * Holds one ticket's details parsed from a JSONObject and turns its numeric use state into display
 * text built from string resources. That text is built with AppContextHolder.context, so the
 * context must be set before getTicketUseStateStr is called.
 */
package com.tortemex.fread.usercenter.model;

import android.content.Context;

import com.tortemex.fread.usercenter.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.AppContextHolder;

public class TickectInfo {
    private String ticketValidDate;
    private String ticketAttainReason;
    private String ticketUseWay;
    private int ticketCount;
    private int ticketTotalCount;
    private int ticketUseState;

    /**
     * Missing keys do not throw: optString and optInt fall back to their defaults, so absent
     * counts and state read as 0. A null object leaves the strings null and the ints 0.
     */
    public TickectInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            setTicketValidDate(jsonObject.optString("ticketValidDate"));
            setTicketAttainReason(jsonObject.optString("ticketAttainReason"));
            setTicketUseWay(jsonObject.optString("ticketUseWay"));
            setTicketCount(jsonObject.optInt("ticketCount"));
            setTicketTotalCount(jsonObject.optInt("ticketTotalCount"));
            setTicketUseState(jsonObject.optInt("ticketUseState"));
        }
    }

    public String getTicketAttainReason() {
        return ticketAttainReason;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public int getTicketTotalCount() {
        return ticketTotalCount;
    }

    public int getTicketUseState() {
        return ticketUseState;
    }

    /**
     * Joins the voucher name with a status suffix: state 1 uses fy_voucher_can_used, state 2 uses
     * fy_voucher_used, and states 3 and 4 share fy_voucher_no_used. Any other state, including 0
     * from a missing key, returns the initial empty str. For state 2 the result is the
     * fy_voucher_name text directly followed by the fy_voucher_used text, with no separator.
     */
    public String getTicketUseStateStr() {
        String str = "";
        Context context = AppContextHolder.context;
        switch (getTicketUseState()) {
            case 1:
                str = context.getResources().getString(R.string.fy_voucher_name) + context.getResources().getString(R.string.fy_voucher_can_used);
                break;
            case 2:
                str = context.getResources().getString(R.string.fy_voucher_name) + context.getResources().getString(R.string.fy_voucher_used);
                break;
            case 3:
            case 4:
                str = context.getResources().getString(R.string.fy_voucher_name) + context.getResources().getString(R.string.fy_voucher_no_used);
                break;
        }
        return str;
    }

    public String getTicketUseWay() {
        return ticketUseWay;
    }

    public String getTicketValidDate() {
        return ticketValidDate;
    }

    public void setTicketAttainReason(String ticketAttainReason) {
        this.ticketAttainReason = ticketAttainReason;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public void setTicketTotalCount(int ticketTotalCount) {
        this.ticketTotalCount = ticketTotalCount;
    }

    public void setTicketUseState(int ticketUseState) {
        this.ticketUseState = ticketUseState;
    }

    public void setTicketUseWay(String ticketUseWay) {
        this.ticketUseWay = ticketUseWay;
    }

    public void setTicketValidDate(String ticketValidDate) {
        this.ticketValidDate = ticketValidDate;
    }

}
