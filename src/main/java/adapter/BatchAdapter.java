/*
 * Shows the batch-buy tiers as rows inflated with the adapter's own context, filling title and
 * subtitle from each BatchInfo. A tier's isChecked flag alone decides the colour of both texts and
 * the row background, so a selection change shows only after the flags are updated and the rows
 * rebound.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BatchInfo;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.SimpleViewHolder;

import java.util.List;

/**
 * 阅读器批量购买弹窗的档位列表，选中的一档标红
 */
public class BatchAdapter extends BaseRefreshLayoutRecyclerViewAdapter<BatchInfo, SimpleViewHolder> {
    private Context context;

    public BatchAdapter(List<BatchInfo> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SimpleViewHolder(View.inflate(context, R.layout.item_dialog_buybatch, null));
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, BatchInfo itemData, int position) {
        // Checked rows get cFF4A4A and the fy_shape_btn_buy_batch_h background; all other rows get
        // c999999 and the plain background.
        int color = context.getResources().getColor(itemData.isChecked ? R.color.cFF4A4A : R.color.c999999);
        holder.setText(R.id.tv_title, itemData.getTitle());
        holder.setText(R.id.tv_subtitle, itemData.getSubTitle());
        holder.setTextColor(R.id.tv_title, color);
        holder.setTextColor(R.id.tv_subtitle, color);
        holder.setBackgroundRes(R.id.ll_back, itemData.isChecked ? R.mipmap.fy_shape_btn_buy_batch_h : R.mipmap.fy_shape_btn_buy_batch);
    }
}
