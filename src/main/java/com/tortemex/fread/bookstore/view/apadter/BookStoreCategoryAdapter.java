/*
 * Shows a horizontal strip of category entries, each a round image and a title taken from one
 * BookStoreCellBean. The list, host activity and channel name are fixed at construction. Binding
 * fills the views and attaches a click handler that records an analytics event carrying the
 * channel and the tapped position, then opens the cell's scheme link through IntentNavigator.
 */
package com.tortemex.fread.bookstore.view.apadter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.link.IntentNavigator;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.melrevia.common.view.circle.CircleImageView;
import com.tortemex.fread.framework.utils.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class BookStoreCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference as passed in, not copied; a null list counts as zero rows.
     */
    private List<BookStoreCellBean> bookCells;
    private Activity activity;
    private String channelName;

    public BookStoreCategoryAdapter(List<BookStoreCellBean> bookCells, Activity activity, String channelName) {
        this.bookCells = bookCells;
        this.activity = activity;
        this.channelName = channelName;
    }

    @Override
    public int getItemCount() {
        return bookCells == null ? 0 : bookCells.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Cells may be null; each use below falls back to an empty string, so a null cell still
        // binds with an empty image URL, title and link instead of throwing.
        final BookStoreCellBean cellBean = bookCells.get(position);
        CategoryItemViewHolder itemViewHolder = (CategoryItemViewHolder) viewHolder;
        ImageLoader.displayWithPlaceholder(itemViewHolder.categoryImage, cellBean == null ? "" : cellBean.getImageUrl(), R.mipmap.fy_category_default_icon, R.mipmap.fy_category_default_icon);
        itemViewHolder.categoryTitle.setText(cellBean == null ? "" : cellBean.getTitle());
        // The logged position is the adapter position at bind time; for example, the third cell
        // logs 2 alongside the channel name.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("IF_BOOK_STORE_HOME_CATEGORY_CLICK", "频道：" + channelName + "，位置：" + position);
                StatisticsHelper.trackEventWithParams(activity, "IF_BOOK_STORE_HOME_CATEGORY_CLICK", paramsMap);
                IntentNavigator.openLink(activity, cellBean == null ? "" : cellBean.getScheme());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_category_adapter_item_layout, parent, false));
    }

    /**
     * Caches the image and title views once at inflation, so rebinding a recycled row does not
     * search the layout again.
     */
    private class CategoryItemViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView categoryImage;
        private TextView categoryTitle;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
            this.categoryImage = itemView.findViewById(R.id.iv_category_image);
            this.categoryTitle = itemView.findViewById(R.id.tv_category_title);
        }
    }
}
