/*
 * Renders up to eight payment plans as selectable cards and reports taps to a listener. Each bind
 * styles a card in one of three states: selected, available for the current payment method, or
 * disabled. A tap stores the row's position as selectedPosition, refreshes every row so the old
 * highlight is cleared, and then hands the position and plan to OnPayItemSelectListener. Changing
 * the method through setUseAliPay rebinds all rows, so availability follows the new choice.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.SimpleViewHolder;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.VipEquityBean;

import java.util.ArrayList;
import java.util.List;

public class VipPayAdapter extends BaseRefreshLayoutRecyclerViewAdapter<VipEquityBean.PayListBean, SimpleViewHolder> implements View.OnClickListener {

    /**
     * Chooses which pay flag decides availability: true checks getAliPay, false checks
     * getWechatPay.
     */
    private boolean useAliPay;
    private Context context;
    private OnPayItemSelectListener onPayItemSelectListener;
    private int chargeType;
    /**
     * Index of the highlighted card; it starts at 0, so the first plan is highlighted until
     * another is chosen.
     */
    private int selectedPosition;

    @Override
    public int getItemCount() {
        // Caps the list at eight cards, so a response with 10 plans shows only the first 8; null
        // data gives an empty list.
        return getData() == null ? 0 : ((getData().size() > 8) ? 8 : getData().size());
    }

    public interface OnPayItemSelectListener {
        void onPayItemSelected(int postion, VipEquityBean.PayListBean payBean);
    }

    protected List<VipEquityBean.PayListBean> items;

    public int getChargeType() {
        return chargeType;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isUseAliPay() {
        return useAliPay;
    }

    public VipPayAdapter(final List<VipEquityBean.PayListBean> list, Context context, boolean useAliPay) {
        super(list);
        this.context = context;
        this.items = new ArrayList<>();
        this.useAliPay = useAliPay;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final VipEquityBean.PayListBean payBean, int position) {

        TextView tv_pricey_original = holder.getView(R.id.tv_price_original);
        tv_pricey_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
        // INVISIBLE rather than GONE keeps the card's layout unchanged when the original price is
        // 0.
        tv_pricey_original.setVisibility(payBean.getPriceOrigin() == 0 ? View.INVISIBLE : View.VISIBLE);
        tv_pricey_original.setText(context.getString(R.string.RMB) + payBean.getPriceOrigin());

        LinearLayout mLl = holder.getView(R.id.ll_item);
        holder.setText2(R.id.tv_month, TextSpanUtils.isBlankString(payBean.getTitle()) ? context.getString(R.string.string_no_data) : payBean.getTitle());
        TextView tv_price = holder.getView(R.id.tv_price);
        SpannableStringBuilder span_price;
        span_price = new SpannableStringBuilder(context.getString(R.string.RMB) + (int) payBean.getPrice());
        // Shrinks only the first character, the start of the RMB prefix, to 75% of the text size;
        // the int cast above drops any fractional part of the price.
        span_price.setSpan(new RelativeSizeSpan(0.75f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_price.setText(span_price);

        TextView tv_give = holder.getView(R.id.tv_give);
        // A blank subtitle hides the badge, and the placeholder text is still set so the view
        // keeps nothing from a recycled row.
        tv_give.setVisibility(TextSpanUtils.isBlankString(payBean.getSubTitle()) ? View.INVISIBLE : View.VISIBLE);
        holder.setText2(R.id.tv_give, TextSpanUtils.isBlankString(payBean.getSubTitle()) ? context.getString(R.string.string_no_data) : payBean.getSubTitle());
        // Selection wins over availability, so the chosen card is highlighted even if the current
        // payment method would otherwise disable it.
        if (selectedPosition == position) {
            holder.setBackgroundRes(R.id.ll_item, R.drawable.shape_select_pay_list);
            mLl.setEnabled(true);
            holder.setTextColor2(R.id.tv_month, context.getResources().getColor(R.color.color_7D6399));
            holder.setTextColor2(R.id.tv_price, context.getResources().getColor(R.color.color_7D6399));
            holder.setBackgroundRes(R.id.tv_give, R.mipmap.ic_give_bg);
            holder.setTextColor2(R.id.tv_give, context.getResources().getColor(R.color.white));
        } else if ((useAliPay && payBean.getAliPay()) || (!useAliPay && payBean.getWechatPay())) {
            holder.setBackgroundRes(R.id.ll_item, R.drawable.shape_normal_pay_list);
            mLl.setEnabled(true);
            holder.setTextColor2(R.id.tv_month, context.getResources().getColor(R.color.color_7D6399));
            holder.setTextColor2(R.id.tv_price, context.getResources().getColor(R.color.color_7D6399));
            holder.setBackgroundRes(R.id.tv_give, R.mipmap.ic_give_bg);
            holder.setTextColor2(R.id.tv_give, context.getResources().getColor(R.color.white));
        } else {
            holder.setBackgroundRes(R.id.ll_item, R.drawable.shape_disable_pay_list);
            // A disabled row does not deliver clicks, so plans the current method cannot pay for
            // cannot be selected.
            mLl.setEnabled(false);
            holder.setTextColor2(R.id.tv_month, context.getResources().getColor(R.color.color_D8D0C3));
            holder.setTextColor2(R.id.tv_price, context.getResources().getColor(R.color.color_D8D0C3));
            holder.setBackgroundRes(R.id.tv_give, R.mipmap.ic_give_bg_disable);
            holder.setTextColor2(R.id.tv_give, context.getResources().getColor(R.color.color_FFDAD7));
        }
        // The tag carries the bound position so the shared onClick knows which plan was tapped.
        holder.getView(R.id.ll_item).setTag(position);
        holder.setViewOnClickListener(R.id.ll_item, this);
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.item_vip_pay, null);
        return new SimpleViewHolder(view);
    }

    public void setOnPayItemSelectListener(OnPayItemSelectListener onPayItemSelectListener) {
        this.onPayItemSelectListener = onPayItemSelectListener;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not refresh the list; call notifyDataSetChanged afterwards for the highlight to
        // move.
        this.selectedPosition = selectedPosition;
    }

    public void setUseAliPay(boolean useAliPay) {
        this.useAliPay = useAliPay;
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_item) {
            int position = (int) view.getTag();
            // With exactly one plan, taps are ignored: the selection stays where it is and the
            // listener is not called.
            if (getData().size() != 1) {
                selectedPosition = position;
                // A full refresh rebinds the previously selected card with its normal or disabled
                // style.
                notifyDataSetChanged();
                if (onPayItemSelectListener != null) {
                    onPayItemSelectListener.onPayItemSelected(position, getData().get(position));
                }
            }
        }
    }
}
