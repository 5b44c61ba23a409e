/*
 * Binds AccountInfo items to account item views inside a RecyclerView, relying on the base adapter
 * for list handling and notifications.
 */
package com.tortemex.fread.blockchain.view.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.account.FYAccountItemView;

import java.util.List;

public class AccountAdapter extends BaseListAdapter<AccountInfo> {


    public AccountAdapter(Context context, List<AccountInfo> items) {
        super(context, R.layout.item_account_item_layout, items);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, AccountInfo item, int position) {
        FYAccountItemView accountItemView = holder.itemView.findViewById(R.id.item_account_view);

        accountItemView.setData(item);

        // Called on every bind, so the item view's click handling is set again each time a holder
        // is reused.
        accountItemView.setItemClickListener();
    }
}
