/*
 * Lists selectable numbers, each drawn with a background shape and a title whose look follows the
 * item's isChecked flag. A blank title shows the no-data string instead.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.NumberBean;
import com.tortemex.audiobooklib.utils.StringHelper;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.SimpleViewHolder;

import java.util.List;

public class NumberSelectAdapter extends BaseRefreshLayoutRecyclerViewAdapter<NumberBean, SimpleViewHolder> {

    private Context context ;
    public NumberSelectAdapter(List<NumberBean> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = View.inflate(context, R.layout.item_select_number, null);
        SimpleViewHolder viewHolder = new SimpleViewHolder(convertView) ;
        return viewHolder;
    }

    /**
     * The background image and the text color are both set on every bind from isChecked, so a
     * reused holder always matches its current item. This adapter never changes isChecked; it only
     * reads the flag, so several items can appear checked if several carry it.
     */
    @Override
    public void onBindViewHolder(SimpleViewHolder holder, NumberBean itemData, int position) {
        ((ImageView) holder.getView(R.id.iv_bg)).setImageResource(itemData.isChecked ? R.drawable.shape_select_numbe_red:R.drawable.shape_select_number);
        holder.setText(R.id.tv_number,StringHelper.isBlank(itemData.getTitle()) ? context.getString(R.string.string_no_data):itemData.getTitle());
        holder.setTextColor(R.id.tv_number,context.getResources().getColor(itemData.isChecked ?R.color.cFF3D3D:R.color.c646977 ));
    }
}
