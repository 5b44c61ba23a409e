/*
 * Parses an account-details JSON object into one AccountInfo and a list of TradingRecord entries,
 * kept in the order of the server's array.
 */
package model;

import com.tortemex.fread.blockchain.model.AccountInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户详情：账户信息和交易记录
 */
public class AccountDetailsResult {
    private AccountInfo account;
    private List<TradingRecord> records = new ArrayList<>();

    /**
     * A missing "records" array leaves the list empty instead of failing; an element that is not
     * an object makes getJSONObject throw, which aborts the whole parse.
     */
    public AccountDetailsResult(JSONObject jsonObject) throws Exception {
        account = new AccountInfo(jsonObject.optJSONObject("account"));
        JSONArray array = jsonObject.optJSONArray("records");
        for (int i = 0; array != null && i < array.length(); i++) {
            records.add(new TradingRecord(array.getJSONObject(i)));
        }
    }

    public AccountInfo getAccount() {
        return account;
    }

    /**
     * Returns the field itself, so callers that change the list change this result.
     */
    public List<TradingRecord> getRecords() {
        return records;
    }
}
