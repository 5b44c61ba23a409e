/*
 * Lists time choices, showing each entry's text colored by whether the entry is checked.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.SimpleViewHolder;

import java.util.List;

public class TimeListAdapter extends BaseRefreshLayoutRecyclerViewAdapter<TimeEntry, SimpleViewHolder> {

    private Context context;
    public TimeListAdapter(List<TimeEntry> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The count follows the base data list, so every entry gets a row.
        return getData().size();
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = View.inflate(context, R.layout.item_time_list, null);
        SimpleViewHolder viewHolder = new SimpleViewHolder(convertView) ;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, TimeEntry itemData, int position) {
        // The text from getShow is set as is. Every entry with isChecked set gets the highlight
        // color, since the adapter does not limit the choice to one row.
        holder.setText(R.id.tv_content,itemData.getShow());
        ((TextView)holder.getView(R.id.tv_content)).setTextColor(context.getResources().getColor(itemData.isChecked ?R.color.cFF3D3D:R.color.c22293E));
    }
}
