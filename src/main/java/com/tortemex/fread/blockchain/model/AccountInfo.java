/*
 * Holds one account record with string fields read from a JSON object, plus an optional list of
 * sub-accounts that the same constructor builds recursively. It is a mutable bean that can be
 * built from JSON or left empty and filled through its setters.
 */
package com.tortemex.fread.blockchain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo implements Cloneable,Serializable
{
    private String wallet;

    private String accountTotalAmount;

    private String id;

    private String accountName;

    private String balance;

    private String address;

    private String version;

    private String publicKey;

    private List<AccountInfo> accountList;

    /**
     * Reads the field filled from the JSON key "id".
     */
    public String getAccountId() {
        return id;
    }

    public List<AccountInfo> getAccountList() {
        return accountList;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountTotalAmount() {
        return accountTotalAmount;
    }

    public String getAddress() {
        // Gives "" instead of null; after the JSON constructor, null is only possible if the
        // object was null, since optString turns a missing key into "".
        if(address==null){
            return "";
        }
        return address;
    }

    public String getBalance() {
        return balance;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getVersion() {
        return version;
    }

    public String getWallet() {
        return wallet;
    }

    public void setAccountId(String id) {
        this.id = id;
    }

    public void setAccountList(List<AccountInfo> accountList) {
        this.accountList = accountList;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountTotalAmount(String accountTotalAmount) {
        this.accountTotalAmount = accountTotalAmount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }


    /**
     * A null jsonObj leaves every field null. Otherwise each string field gets its key's value, or
     * "" when the key is missing.
     */
    public AccountInfo(JSONObject jsonObj) throws JSONException {
        if (jsonObj != null) {
            this.wallet = jsonObj.optString("wallet");
            this.accountTotalAmount = jsonObj.optString("accountTotalAmount");
            this.id = jsonObj.optString("id");
            this.accountName = jsonObj.optString("accountName");
            this.balance = jsonObj.optString("balance");
            this.address = jsonObj.optString("address");
            this.version = jsonObj.optString("version");
            this.publicKey = jsonObj.optString("publicKey");

            // accountList stays null when the key is missing or the array is empty, so callers can
            // get null but never an empty list from here.
            JSONArray array = jsonObj.optJSONArray("accountList");
            if (array != null && array.length() > 0) {
                accountList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and passing
                    // null builds an entry whose fields are all null.
                    JSONObject recordJO = array.optJSONObject(i);
                    if (accountList != null) {
                        // Recursion parses nested accountList arrays to any depth.
                        accountList.add(new AccountInfo(recordJO));
                    }
                }
            }
        }
    }

    /**
     * All fields start as null, so getAddress returns "" until setAddress is called.
     */
    public AccountInfo() {
    }
}
