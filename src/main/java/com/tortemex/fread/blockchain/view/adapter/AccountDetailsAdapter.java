/*
 * Shows TradingRecord items in a RecyclerView by handing each one to the FYAccountDetailsItemView
 * inside the row layout.
 */
package com.tortemex.fread.blockchain.view.adapter;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.view.accountdetails.FYAccountDetailsItemView;

import model.TradingRecord;

import java.util.List;

public class AccountDetailsAdapter extends BaseListAdapter<TradingRecord> {


    public AccountDetailsAdapter(Context context, List<TradingRecord> items) {
        super(context, R.layout.item_accountdetails_item_layout, items);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, TradingRecord item, int position) {
        // Logs every record at error level on each bind, including rebinds while scrolling.
        Log.e("TradingInfo", "" + item);
        FYAccountDetailsItemView accountItemView = holder.itemView.findViewById(R.id.item_account_details_view);

        // A null record leaves this recycled row showing its previous texts, as setData returns
        // early.
        accountItemView.setData(item);

    }
}
