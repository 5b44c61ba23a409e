/*
 * Holds one batch-purchase listing parsed from a JSON response: the batches on offer, the
 * account's balances, the book and the payment details. The constructor fills the batch list from
 * the "batchList" array and builds AccountInfo and PayInfo from their nested objects. BookInfo is
 * built from the root object itself. getBalanceStr turns the account's balance and scrolls into an
 * HTML-tagged string with localized unit labels. Parsing never sets type and exit_type; only their
 * setters change them.
 */
package com.tortemex.fread.bookview.model;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.AppContextHolder;

public class BatchListInfo {
    private int type;
    private int exit_type;
    /**
     * Initialized at declaration, so a response without a "batchList" array leaves an empty list
     * rather than null.
     */
    private List<BatchInfo> batchInfoList=new ArrayList<>();
    private AccountInfo accountInfo;
    private BookInfo bookInfo;
    private PayInfo payInfo;

    public BatchListInfo(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray=jsonObject.optJSONArray("batchList");
        if (jsonArray!=null){
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, and the
                // constructor passes it on, so one bad element fails the whole parse.
                batchInfoList.add(new BatchInfo(jsonArray.getJSONObject(i)));
            }
        }

        accountInfo=new AccountInfo(jsonObject.optJSONObject("accountInfo"));
        // Takes the root object rather than a nested one, so the book's fields are read from the
        // top level of the response.
        bookInfo=new BookInfo(jsonObject);
        payInfo=new PayInfo(jsonObject.optJSONObject("payInfo"));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }
    public String getBalanceStr(){
        // Both branches output the same balance and scrolls and differ only in the separator
        // before the scrolls. At a balance of 1,000,000 or more, "余额" follows the coin label.
        // Below that a tab follows it, so a balance of 500 gives "<font…>500</font>\t<coin
        // label>\t<font…>scrolls…".
        if(getAccountInfo().getBalance() >= 1000000) {
            return "<font color='#F34548'>" + getAccountInfo().getBalance() + "</font>\t" +
                    AppContextHolder.context.getString(R.string.fy_book_coin) + "余额<font color='#F34548'>" + getAccountInfo().getScrolls() + "</font>\t" +
                    AppContextHolder.context.getString(R.string.fy_book_scroll);
        }else{
            return "<font color='#F34548'>" + getAccountInfo().getBalance() + "</font>\t" +
                    AppContextHolder.context.getString(R.string.fy_book_coin)
                    + "\t<font color='#F34548'>" + getAccountInfo().getScrolls() + "</font>\t" +
                    AppContextHolder.context.getString(R.string.fy_book_scroll);
        }
    }

    public List<BatchInfo> getBatchInfoList() {
        return batchInfoList;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public int getExit_type() {
        return exit_type;
    }

    public void setExit_type(int exit_type) {
        this.exit_type = exit_type;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }
}
