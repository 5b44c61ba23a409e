/*
 * Backs a list of recharge price options and highlights the one whose price equals the selected
 * item's price. Callers set the list and the selected item through the setters. getView reuses
 * rows through a ViewHolder stored in each view's tag, then fills in the price, coin amount,
 * optional bonus and optional welfare label.
 */
package com.tortemex.fread.usercenter.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.fread.framework.utils.ResourceUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.RechargeInfoBean;

import java.util.List;

public class RechargePriceAdapter extends BaseAdapter {

    private List<RechargeInfoBean.PriceItem> priceItems;

    /**
     * Matching is by price string rather than identity, so every item that shares the selected
     * price is highlighted.
     */
    private RechargeInfoBean.PriceItem selectedItem;

    public void setSelectedItem(RechargeInfoBean.PriceItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setPriceItems(List<RechargeInfoBean.PriceItem> priceItems) {
        this.priceItems = priceItems;
    }

    @Override
    public int getCount() {
        return priceItems == null ? 0 : priceItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so AdapterView.getItemAtPosition also yields null for
        // this list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The view lookups run only when a row is first inflated; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.fy_user_adapter_recharge_price_item_layout, null);
            holder = new ViewHolder();
            holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item_view);
            holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
            holder.tvBookCurrency = (TextView) convertView.findViewById(R.id.tv_book_currency);
            holder.tvBookVoucher = (TextView) convertView.findViewById(R.id.tv_book_voucher);
            holder.tvWelfareDesc = (TextView) convertView.findViewById(R.id.tv_welfare_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RechargeInfoBean.PriceItem priceItem = priceItems.get(position);
        // A null entry returns the row as it is, so a recycled view keeps the previous item's
        // content.
        if (priceItem == null) {
            return convertView;
        }

        // 当前项是否被选中，选中控制背景和字体的显示
        if(selectedItem != null && selectedItem.getPrice() != null && selectedItem.getPrice().equals(priceItem.getPrice())) {
            holder.rlItem.setSelected(true);
            holder.tvBookVoucher.setTextColor(Color.parseColor("#FF3D3D"));
            holder.tvWelfareDesc.setBackgroundResource(R.mipmap.bg_pay_red_xxhdpi);
        }
        else {
            holder.rlItem.setSelected(false);
            holder.tvBookVoucher.setTextColor(Color.parseColor("#FF7B7B"));
            holder.tvWelfareDesc.setBackgroundResource(R.mipmap.bg_pay_pink_xxhdpi);
        }

        holder.tvPrice.setText(priceItem.getPrice() + ResourceUtils.getString(R.string.fy_yuan));
        holder.tvBookCurrency.setText(priceItem.getBookCurrency() + ResourceUtils.getString(R.string.fy_book_coin));
        // 赠送金币项是否存在（大于0），决定+金币项的显示
        holder.tvBookVoucher.setVisibility(TextFormatUtils.parseInteger(priceItem.getBookVoucher()) > 0 ? View.VISIBLE : View.GONE);
        holder.tvBookVoucher.setText("+" + priceItem.getBookVoucher() + ResourceUtils.getString(R.string.fy_book_scroll));

        // 充值特惠：（不为空）显示
        holder.tvWelfareDesc.setVisibility(TextFormatUtils.isBlank(priceItem.getRechargewelfare()) ? View.GONE : View.VISIBLE);
        holder.tvWelfareDesc.setText(priceItem.getRechargewelfare());
        
        return convertView;
    }

    public class ViewHolder {
        RelativeLayout rlItem;
        TextView tvPrice;
        TextView tvBookCurrency;
        TextView tvBookVoucher;
        TextView tvWelfareDesc;
    }
}
