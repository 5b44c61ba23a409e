/*
 * Builds a ticket summary from a JSONObject: two tip texts plus a list of TickectInfo built from
 * the ticketsList array.
 */
package com.tortemex.fread.usercenter.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TickectIBean {
    private String exchangeTips;
    private String ticketUseTips;
    private List<TickectInfo> ticketsList;

    /**
     * A null object leaves every field null. Missing tip keys take the optString defaults instead
     * of throwing.
     */
    public TickectIBean(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            setExchangeTips(jsonObject.optString("exchangeTips"));
            setTicketUseTips(jsonObject.optString("ticketUseTips"));
            JSONArray array = jsonObject.optJSONArray("ticketsList");
            // ticketsList stays null, not empty, when the array is absent or has no elements, so
            // callers must null-check getTicketsList.
            if (array != null && array.length() > 0) {
                ticketsList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject gives null for a non-object element. TickectInfo then keeps
                    // its defaults, so the list still gets one entry per array slot.
                    JSONObject objectItem = array.optJSONObject(i);
                    if (ticketsList != null) {
                        ticketsList.add(new TickectInfo(objectItem));
                    }
                }

            }

        }

    }

    public String getExchangeTips() {
        return exchangeTips;
    }

    public String getTicketUseTips() {
        return ticketUseTips;
    }

    public List<TickectInfo> getTicketsList() {
        return ticketsList;
    }

    public void setExchangeTips(String exchangeTips) {
        this.exchangeTips = exchangeTips;
    }

    public void setTicketUseTips(String ticketUseTips) {
        this.ticketUseTips = ticketUseTips;
    }

    public void setTicketsList(List<TickectInfo> ticketsList) {
        this.ticketsList = ticketsList;
    }
}
