/*
 * Lists recommended books as a cover, title and author per row, with the cover loaded through the
 * tracking image loader so each row carries its scheme and an exposure event name.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.SimpleViewHolder;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.RecommendBean;

import java.util.ArrayList;
import java.util.List;

public class VipRecommendAdapter extends BaseRefreshLayoutRecyclerViewAdapter<RecommendBean.RecommendListBean, SimpleViewHolder> {

    private Context context;

    protected List<RecommendBean.RecommendListBean> items;

    public VipRecommendAdapter(final List<RecommendBean.RecommendListBean> list, Context context) {
        super(list);
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, RecommendBean.RecommendListBean item, int position) {
        // Null items are skipped, leaving the recycled row unchanged.
        if (item != null) {
            ImageView imageView = holder.getView(R.id.iv_book_image);
            // A null cover becomes an empty string so the loader never receives null; the item's
            // scheme is passed along with the exposure event key.
            ImageLoader.displayWithTracking(imageView,
                    item.getCoverImage() == null ? "" : item.getCoverImage(),
                    3,
                    R.mipmap.fy_big_book_default_icon, "IF_BOOK_STORE_V_ITEM_EXPOSE",item.getScheme());
            // Blank titles and authors fall back to the no-data string so no row shows an empty
            // line.
            holder.setText2(R.id.tv_book_name, TextSpanUtils.isBlankString(item.getTitle()) ? context.getString(R.string.string_no_data) : item.getTitle());
            holder.setText2(R.id.tv_book_author, TextSpanUtils.isBlankString(item.getAuthor()) ? context.getString(R.string.string_no_data) : item.getAuthor());
        }
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the root layout parameters of the item XML are dropped.
        View v = View.inflate(context, R.layout.item_vip_recommend_list, null);
        return new SimpleViewHolder(v);
    }

}
