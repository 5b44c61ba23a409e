/*
 * A fragment showing a paged list of vote records for one ticket type, monthly or recommend, with
 * pull-to-refresh and load-more. initViews reads the type, binds the views and listeners, resets
 * the page to 0 and asks VoteListPresenter for data. The presenter answers through
 * onRequestSuccess, onRequestError or onRequestCancel. showVoteList updates the remaining-ticket
 * header and either replaces the list on page 0 or appends to it on later pages. The page counter
 * is shared by refresh, load-more and the retry handlers, and an error steps it back so the same
 * page is requested again.
 */
package com.tortemex.fread.usercenter.view.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.view.refresh.MyRefreshAnimHeader;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.ScrollRecyclerView;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.VoteListAdapter;
import com.tortemex.fread.usercenter.model.VoteListsBean;
import com.tortemex.fread.usercenter.mvp.presenter.VoteListPresenter;
import com.tortemex.fread.usercenter.view.activity.VoteListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import mvp.Presenter;
import mvpview.VoteListView;

public class VoteListFragment extends BaseFragment implements VoteListView {
    /**
     * Type values passed to newInstance and to the presenter; they also choose the header texts,
     * colours and icon.
     */
    public static final int TYPE_MONTHLY = 0;
    public static final int TYPE_RECOMMEND = 1;
    /**
     * Stored with putSerializable as a boxed Integer, which getInt reads back.
     */
    private static final String KEY_TYPE = "key_type";

    private TextView remainTicketText;
    private ImageView remainTicketIcon;
    private LinearLayout noRecordLayout;

    private RecyclerView recyclerView;
    private VoteListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private MyRefreshAnimHeader refreshHeader;
    private EmptyLayout emptyLayout;
    private TextView noTicketDescText;
    private VoteListsBean voteList;
    private VoteListPresenter presenter;
    /**
     * Stays 0, meaning monthly, when the fragment has no arguments.
     */
    private int type;
    /**
     * Zero-based page index; page 0 replaces the list, and later pages append to it.
     */
    private int page = 0;

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{presenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote_list;
    }

    @Override
    protected void initPresenter() {
        // The presenter field is null until this runs; createPresenters returns whatever it holds
        // when it is called.
        presenter = new VoteListPresenter(this);
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(KEY_TYPE);
        }
        remainTicketText = rootView.findViewById(R.id.tv_remain_ticket);
        remainTicketIcon = rootView.findViewById(R.id.iv_remain_ticket);
        noRecordLayout = rootView.findViewById(R.id.ll_no_ticke_record);
        noTicketDescText = rootView.findViewById(R.id.tv_no_ticket_desc);
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshHeader = new MyRefreshAnimHeader(getActivity());
        refreshLayout.setRefreshHeader(refreshHeader);
        recyclerView = (ScrollRecyclerView) rootView.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; rows arrive through replaceData in showVoteList.
        adapter = new VoteListAdapter(null, activity);
        recyclerView.setAdapter(adapter);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        // The loading state stays until a response resets or replaces it.
        emptyLayout.showLoading();
        setListeners();
        page = 0;
        requestVoteList(type);
    }

    private void showVoteList(VoteListsBean lists) {
        emptyLayout.reset();
        noRecordLayout.setVisibility(View.GONE);
        this.voteList = lists;
        // A null response still clears the loading and no-record states before returning.
        if (voteList == null) {
            return;
        }
        if (voteList.getUserInfo() != null) {
            String remainStr = getActivity().getString(R.string.fy_current_remain) + voteList.getUserInfo().getRemainVoteNum()
                    + getActivity().getString(R.string.fy_zhang) + ((type == TYPE_RECOMMEND) ? getActivity().getString(R.string.fy_string_recommend_vote) :
                    getActivity().getString(R.string.fy_string_monthly_vote));
            SpannableStringBuilder ssb = new SpannableStringBuilder(remainStr);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.75f);
            int length = 0;
            if (!TextUtils.isEmpty(voteList.getUserInfo().getRemainVoteNum() + "")) {
                length = (voteList.getUserInfo().getRemainVoteNum() + "").length();
            }
            // Enlarges the count, assuming the label before it is four characters long. For
            // example, 12 remaining tickets gives the span 4 to 6.
            ssb.setSpan(sizeSpan, 4, 4 + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Recommend tickets and monthly tickets get different highlight colours.
            int color = (type == TYPE_RECOMMEND) ? getActivity().getResources().getColor(R.color.color_FF3D3D) :
                    getActivity().getResources().getColor(R.color.color_FFCD5B);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            ssb.setSpan(foregroundColorSpan, 4, 4 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            remainTicketText.setText(ssb);
            ((VoteListActivity) getActivity()).setIntroduceUrl(voteList.getUserInfo().getVoteInstructionUrl());
        }
        // An empty page 0 shows the no-record view and turns off load-more. An empty later page
        // keeps the rows already shown, and setLoadFinished(false) marks that there is no more
        // data.
        if (lists.getVoteInfoList() == null || lists.getVoteInfoList().size() <= 0) {
            if (page == 0) {
                recyclerView.setVisibility(View.GONE);
                noRecordLayout.setVisibility(View.VISIBLE);
                noTicketDescText.setText((type == TYPE_RECOMMEND) ? getActivity().getString(R.string.fy_no_recommend_ticket_record)
                        : getActivity().getString(R.string.fy_no_monthly_ticket_record));
                refreshLayout.setEnableLoadMore(false);
            }
            setLoadFinished(false);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noRecordLayout.setVisibility(View.GONE);
            if (page == 0) {
                adapter.replaceData(lists.getVoteInfoList());
            } else {
                // Copies the current rows, then appends the new ones. For example, 20 rows plus a
                // page of 10 gives 30 rows passed to replaceData.
                List<VoteListsBean.VoteInfoListBean> combined = new ArrayList<>(adapter.getData());
                combined.addAll(lists.getVoteInfoList());
                adapter.replaceData(combined);
            }
            // Only a non-empty page turns load-more back on.
            refreshLayout.setEnableLoadMore(true);
        }
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object data, int position) {
                VoteListsBean.VoteInfoListBean bean = (VoteListsBean.VoteInfoListBean) data;
                // Single selection: only the tapped position is checked, every other row is
                // unchecked, and then the whole list is redrawn.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (position == i) {
                        adapter.getData().get(i).isChecked = true;
                    } else {
                        adapter.getData().get(i).isChecked = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always starts again from the first page.
                page = 0;
                requestVoteList(type);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is incremented before the request; onRequestError undoes it if the
                // request fails.
                page++;
                requestVoteList(type);
            }
        });
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the empty state shows loading again and reloads page 0.
                emptyLayout.showLoading();
                page = 0;
                requestVoteList(type);
            }
        });
        emptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                requestVoteList(type);
            }
        });
    }

    private void requestVoteList(int type) {
        // Every caller passes the type field, so the icon and the request always agree.
        remainTicketIcon.setBackgroundResource((this.type == TYPE_RECOMMEND) ? R.mipmap.ic_remain_recommend_ticket :
                R.mipmap.ic_remain_monthly_ticket);
        if (presenter != null) {
            presenter.requestVoteList(type, page);
        }
    }

    public static VoteListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TYPE, type);
        VoteListFragment fragment = new VoteListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Ends both the refresh and load-more animations; isSuccess false sets no-more-data, which
     * stays on until a later call passes true.
     */
    public void setLoadFinished(boolean isSuccess) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
            refreshLayout.setNoMoreData(!isSuccess);
        }
    }

    @Override
    public void onRequestError(String action, int code, String msg) {
        emptyLayout.showError();
        // Steps back a failed load-more so the next attempt asks for the same page; page 0 stays
        // at 0.
        if (page > 0) {
            page--;
        }
        setLoadFinished(false);
        emptyLayout.showError();
    }

    @Override
    public void onRequestCancel(String action) {
        // A cancelled request clears the empty state and stops the animations.
        emptyLayout.reset();
        setLoadFinished(false);
    }

    @Override
    public void onRequestSuccess(String action, Object data) {
        switch (action) {
            // setLoadFinished(true) runs before showVoteList, so an empty page can still switch
            // no-more-data on afterwards.
            case "ACTION_GET_VOTE_LIST":
                emptyLayout.reset();
                setLoadFinished(true);
                VoteListsBean voteLists = (VoteListsBean) data;
                if (voteLists != null) {
                    showVoteList(voteLists);
                }
                break;
        }
    }

    public void onActionFinished(String action, boolean isSuccess) {

    }
}
