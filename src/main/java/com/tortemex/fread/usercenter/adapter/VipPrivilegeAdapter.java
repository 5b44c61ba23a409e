/*
 * Shows VIP privileges as a list with a title and a round icon for each entry, bound from the
 * VipEquityBean.PrivilegeListBean items passed to the base adapter.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrevia.common.view.circle.CircleImageView;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.SimpleViewHolder;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.VipEquityBean;

import java.util.ArrayList;
import java.util.List;

public class VipPrivilegeAdapter extends BaseRefreshLayoutRecyclerViewAdapter<VipEquityBean.PrivilegeListBean, SimpleViewHolder> {

    private Context context;

    protected List<VipEquityBean.PrivilegeListBean> items;

    public VipPrivilegeAdapter(final List<VipEquityBean.PrivilegeListBean> list, Context context) {
        super(list);
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, VipEquityBean.PrivilegeListBean item, int position) {
        // A null entry leaves the recycled row showing whatever it held before.
        if (item != null) {
            // Blank or null titles are replaced by the no-data string.
            holder.setText2(R.id.tv_title, TextSpanUtils.isBlankString(item.getTitle()) ? context.getString(R.string.string_no_data) : item.getTitle());

            CircleImageView iv_icon = holder.getView(R.id.iv_icon);
            // The same ic_pic_bg resource is passed for both fallback image arguments, so a
            // loading icon and a failed one look alike.
            ImageLoader.displayWithPlaceholder(iv_icon, item.getImageUrl(), R.mipmap.ic_pic_bg, R.mipmap.ic_pic_bg);
        }
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the item XML's root layout parameters are not
        // applied, and the RecyclerView supplies its defaults.
        View v = View.inflate(context, R.layout.item_vip_privilege, null);
        return new SimpleViewHolder(v);
    }

}
