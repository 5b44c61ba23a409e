/*
 * Parses a server JSON reply into a list of AudioBatchInfo entries and an AccountInfo, and formats
 * the account's two amounts as an HTML-styled string for display. The constructor does all the
 * parsing, so the getters only return what it built.
 */
package com.tortemex.audiobooklib.audio.model;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.AppContextHolder;

public class AudioBatchListInfo {

    private AccountInfo accountInfo;
    private List<AudioBatchInfo> batchInfoList = new ArrayList<>();

    public AudioBatchListInfo(JSONObject jsonObject) throws JSONException {
        // When "batchList" is missing or not an array, optJSONArray gives null, the loop is
        // skipped and the list stays empty rather than null.
        JSONArray jsonArray = jsonObject.optJSONArray("batchList");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                batchInfoList.add(new AudioBatchInfo(json));
            }
        }
        accountInfo = new AccountInfo(jsonObject.optJSONObject("accountInfo"));
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public String getBalanceStr() {
        // Each amount sits inside a font tag and is followed by a localized unit label read
        // through the app context, with tabs between the pairs, so the text needs HTML rendering
        // to show its colour.
        return "<font color='#F34548'>" + getAccountInfo().getBalance() + "</font>\t"
                + AppContextHolder.context.getString(R.string.fy_book_coin)
                + "\t\t\t<font color='#F34548'>" + getAccountInfo().getScrolls() + "</font>\t"
                + AppContextHolder.context.getString(R.string.fy_book_scroll);
    }

    public List<AudioBatchInfo> getBatchInfoList() {
        return batchInfoList;
    }
}
