/*
 * A BottomDialogFragment with two swipeable vote tabs, recommendation and monthly, built from a
 * VotePagerAdapter and a MagicIndicator tab strip. initContent reads the tab index, VoteBean, book
 * id and refresh flag from the arguments, builds the tabs and pager, and opens the requested tab.
 * The close icon dismisses the dialog. The introduction text opens the vote instruction page when
 * user info is present and logs a click event in every case. A registered DismissListener is
 * notified from onDismiss and dropped in onDestroy.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.adapter.VotePagerAdapter;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.utils.TabIndicatorHelper;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.view.widget.BottomDialogFragment;
import com.tortemex.fread.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mvp.Presenter;
import net.lucode.hackware.magicindicator.MagicIndicator;
import statistics.EventStatistics;

public class VoteDialog extends BottomDialogFragment implements View.OnClickListener {
    public static final String KEY_BUNDLE = "key_bundle";
    public static final String KEY_POSITION="position";
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_IS_REFRESH = "is_refresh";

    /**
     * Pager positions; they match the order in which the two tab titles are added in initContent.
     */
    public static final int TAB_RECOMMEND = 0;
    public static final int TAB_MONTHLY = 1;

    private ViewPager viewPager;
    private MagicIndicator indicator;
    private ImageView closeButton;
    private TextView introduceView;

    private DismissListener dismissListener;
    VoteBean voteBean = null;
    String bookId = "";

    public VoteDialog(){}
    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_scene_detail_select_device;
    }

    @Override
    protected void initContent(View v, LayoutInflater inflater) {
        super.initContent(v, inflater);
        // Defaults used only when no arguments were supplied. When arguments exist, missing keys
        // fall back to Bundle defaults instead: tab 0, refresh false, and null for the bean and
        // book id.
        int currentPosition = TAB_RECOMMEND;
        boolean isRecommendRefrsh = true;
        if (getArguments() != null) {
            currentPosition = getArguments().getInt(KEY_POSITION);
            voteBean = (VoteBean) getArguments().getSerializable(KEY_BUNDLE);
            bookId = getArguments().getString(KEY_BOOK_ID);
            isRecommendRefrsh = getArguments().getBoolean(KEY_IS_REFRESH);
        }

        indicator = (MagicIndicator) v.findViewById(R.id.id_indicator);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        closeButton = (ImageView) v.findViewById(R.id.iv_close);
        introduceView = (TextView) v.findViewById(R.id.tv_troduce);

        // The title order here defines the pager positions, so TAB_RECOMMEND and TAB_MONTHLY must
        // stay in step with it.
        ArrayList<String> tabs = new ArrayList<String>();
        tabs.add(getActivity().getString(R.string.fy_string_recommend_vote));
        tabs.add(getActivity().getString(R.string.fy_string_monthly_vote));

        TabIndicatorHelper indicatorHelper = new TabIndicatorHelper();
        indicatorHelper.setupTabs(getActivity(), indicator, viewPager, tabs);
        VotePagerAdapter votePagerAdapter = new VotePagerAdapter(getChildFragmentManager(), getActivity(), tabs, voteBean, currentPosition, bookId, isRecommendRefrsh);
        viewPager.setAdapter(votePagerAdapter);
        // The tab is selected after the adapter is set, so the position from the arguments is
        // opened.
        viewPager.setCurrentItem(currentPosition);


        bindClickListeners();
    }



    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        introduceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id because this fragment is the single click listener for both the
        // close icon and the introduction text.
        if (v.getId() == R.id.iv_close){
            this.dismissDialog();
        }else if (v.getId() == R.id.tv_troduce){
            //打开投票介绍页
            if (voteBean != null && voteBean.getUserInfo() != null) {
                com.tortemex.fread.commonlib.external.AppConstants.openUrl(getActivity(), voteBean.getUserInfo().getVoteInstructionUrl(), "", AppConstants.defaultEntry);
            }
            // The click is recorded in both statistics channels even when no instruction page
            // could be opened. In the event context only book id and type carry values; url and
            // chapter are sent empty.
            StatisticsHelper.recordEvent(getActivity(),"IF_INTRODUCE_POP_TICKET_CLICK");
            Map<String, String> initContext = new HashMap<>();
            initContext.put("bookid", ""+bookId);
            initContext.put("url", "");
            initContext.put("chapter", "");
            initContext.put("type", "bookDetail");
            EventStatistics.reportEvent(getActivity(),"IF_INTRODUCE_POP_TICKET_CLICK",initContext);

        }
    }


    /**
     * 定义统一的dismiss 监听接口回调
     */
    public interface DismissListener {
        void onDismiss();

    }
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtils.info("onDestory","onDestory");
        if (dismissListener != null)
        {
            // With the reference dropped, a dismiss arriving after destruction no longer reaches
            // the listener.
            dismissListener = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null)
        {
            dismissListener.onDismiss();
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();
        LogUtils.info("onPause","onPause");
    }
    @Override
    public void onStop() {
        super.onStop();
        LogUtils.info("onStop","onStop");
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[0];
    }
}
