/*
 * Binds vote options into a refreshable list. Each item shows a vote count with an enlarged number
 * and a checked or default background. getDataCount caps how many items appear, depending on the
 * layout type. onBindViewHolder builds the label text and passes a size factor to the row's
 * MeasureLinearLayout.
 */
package com.tortemex.fread.bookview.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.SimpleViewHolder;
import com.tortemex.fread.commonlib.view.widget.MeasureLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class VoteAdapter
        extends BaseRefreshLayoutRecyclerViewAdapter<VoteBean.VoteInfoListBean, SimpleViewHolder> {

    protected List<VoteBean.VoteInfoListBean> votes;
    private Context context;

    private int voteLayoutType;

    public VoteAdapter(List<VoteBean.VoteInfoListBean> votes, Context context
            , int voteLayoutType) {
        super(votes);
        this.context = context;
        // The constructor's list goes to the superclass constructor, and this field starts as a
        // separate empty list.
        this.votes = new ArrayList<>();
        this.voteLayoutType = voteLayoutType;
    }


    /**
     * Layout type 1 shows at most 4 items and any other type at most 2; shorter lists show every
     * item. For example, 6 items with type 1 gives 4, 1 item with type 0 gives 1, and a null or
     * empty list gives 0.
     */
    @Override
    public int getDataCount() {
        if (getData() != null && getData().size() > 0) {
            if (voteLayoutType == 1) {
                if (getData().size() > 3) {
                    return 4;
                }
            } else {
                if (getData().size() > 1) {
                    return 2;
                }
            }

            return getData().size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, VoteBean.VoteInfoListBean itemData, int itemPosition) {
        if (getData() == null || getData().size() <= 0) { //兼容判断
            return;
        }

        TextView tv_vote_num = (TextView) holder.getView(R.id.tv_vote_num);
        tv_vote_num.setTextColor(itemData.isChecked() ? context.getResources().getColor(R.color.color_FF3D3D) : context.getResources().getColor(R.color.color_22293E));
        String head;
        String tail;
        SpannableStringBuilder builder;
        // When the data has two or more items, its last item shows the remain-all string instead
        // of head, number and tail.
        if (itemPosition >= 1 && itemPosition == getData().size() - 1) {
            tail = context.getString(R.string.fy_vote_remain_all);
            builder = new SpannableStringBuilder(tail);
        } else {
            head = context.getString(R.string.fy_vote);
            tail = context.getString(R.string.fy_zhang);
            builder = new SpannableStringBuilder(head + itemData.getVoteNum() + tail);
        }

        // The prefix "" makes the string never empty, so voteNumSize is just the length of the
        // vote number's text, e.g. 150 gives 3.
        int voteNumSize = 0;
        if (!TextUtils.isEmpty("" + itemData.getVoteNum())) {
            voteNumSize = ("" + itemData.getVoteNum()).length();
        }
        RelativeSizeSpan nameSpan = new RelativeSizeSpan(1.5f);
        // The span starts at offset 1, right after a one-character head, and enlarges the number
        // 1.5 times, e.g. a count of 150 covers indexes 1 to 4. It is skipped for the last data
        // item, whose remain-all text carries no number.
        if (itemPosition < getData().size() - 1) {
            builder.setSpan(nameSpan, 1, 1 + voteNumSize, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv_vote_num.setText(builder);

        MeasureLinearLayout ll_root = (MeasureLinearLayout) holder.getView(R.id.ll_root);
        // Layout type 1 passes 0.36 and every other type passes 0.6.
        ll_root.setFatcor(voteLayoutType == 1 ? .36f : .6f);
        ll_root.setBackgroundResource(itemData.isChecked() ? R.drawable.shape_select_red
                : R.drawable.shape_select_default);
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_vote, null);
        return new SimpleViewHolder(itemView);
    }
}
