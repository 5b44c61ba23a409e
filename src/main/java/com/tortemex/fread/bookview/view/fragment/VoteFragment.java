/*
 * Shows a two-column grid of voting options for one book and lets the user cast one vote. It works
 * in recommend-ticket mode when the type argument is 1 and in monthly-ticket mode when it is 0.
 * initViews reads the arguments packed by newInstance, builds the views, then passes the preloaded
 * VoteBean to showVoteState, which either shows the no-ticket panel or fills the grid via
 * updateVoteView. The current VoteBean, the selected option and the canVote flag are shared
 * fields: they are set when data is shown and on each item tap, and read by the click handler. A
 * vote goes through VoteTicketPresenter, and its result returns in showValue, which shows a toast
 * and posts a VoteSuccessEvent on the EventBus.
 */
package com.tortemex.fread.bookview.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.utils.DimensionUtils;
import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.adapter.VoteAdapter;
import com.tortemex.fread.bookstore.model.BookIBean;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.mvp.presenter.VotePresenter;
import com.tortemex.fread.bookview.mvp.presenter.VoteTicketPresenter;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.VoteSuccessEvent;
import com.talnoria.tapRead.view.widget.GridSpacingItemDecoration;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import contract.ActionView;
import contract.VoteView;
import com.tortemex.mvp.BasePresenter;
import statistics.EventStatistics;

/**
 * 投票页：推荐票 / 月票
 */
public class VoteFragment extends BaseFragment implements ActionView, VoteView, View.OnClickListener {
    private RecyclerView recyclerView;
    private Button voteButton;
    private TextView tvRemainVoteNum;
    private TextView tvNoRemainVoteNum;

    // 无票时
    private LinearLayout emptyLayout;
    private LinearLayout noTicketLayout;
    private TextView noTicketDescView;
    private TextView getTicketDescView;

    /**
     * votePresenter can deliver fresh data through showValue; postVotePresenter sends the selected
     * vote. Both are created in initPresenter.
     */
    private VotePresenter votePresenter;
    private VoteTicketPresenter postVotePresenter;
    private VoteAdapter voteAdapter;

    // 1推荐票， 0月票
    private int voteType;
    private String bookId;
    /**
     * Not used for display; it is copied into the VoteSuccessEvent after a successful vote.
     */
    private boolean isPostComment;

    /**
     * Bundle keys shared between newInstance and initViews; changing one side without the other
     * loses the argument.
     */
    private static final String KEY_BUNDLE = "key_bundle";
    private static final String KEY_TYPE = "key_type";
    public static final String BOOK_ID = "bookId";
    public static final String IS_POST_COMMENT = "is_post_comment";

    /**
     * Holds the latest data seen: set from the arguments in initViews and replaced on every
     * updateVoteView. Item taps and the instruction-link click read it.
     */
    private VoteBean voteBean;

    /**
     * The option the vote button will submit: the first list entry after updateVoteView, then
     * whatever item was last tapped.
     */
    private VoteBean.VoteInfoListBean selectedVoteInfo;
    /**
     * Starts false, so if updateVoteView never runs (empty or zero-ticket data) the vote button
     * does nothing.
     */
    private boolean canVote;
    private BookIBean bookInfo;

    /**
     * Refreshes the remaining-count text, selects and checks the first option of the list that
     * matches voteType, recomputes canVote for it and hands the list to the adapter. An empty or
     * null list shows the no-ticket panel instead. If user info is missing, the count shows 0 and
     * canVote and the button background keep their previous state.
     */
    private void updateVoteView(VoteBean voteBean) {
        this.voteBean = voteBean;
        //剩余票数
        tvRemainVoteNum.setText(new StringBuilder().append(voteType == 1 ? getActivity().getString(R.string.fy_remain_recommend_vote) : getActivity().getString(R.string.fy_remain_monthly_vote))
                .append(null != voteBean.getUserInfo() ? (voteType == 1 ? voteBean.getUserInfo().getRemainRecommendNum() : voteBean.getUserInfo().getRemainMonthNum()) : 0)
                .append(getActivity().getString(R.string.fy_zhang)).toString());
        // 无票
        tvNoRemainVoteNum.setText(voteType == 1 ? getActivity().getString(R.string.fy_no_remain_recommend_vote) : getActivity().getString(R.string.fy_no_remain_monthly_vote));
        //投推荐票
        if (voteType == 1) {
            if (voteBean.getRecommendList() != null && voteBean.getRecommendList().size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                voteBean.getRecommendList().get(0).setChecked(true);
                selectedVoteInfo = voteBean.getRecommendList().get(0);
                if (null != voteBean.getUserInfo()) {
                    int remainVote = voteBean.getUserInfo().getRemainRecommendNum();
                    // Voting needs at least one ticket and enough for the option's cost: with 3
                    // left, an option costing 5 gives false, one costing 1 gives true, and 0 left
                    // is always false.
                    canVote = !(voteBean.getRecommendList().get(0).getVoteNum() > remainVote || remainVote == 0);
                    tvNoRemainVoteNum.setVisibility(canVote ? View.INVISIBLE : View.VISIBLE);
                    voteButton.setBackgroundResource(canVote ? R.drawable.fy_book_chapter_red_bg_shape : R.drawable.fy_book_can_not_vote_bg);
                }
                // The adapter gets the same objects whose first item was just flagged checked, so
                // the grid draws that option as selected.
                voteAdapter.replaceData(voteBean.getRecommendList());
            } else {
                showEmpty(voteBean);
            }
        //投月票
        } else if (voteType == 0) {
            if (voteBean.getMonthList() != null && voteBean.getMonthList().size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                voteBean.getMonthList().get(0).setChecked(true);
                selectedVoteInfo = voteBean.getMonthList().get(0);
                if (null != voteBean.getUserInfo()) {
                    int remainVote = voteBean.getUserInfo().getRemainMonthNum();
                    canVote = !(voteBean.getMonthList().get(0).getVoteNum() > remainVote || remainVote == 0);
                    tvNoRemainVoteNum.setVisibility(canVote ? View.INVISIBLE : View.VISIBLE);
                    voteButton.setBackgroundResource(canVote ? R.drawable.fy_book_chapter_red_bg_shape : R.drawable.fy_book_can_not_vote_bg);
                }
                voteAdapter.replaceData(voteBean.getMonthList());

            } else {
                showEmpty(voteBean);
            }
        }
    }


    /**
     * Packs every input into the arguments Bundle, so the values are restored by initViews even
     * when the system recreates the fragment.
     */
    public static VoteFragment newInstance(int voteType, VoteBean VoteBean, String bookId, boolean isPostComment) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_BUNDLE, VoteBean);
        args.putInt(KEY_TYPE, voteType);
        args.putString(BOOK_ID, bookId);
        args.putBoolean(IS_POST_COMMENT, isPostComment);
        VoteFragment fragment = new VoteFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 展示投票状态，没票提示买票，有票展示可投票主窟
     */
    private void showVoteState(int voteType, VoteBean voteBean) {

        // Exposure event parameters; url and chapter are sent empty, and the event name depends on
        // the type: 1 means recommend, any other value means monthly.
        Map params = new HashMap<>();
        params.put("bookid", bookId);
        params.put("url", "");
        params.put("chapter", "");
        params.put("type", "bookDetail");
        if (voteType == 1) {
            EventStatistics.onEvent(this, "IF_RECOMMEND_TICKET_POP_EXPOSE", params);
        } else {
            EventStatistics.onEvent(this, "IF_MONTH_TICKET_POP_EXPOSE", params);
        }
        // The no-ticket panel is shown for null data, for missing user info, or for zero tickets
        // of the current type; only a positive count reaches updateVoteView.
        if (null == voteBean) {
            showEmpty(voteBean);
        } else {
            if (null == voteBean.getUserInfo()) {
                showEmpty(voteBean);
            } else {
                // 有票
                if (this.voteType == 1) { // 推荐票
                    if (voteBean.getUserInfo().getRemainRecommendNum() == 0) {
                        showEmpty(voteBean);
                    } else {
                        updateVoteView(voteBean);
                    }
                } else {
                    if (voteBean.getUserInfo().getRemainMonthNum() == 0) {
                        showEmpty(voteBean);
                    } else {
                        updateVoteView(voteBean);
                    }
                }
            }
        }
    }

    /**
     * The vote button and the no-ticket panel share this fragment's onClick, which tells them
     * apart by view id.
     */
    private void bindListeners() {
        voteButton.setOnClickListener(this);
        voteAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                VoteBean.VoteInfoListBean voteInfoListBean = (VoteBean.VoteInfoListBean) object;
                selectedVoteInfo = voteInfoListBean;
                // Recomputes canVote with the same rule as updateVoteView, but for the tapped
                // option's cost. With no data or no user info, selectedVoteInfo still changes
                // while canVote keeps its old value.
                if (null != voteInfoListBean && null != voteBean && null != voteBean.getUserInfo()) {
                    int remainVote = voteType == 1 ? voteBean.getUserInfo().getRemainRecommendNum() : voteBean.getUserInfo().getRemainMonthNum();
                    canVote = !(voteInfoListBean.getVoteNum() > remainVote || remainVote == 0);
                    tvNoRemainVoteNum.setVisibility(canVote ? View.INVISIBLE : View.VISIBLE);
                    voteButton.setBackgroundResource(canVote ? R.drawable.fy_book_chapter_red_bg_shape : R.drawable.fy_book_can_not_vote_bg);
                }
                // Unchecks every option except the tapped position so that only one stays
                // selected; notifyDataSetChanged then redraws the whole grid.
                for (int i = 0; i < voteAdapter.getData().size(); i++) {
                    voteAdapter.getData().get(i).setChecked(position == i);
                }
                voteAdapter.notifyDataSetChanged();
            }
        });
        noTicketLayout.setOnClickListener(this);
    }

    /**
     * Reveals the no-ticket panel and fills its two texts for the current type; it does not hide
     * the grid or change canVote.
     */
    @Override
    public void showEmpty(Object voteBean) {
        emptyLayout.setVisibility(View.VISIBLE);
        noTicketDescView.setText(voteType == 1 ? getActivity().getString(R.string.fy_no_recommend_ticked) : getActivity().getString(R.string.fy_no_monthly_ticked));
        getTicketDescView.setText(voteType == 1 ? getActivity().getString(R.string.fy_get_recommend_ticked) : getActivity().getString(R.string.fy_get_monthly_ticked));

    }

    /**
     * Returns the two presenters built in initPresenter; if this ran first, the array would hold
     * nulls.
     */
    @Override
    protected BasePresenter[] createPresenters() {
        return new BasePresenter[]{
                votePresenter,
                postVotePresenter
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote;

    }

    @Override
    protected void initPresenter() {
        votePresenter = new VotePresenter(this);
        postVotePresenter = new VoteTicketPresenter(this);
    }


    /**
     * Reads the arguments first, because voteType is needed both for the margins below and for the
     * adapter.
     */
    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        VoteBean voteBean = null;
        if (bundle != null) {
            voteType = bundle.getInt(KEY_TYPE);
            voteBean = (VoteBean) bundle.getSerializable(KEY_BUNDLE);
            bookId = bundle.getString(BOOK_ID);
            isPostComment = bundle.getBoolean(IS_POST_COMMENT);

        }
        this.voteBean = voteBean;
        tvRemainVoteNum = rootView.findViewById(R.id.tv_remain_vote_num);
        tvNoRemainVoteNum = rootView.findViewById(R.id.tv_no_remain_vote_num);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(tvNoRemainVoteNum.getLayoutParams()); //取控件当前的布局参数，setMargins四个属性分别为左上右下
        // Type-dependent spacing in dp: monthly mode uses 6 above and 22 below the no-ticket text,
        // recommend mode uses 0 and 15.
        linearParams.setMargins(0, DimensionUtils.dpToPx(getActivity(), voteType == 0 ? 6.0 : 0.0), 0, DimensionUtils.dpToPx(getActivity(), voteType == 0 ? 22.0 : 15.0));
        tvNoRemainVoteNum.setLayoutParams(linearParams);
        LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(tvRemainVoteNum.getLayoutParams()); //取控件当前的布局参数，setMargins四个属性分别为左上右下
        linearParams1.setMargins(0, DimensionUtils.dpToPx(getActivity(), voteType == 0 ? 20.0 : 15.0), 0, 0);
        tvRemainVoteNum.setLayoutParams(linearParams1);
        voteButton = rootView.findViewById(R.id.btn_vote);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; updateVoteView fills it later via replaceData.
        voteAdapter = new VoteAdapter(null, activity, voteType);
        recyclerView.setAdapter(voteAdapter);
        // Spacing of 15 dp is added between the cells of the two-column grid.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DimensionUtils.dpToPxInt(getActivity(), 15), false));
        LinearLayout.LayoutParams linearParamsVote = new LinearLayout.LayoutParams(recyclerView.getLayoutParams()); //取控件当前的布局参数，setMargins四个属性分别为左上右下
        // The grid gets 14 dp on each side and 4 dp below, plus 15 dp on top only in monthly mode.
        linearParamsVote.setMargins(DimensionUtils.dpToPx(getActivity(), 14.0), voteType == 0 ? DimensionUtils.dpToPx(getActivity(), 15.0) : 0, DimensionUtils.dpToPx(getActivity(), 14.0), DimensionUtils.dpToPx(getActivity(), 4.0));
        recyclerView.setLayoutParams(linearParamsVote);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        noTicketLayout = rootView.findViewById(R.id.ll_no_ticket);
        noTicketDescView = rootView.findViewById(R.id.tv_no_ticket_desc);
        getTicketDescView = rootView.findViewById(R.id.tv_get_ticket_desc);
        // Listeners and all views must exist before showVoteState, because it can call
        // updateVoteView or showEmpty. Both touch the views and the adapter.
        bindListeners();
        showVoteState(voteType, voteBean);
    }

    /**
     * Two clickable views are handled: the vote button posts the selected option, and the
     * no-ticket panel opens the vote instruction page.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_vote) {
            if (canVote) {
                // A selection without a non-blank vote id cannot be posted, so the tap is ignored.
                if (null == selectedVoteInfo || TextSpanUtils.isBlankString(selectedVoteInfo.getVoteId())) {
                    return;
                }
                postVotePresenter.postVoteTicket(bookId, selectedVoteInfo.getVoteId(), voteType);
            }
        } else if (v.getId() == R.id.ll_no_ticket) {
            // Opens the page only when the current data carries a non-blank instruction URL;
            // otherwise the tap does nothing.
            if(voteBean==null||voteBean.getUserInfo()==null||TextSpanUtils.isBlankString(voteBean.getUserInfo().getVoteInstructionUrl())){
                return;
            }
            AppConstants.openWebPage(getActivity(), voteBean.getUserInfo().getVoteInstructionUrl(),
                    "",
                    AppConstants.defaultEntry);
        }
    }

    /**
     * Results from both presenters arrive here, keyed by action name. Fresh vote data redraws the
     * view, and a posted vote gives a toast plus a broadcast event.
     */
    @Override
    public void showValue(String action, Object result) {
        switch (action) {
            case "ACTION_GET_VOTE": {
                VoteBean voteBean = (VoteBean) result;
                if (null != voteBean) {
                    updateVoteView(voteBean);
                }
                break;
            }
            case "ACTION_POST_VOTE_TICKET": {
                ToastUtils.showToast(getActivity().getString(R.string.fy_vote_success_toast));
                // Other screens listening on the EventBus learn of the vote; the event carries
                // isPostComment.
                EventBus.getDefault().post(new VoteSuccessEvent(isPostComment));
            }
            default:
                break;
        }
    }

    /**
     * Error results for a vote post are received here but change nothing on screen.
     */
    @Override
    public void showCodedMessage(String action, int state, String message) {
        switch (action) {
            case "ACTION_POST_VOTE_TICKET":
                break;
            default:
                break;
        }
    }

    /**
     * Plain messages from the presenters cause no visible change in this fragment.
     */
    @Override
    public void showMessage(String action) {

    }

    @Override
    public void showToggleMessage(String action, boolean hasError) {

    }


}
