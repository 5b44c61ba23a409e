/*
 * Shows each recommended new book in a recycler list as a cover image with its title.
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
import com.tortemex.fread.usercenter.model.VipEquityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新书推荐
 */
public class VipNewBookAdapter extends BaseRefreshLayoutRecyclerViewAdapter<VipEquityBean.NewBooksBean, SimpleViewHolder> {

    private Context context;
    protected List<VipEquityBean.NewBooksBean> books;

    public VipNewBookAdapter(List<VipEquityBean.NewBooksBean> data, Context context) {
        super(data);
        this.context = context;
        books = new ArrayList<>();
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the XML root are not applied.
        View view = View.inflate(context, R.layout.item_vip_newbook_layout, null);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, VipEquityBean.NewBooksBean bean, int position) {
        // A null bean skips binding, which leaves a recycled holder showing the previous book's
        // cover and title.
        if (bean != null) {
            ImageView iv = holder.getView(R.id.iv_book_image);
            // The same image resource is passed for both resource arguments.
            ImageLoader.displayWithPlaceholder(iv, bean.getImageUrl(), R.mipmap.ic_pic_bg, R.mipmap.ic_pic_bg);
            holder.setText2(R.id.tv_book_name, TextSpanUtils.isBlankString(bean.getTitle()) ? "" : bean.getTitle());
        }
    }
}
