/*
 * Shows a user's vote history with book name, vote count plus a unit suffix, and vote time for
 * each row, separated by a divider line except after the last row.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.SimpleViewHolder;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.VoteListsBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VoteListAdapter extends BaseRefreshLayoutRecyclerViewAdapter<VoteListsBean.VoteInfoListBean,SimpleViewHolder> {


    private Context context;
    protected List<VoteListsBean.VoteInfoListBean> items;

    @Override
    public int getItemCount() {
        return getData().size();
    }

    public VoteListAdapter(final List<VoteListsBean.VoteInfoListBean> list, Context context) {
        super(list);
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, VoteListsBean.VoteInfoListBean item, int position) {
        if (item != null){
            holder.setText2(R.id.tv_book_name,TextSpanUtils.isBlankString(item.getBookName())? context.getString(R.string.fy_no_data):item.getBookName());
            // The count is followed by the fy_zhang string, so 3 votes read as 3 plus that unit.
            holder.setText2(R.id.tv_vote_num,item.getVoteCount()+context.getString(R.string.fy_zhang));
            // Stays empty when the time is blank or fails to parse, so the time view is cleared
            // instead of keeping a recycled value.
            String createTime = "";
            if (!TextSpanUtils.isBlankString(item.getVoteTime())){
                String value = item.getVoteTime();
                // Parsing and reformatting with one pattern passes well-formed times through
                // unchanged, normalises out-of-range fields the lenient parser accepts (a month of
                // 13 rolls into the next year), and rejects text that does not match.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date;
                try {
                    date = format.parse(value);
                    long val = date.getTime();
                    createTime = format.format(val);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            holder.setText2(R.id.tv_vote_time,createTime);
            // Hides the divider on the last row: with 5 items, positions 0 to 3 show it and
            // position 4 does not.
            holder.setViewVisible(R.id.v_line,getData().size()>= 1 && position != getData().size()-1);

        }
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(context,R.layout.item_vote_list,null);
        return new SimpleViewHolder(v);
    }
}
