/*
 * Lists voucher tickets in a RecyclerView and always appends one footer row that shows either a
 * loading indicator or an end-of-list view. The adapter reports one more item than it holds and
 * treats the last position as the footer. Every other row binds the ticket's fields, balance,
 * validity wording, used count and status icon. Callers feed items to the adapter, then call
 * notifyLoadMore to switch the footer state; this rebinds the footer and updates its two child
 * views.
 */
package com.tortemex.fread.usercenter.view.widget;

import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.view.base.MultiTypeAdapter;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.TickectInfo;

public class VoucherList extends RecyclerView {

    /**
     * The two view-type ids only need to differ from each other. The last position always gets
     * LOADING_TYPE.
     */
    private static final int ITEM_TYPE = 1;
    private static final int LOADING_TYPE = 153;

    // 加载更多视图
    private View loadingOverView;
    private View loadingView;

    /**
     * Starts as true, so the footer shows the loading indicator until notifyLoadMore(false) is
     * called.
     */
    private boolean loading = true;
    public int pageIndex = 0;

    public VoucherList(Context context) {
        this(context, null);
    }

    public VoucherList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(getContext()));
        initAdapter();
    }

    /**
     * Switches the footer between loading and finished. It is called from footer binding, after
     * loadingView and loadingOverView have been looked up.
     */
    private void updateLoadingView() {
        if (isLoading()) {
            loadingView.setVisibility(VISIBLE);
            loadingOverView.setVisibility(GONE);
        } else {
            loadingView.setVisibility(GONE);
            loadingOverView.setVisibility(VISIBLE);
        }
    }

    public void notifyLoadMore(boolean loading) {
        setLoading(loading);
        // The last adapter position is always the footer, so marking it changed rebinds the
        // footer, which runs updateLoadingView with the new flag.
        getAdapter().notifyItemChanged(getAdapter().getItemCount() - 1);
    }

    private MultiTypeAdapter adapter;
    private int voucherType;

    public void initAdapter() {
        adapter = new MultiTypeAdapter(getContext()) {
            @Override
            protected boolean isPlaceholder(int position) {
                // Lets the base adapter treat the footer position as a placeholder rather than a
                // data item.
                return getItemViewType(position) == LOADING_TYPE;
            }

            @Override
            public void initLayouts() {
                registerLayout(ITEM_TYPE, R.layout.voucher_item_layout);
                registerLayout(LOADING_TYPE, R.layout.fy_information_flow_loading_layout);
            }

            @Override
            public void onBindItem(RecyclerView.ViewHolder holder, Object item, int position, int viewType) {
                TickectInfo voucherDetailItem = (TickectInfo) item;
                if (viewType == ITEM_TYPE) {
                    TextView voucherBookBalance = holder.itemView.findViewById(R.id.voucher_book_balance);
                    TextView voucherUsability = holder.itemView.findViewById(R.id.voucher_usability);
                    TextView voucherPeriodOfValidity = holder.itemView.findViewById(R.id.voucher_period_of_validity);
                    voucherPeriodOfValidity.getPaint().setFakeBoldText(true);
                    TextView voucherRange = holder.itemView.findViewById(R.id.voucher_range);
                    TextView voucherChannel = holder.itemView.findViewById(R.id.voucher_channel);
                    TextView voucherTotalCount = holder.itemView.findViewById(R.id.voucher_total_count);
                    TextView voucherUsedCount = holder.itemView.findViewById(R.id.voucher_used_count);
                    ImageView voucherUsedStatus = holder.itemView.findViewById(R.id.voucher_used_status);
                    voucherUsability.setText(voucherDetailItem.getTicketUseStateStr());
                    voucherRange.setText(voucherDetailItem.getTicketUseWay());
                    voucherChannel.setText(voucherDetailItem.getTicketAttainReason());
                    // States 2 and 3 show the ticket's total count as the balance. All other
                    // states show the remaining count.
                    if (voucherDetailItem.getTicketUseState() == 2 || voucherDetailItem.getTicketUseState() == 3) {
                        voucherBookBalance.setText(voucherDetailItem.getTicketTotalCount() + "");
                    } else {
                        voucherBookBalance.setText(voucherDetailItem.getTicketCount() + "");
                    }
                    // Four fixed expiry phrases, in simplified and traditional characters, are
                    // shown alone in red. Any other value is shown in black after the localized
                    // validity prefix.
                    if ("即將過期".equals(voucherDetailItem.getTicketValidDate()) || "即将过期".equals(voucherDetailItem.getTicketValidDate()) || "今日过期".equals(voucherDetailItem.getTicketValidDate()) || "今日過期".equals(voucherDetailItem.getTicketValidDate())) {
                        voucherPeriodOfValidity.setTextColor(getResources().getColor(R.color.color_F85E5E));
                        voucherPeriodOfValidity.setText(voucherDetailItem.getTicketValidDate());
                    } else {
                        voucherPeriodOfValidity.setTextColor(getResources().getColor(R.color.black));
                        voucherPeriodOfValidity.setText(getResources().getString(R.string.fy_voucher_valid_date) + " " + voucherDetailItem.getTicketValidDate());
                    }
                    String totalCountStr = getResources().getString(R.string.fy_voucher_total_count) + "：" + voucherDetailItem.getTicketTotalCount() + getResources().getString(R.string.fy_voucher_name);
                    voucherTotalCount.setText(totalCountStr);
                    String ticketTotalCount = "";
                    // The used count is total minus remaining. For example, a total of 10 and a
                    // remaining count of 4 give "(", the used label, 6, the voucher name and ")".
                    // Nothing is shown when the remaining count is 0 or nothing has been used.
                    int voucherUsedCountNum = voucherDetailItem.getTicketTotalCount() - voucherDetailItem.getTicketCount();
                    if (voucherDetailItem.getTicketCount() > 0 && voucherUsedCountNum > 0) {
                        ticketTotalCount = "(" + getResources().getString(R.string.fy_voucher_used) + voucherUsedCountNum + getResources().getString(R.string.fy_voucher_name) + ")";
                    }
                    voucherUsedCount.setText(ticketTotalCount);
                    // State 2 shows the used-up icon and states 3 or 4 show the expired icon. Any
                    // other state hides the icon, which clears any icon left on a recycled row.
                    if (voucherDetailItem.getTicketUseState() == 2) {
                        voucherUsedStatus.setVisibility(VISIBLE);
                        voucherUsedStatus.setImageResource(R.mipmap.fy_voucher_use_up_icon);
                    } else if (voucherDetailItem.getTicketUseState() == 3 || voucherDetailItem.getTicketUseState() == 4) {
                        voucherUsedStatus.setVisibility(VISIBLE);
                        voucherUsedStatus.setImageResource(R.mipmap.fy_voucher_expire_icon);
                    } else {
                        voucherUsedStatus.setVisibility(GONE);
                    }
                } else if (viewType == LOADING_TYPE) {
                    // The footer views are looked up on each bind, so the fields point at the
                    // footer holder currently on screen.
                    loadingOverView = holder.itemView.findViewById(R.id.information_flow_loading_over);
                    loadingView = holder.itemView.findViewById(R.id.information_flow_loading_loading);
                    updateLoadingView();
                }
            }

            @Override
            public int getItemViewType(int position) {
                // With n items the count is n+1, so position n is the footer. With no items,
                // position 0 is the footer alone.
                return position == getItemCount() - 1 ? LOADING_TYPE : ITEM_TYPE;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
                // The alternate left background is set only when a holder is created. voucherType
                // must therefore be set before rows are first created for it to affect them.
                if (viewType == ITEM_TYPE && voucherType == 1) {
                    holder.itemView.findViewById(R.id.vouvher_item_left).setBackgroundResource(R.drawable.voucher_left_nouse_icon);
                }
                return holder;
            }

            @Override
            public int getItemCount() {
                return getItems().size() + 1;
            }
        };
        setAdapter(adapter);
    }

    @Override
    public MultiTypeAdapter getAdapter() {
        return adapter;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setVoucherType(int voucherType) {
        this.voucherType = voucherType;
    }
}
