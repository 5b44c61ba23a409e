/*
 * Binds each pay option into a fixed-height row showing its title, its coin price, optional bonus
 * text and, when one exists, a struck-through old price.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevia.common.utils.DimensionUtils;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.SimpleViewHolder;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.ExchangeInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 *支付价格
 */
public class ExchangePayAdapter extends BaseRefreshLayoutRecyclerViewAdapter<ExchangeInfoBean.PayListBean, SimpleViewHolder> {
    private Context context;
    protected List<ExchangeInfoBean.PayListBean> payList;

    public ExchangePayAdapter(List<ExchangeInfoBean.PayListBean> data, Context context) {
        super(data);
        this.context = context;
        payList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // A null data list shows no rows instead of throwing.
        if (getData() == null) {
            return 0;
        }
        return getData().size();
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the layout params of the XML root, which is why each bind
        // sets them again.
        View view = View.inflate(context, R.layout.item_exchange_vip_pay, null);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, ExchangeInfoBean.PayListBean bean, int position) {
        RelativeLayout rl_item = holder.getView(R.id.ll_item);
        // Rows are full width and 55 dp tall; dpToPx converts for the screen density, for example
        // 165 px at density 3.
        rl_item.setLayoutParams(new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(context, 55.0))
        );
        TextView tv_price = holder.getView(R.id.tv_price);
        // setFlags replaces all existing paint flags with these two, giving strike-through plus
        // anti-aliasing.
        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        holder.setText2(R.id.tv_month, TextSpanUtils.isBlankString(bean.getTitle()) ? context.getString(R.string.string_no_data) : bean.getTitle());
        holder.setText2(R.id.tv_coin, bean.getPrice() + context.getString(R.string.fy_book_coin));//金币
        // 赠送金币
        holder.setText2(R.id.tv_give, !TextSpanUtils.isBlankString(bean.getSendTitle()) ? bean.getSendTitle() + "" : "");
        // tv_give is shown only for a non-blank sendTitle; otherwise it is GONE with empty text.
        int resId = !TextSpanUtils.isBlankString(bean.getSendTitle()) ? View.VISIBLE : View.GONE;
        holder.setViewVisible(R.id.tv_give, resId == View.VISIBLE);
        // The "0" fallback is never visible, because the next line hides the view when the old
        // price is blank.
        holder.setText2(R.id.tv_price, context.getString(R.string.RMB) + ((TextSpanUtils.isBlankString(bean.getOldPrice()) ? "0" : bean.getOldPrice())));
        holder.setViewVisible(R.id.tv_price, !TextSpanUtils.isBlankString(bean.getOldPrice()));
    }
}
