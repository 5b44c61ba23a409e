/*
 * Drives a membership screen that shows the user's membership header, purchase options,
 * privileges, new books and a rotating recommendation grid, all inside a pull-to-refresh scroll
 * view. Three presenters built in field initializers do the network work, and each reports back
 * through onRequestSuccess, onRequestError or onRequestCancel keyed by an action string, or
 * through the VipEquityView, VipPayView and VipActionView callbacks. The screen state lives in
 * shared fields: the chosen pay way, the renewing flag, the recommendation cursor and the cached
 * recommendation list. Reloads start from onResume, from a refresh pull, from the empty or error
 * layout, and from EventBus login and refresh events.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.base.DialogCancelCallback;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.VipEquityRefreshEvent;
import com.tortemex.fread.commonlib.view.refresh.MyRefreshAnimHeader;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.talnoria.tapRead.view.widget.GridSpacingItemDecoration;
import com.tortemex.fread.commonlib.view.widget.MeasureLinearLayout;
import com.tortemex.fread.commonlib.view.widget.ObservableScrollView;
import com.tortemex.fread.commonlib.view.widget.ScrollRecyclerView;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.VipNewBookAdapter;
import com.tortemex.fread.usercenter.adapter.VipPayAdapter;
import com.tortemex.fread.usercenter.adapter.VipPrivilegeAdapter;
import com.tortemex.fread.usercenter.adapter.VipRecommendAdapter;
import com.tortemex.fread.usercenter.model.ExchangeInfoBean;
import com.tortemex.fread.usercenter.model.GenerateOrderBean;
import com.tortemex.fread.usercenter.model.RecommendBean;
import com.tortemex.fread.usercenter.model.VipEquityBean;
import com.tortemex.fread.usercenter.mvp.presenter.ExchangeInfoPresenter;
import com.tortemex.fread.usercenter.mvp.presenter.GenerateOrderPresenter;
import com.tortemex.fread.usercenter.mvp.presenter.VipEquityPresenter;
import com.tortemex.fread.usercenter.view.dialog.ExchangeVipDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import contract.VipActionView;
import contract.VipEquityView;
import contract.VipPayView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.layout.OnRectChangedListener;

import mvp.Presenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.link.IntentNavigator;

import app.router.RouterServices;

import statistics.EventStatistics;

import display.DensityUtils;

/**
 * Acts as the view for all three presenters, as the pay adapter's selection listener and as the
 * exchange dialog's listener, so every result these objects return is routed to methods of this
 * one activity.
 */
public class VipEquityActivity extends BaseFragmentActivity implements
        VipEquityView,
        VipPayView,
        VipActionView,
        VipPayAdapter.OnPayItemSelectListener,
        ExchangeVipDialog.Listener {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_pay_wechat)
    ImageView mIvPayWechat;
    @BindView(R.id.iv_pay_ali)
    ImageView mIvPayAli;
    @BindView(R.id.scroll_view)
    ObservableScrollView mScrollView;
    @BindView(R.id.rl_privilege)
    RelativeLayout mRlPrivilege;
    @BindView(R.id.recycler_privilege)
    ScrollRecyclerView mRecyclerPrivilege;
    @BindView(R.id.recycler_pay)
    ScrollRecyclerView mRecyclerPay;
    @BindView(R.id.tv_vip_book)
    TextView mTvVipBook;
    @BindView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @BindView(R.id.iv_pay)
    TextView mIvPay;
    @BindView(R.id.tv_vip_audio)
    TextView mTvVipAudio;
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.rl_service_clause)
    RelativeLayout mRlServiceClause;
    /**
     * Created once in initPayList and then reused; showPayList replaces its data and selectPayWay
     * and updatePayWayView keep its pay way flag in step with isAliPaySelected.
     */
    private VipPayAdapter payAdapter;
    /**
     * True when mIvPayAli is the chosen pay way. It starts false, so mIvPayWechat is selected
     * until a tap or updatePayWayView changes it.
     */
    private boolean isAliPaySelected;
    private VipPrivilegeAdapter privilegeAdapter;
    /**
     * Last bean from ACTION_GET_VIP_EQUITY; the URL links read from it, and they do nothing while
     * it is still null.
     */
    private VipEquityBean vipEquity;
    /**
     * The three presenters are built during field initialization with this activity as their view,
     * so they exist before any lifecycle method runs and the null checks on them below never fail
     * in practice.
     */
    private VipEquityPresenter equityPresenter = new VipEquityPresenter(this);
    private GenerateOrderPresenter payPresenter = new GenerateOrderPresenter(this);
    private ExchangeInfoPresenter exchangePresenter = new ExchangeInfoPresenter(this);
    private MyRefreshAnimHeader refreshHeader;
    private CompoundButton.OnCheckedChangeListener renewalCheckListener;
    @BindView(R.id.cb_renewal)
    CheckBox mCbRenewal;
    @BindView(R.id.rl_automatic_renewal)
    RelativeLayout mRlAutomaticRenewal;
    @BindView(R.id.rl_automatic_renewal_desc)
    RelativeLayout mRlAutomaticRenewalDesc;
    @BindView(R.id.tv_renewal)
    TextView mTvRenewal;
    private ExchangeVipDialog exchangeDialog;
    /**
     * Set once by the renewal tap and passed to every later requestVipEquity call through
     * loadVipEquity, so it persists for the rest of the activity's life.
     */
    private boolean isRenewing;
    @BindView(R.id.ll_change_remommend)
    LinearLayout mLlChangeRemommend;
    @BindView(R.id.rl_vip_recommend)
    RelativeLayout mRlVipRecommend;
    @BindView(R.id.recycler_recommend)
    ScrollRecyclerView mRecyclerRecommend;
    @BindView(R.id.rl_head)
    RelativeLayout mRlHead;
    @BindView(R.id.iv_recommend_change)
    ImageView mIvRecommendChange;
    private VipRecommendAdapter recommendAdapter;
    /**
     * Paging cursor for recommendations; it starts empty, is updated by showRecommend, and is
     * reset to empty by hideRecommend only before the first batch arrives.
     */
    private String recommendCursor = "";
    private RotateAnimation changeAnimation;
    @BindView(R.id.ll_pay_way)
    LinearLayout mLlPayWay;
    @BindView(R.id.v_pay_line)
    View mVPayLine;
    @BindView(R.id.tv_can_save)
    TextView mTvCanSave;
    @BindView(R.id.vip_new_book_lay)
    LinearLayout mNewBookLay;
    @BindView(R.id.tv_renewal_desc)
    TextView mTvRenewalDesc;
    @BindView(R.id.recycler_new_book)
    ScrollRecyclerView mRecyclerNewBook;
    private VipNewBookAdapter newBookAdapter;
    @BindView(R.id.view_bg)
    MeasureLinearLayout mViewBg;
    @BindView(R.id.rl_cancel_automatic_monthly)
    RelativeLayout mRlCancelAutomaticMonthly;
    @BindView(R.id.iv_exchange_vip)
    ImageView mIvExchangeVip;
    @BindView(R.id.rl_top)
    RelativeLayout mRlTop;
    @BindView(R.id.rl_pay)
    RelativeLayout mRlPay;
    @BindView(R.id.tv_vip_name)
    TextView mTvVipName;
    @BindView(R.id.tv_vip_state)
    TextView mTvVipState;
    @BindView(R.id.iv_vip_head)
    ImageView mIvVipHead;
    @BindView(R.id.iv_vip_head_bg)
    ImageView mIvVipHeadBg;
    /**
     * Most recent batch from showRecommend, held back after the first load and applied only when
     * the change animation ends.
     */
    private List<RecommendBean.RecommendListBean> recommendList;
    /**
     * Stays true until the first batch is shown; while it is true, results appear at once, an
     * empty result hides the section, and errors make no toast.
     */
    private boolean isFirstRecommendLoad = true;
    /**
     * Set by the recommend request result; while it is true, the animation end keeps the old grid
     * instead of applying recommendList.
     */
    private boolean isRecommendLoadFailed = false;

    /**
     * Applies one coherent title bar look: background, title color, back icon and status bar.
     * darkText picks the black back icon and dark status bar font, which the white background
     * needs.
     */
    private void applyTitleStyle(int statusColor, int titleColor, boolean darkText) {
        mRlTitle.setBackgroundColor(statusColor);
        mTvTitle.setTextColor(titleColor);
        mIvBack.setImageResource(darkText ? R.mipmap.ic_back_black
                : R.mipmap.usercenter_back_white_bg);
        ImmersionBar.with(this)
                .statusBarColorInt(statusColor)
                .statusBarDarkFont(darkText, 0.2f)
                .fitsSystemWindows(false)
                .init();
    }

    /**
     * Ignores blank URLs so that missing links from the server open nothing, and otherwise opens
     * the page with an empty title and the default entry.
     */
    private void openUrl(String url) {
        if (!TextSpanUtils.isBlankString(url)) {
            AppConstants.openWebPage(this, "" + url,
                    "", AppConstants.defaultEntry);
        }
    }

    /**
     * Builds one reusable full turn around the icon's center (pivot 0.5, 0.5 relative to itself)
     * lasting 500 ms at constant speed, played once per tap.
     */
    private void initChangeAnimation() {
        changeAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        changeAnimation.setInterpolator(new LinearInterpolator());
        changeAnimation.setDuration(500);
        changeAnimation.setRepeatCount(0);
    }

    /**
     * The single entry point for loading screen data; it sends the current cursor and the renewing
     * flag, so a call after the renewal tap asks for the renewing variant.
     */
    private void loadVipEquity() {
        if (equityPresenter != null) equityPresenter.requestVipEquity(
                this,
                recommendCursor,
                isRenewing);
    }

    /**
     * Every reload path here first calls requestVipEquity(false) to reset the presenter's
     * initialized state, then loadVipEquity to fetch, and that order is kept in each listener.
     */
    private void initListeners() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (equityPresenter == null) return;
                requestVipEquity(false);
                loadVipEquity();
            }
        });
        // Fades the title bar over the first 120 px of scroll, from the dark header color to a
        // white bar with dark text.
        mScrollView.setScrollViewListener(new OnRectChangedListener() {
            @Override
            public void onRectChanged(int currentX, int currentY, int oldX, int oldY) {
                // At or above the top, the bar is fully the dark color and the title is white at
                // full alpha, matching the header behind it.
                if (currentY <= 0) {
                    int statusColor = Color.argb(255, 0x29, 0x2C, 0x36);
                    int titleColor = Color.argb(255, 0xff, 0xff, 0xff);
                    applyTitleStyle(statusColor, titleColor, false);
                } else if (currentY > 0 && currentY <= 120) {
                    // Alpha is linear in scroll; for example, currentY 60 gives delta 127.5, so
                    // the bar alpha becomes (int)(127.5) = 127 while the title alpha also becomes
                    // 127.
                    float delta = ((float) currentY / 120f) * 255f;
                    int statusColor = Color.argb((int) (255f - delta), 0x29, 0x2C, 0x36);
                    int titleColor = Color.argb((int) delta, 0xff, 0xff, 0xff);
                    applyTitleStyle(statusColor, titleColor, false);
                } else {
                    // Past 120 px the bar turns opaque white with a dark title, and darkText true
                    // switches the icon and status font so they stay visible on white.
                    int statusColor = Color.argb(255, 0xff, 0xff, 0xff);
                    int titleColor = Color.argb(255, 0x22, 0x29, 0x3E);
                    applyTitleStyle(statusColor, titleColor, true);
                }
            }
        });
        // The retry on the empty layout and the retry on the error layout behave the same: they
        // show loading first, then reload.
        mEmptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.showLoading();
                if (equityPresenter == null) return;
                requestVipEquity(false);
                loadVipEquity();
            }
        });
        mEmptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEmptyLayout.showLoading();
                if (equityPresenter == null) return;
                requestVipEquity(false);
                loadVipEquity();
            }
        });
        // Only forwards the user's choice to the presenter; setContinuouslyChecked also fires this
        // listener when the presenter sets the box in code.
        mCbRenewal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (equityPresenter != null) equityPresenter.onRenewalChecked(isChecked);
            }
        });
    }

    /**
     * Four columns with 11 dp spacing; the adapter starts with no data until showNewBooks fills
     * it.
     */
    private void initNewBookList() {

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerNewBook.setLayoutManager(layoutManager);
        mRecyclerNewBook.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dpToPx(this, 11), false));
        newBookAdapter = new VipNewBookAdapter(null, this);
        mRecyclerNewBook.setAdapter(newBookAdapter);
        // Logs the click under both statistics helpers, then opens the book detail page using the
        // tapped item's book id.
        newBookAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                HashMap<String, String> map = new HashMap<>();
                StatisticsHelper.onEvent(VipEquityActivity.this,
                        "IF_EQUITY_VIP_NEW_BOOK_CLICK");
                EventStatistics.onEvent(this,
                        "IF_EQUITY_VIP_NEW_BOOK_CLICK",
                        map);
                VipEquityBean.NewBooksBean bookBean = (VipEquityBean.NewBooksBean) data;
                IntentNavigator.openBookDetail(VipEquityActivity.this, bookBean.getBookId());
            }
        });
    }

    /**
     * Same four-column grid as the other lists; the adapter takes the current pay way at creation,
     * and later changes reach it through setUseAliPay.
     */
    private void initPayList() {

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerPay.setLayoutManager(layoutManager);
        mRecyclerPay.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dpToPx(this, 11), false));
        payAdapter = new VipPayAdapter(null, this, isAliPaySelected);
        payAdapter.setOnPayItemSelectListener(this);
        mRecyclerPay.setAdapter(payAdapter);
    }

    /**
     * A tap on any privilege item opens the same monthly privilege URL as a tap on the
     * rl_privilege header, whichever item was hit.
     */
    private void initPrivilegeList() {

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerPrivilege.setLayoutManager(layoutManager);
        mRecyclerPrivilege.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dpToPx(this, 11), false));
        privilegeAdapter = new VipPrivilegeAdapter(null, this);
        mRecyclerPrivilege.setAdapter(privilegeAdapter);
        privilegeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                HashMap<String, String> map = new HashMap<>();
                StatisticsHelper.onEvent(VipEquityActivity.this,
                        "IF_EQUITY_VIP_PRIVILEGE_CLICK");
                EventStatistics.onEvent(this,
                        "IF_EQUITY_VIP_PRIVILEGE_CLICK",
                        map);
                if (vipEquity != null) openUrl(vipEquity.getMonthlyPrivilege());
            }
        });
    }

    /**
     * Three columns with 22 dp spacing; a tap opens the item's scheme link and does nothing when
     * the item or its scheme is blank.
     */
    private void initRecommendList() {

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerRecommend.setLayoutManager(layoutManager);
        mRecyclerRecommend.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dpToPx(this, 22), false));
        recommendAdapter = new VipRecommendAdapter(null, this);
        mRecyclerRecommend.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                RecommendBean.RecommendListBean recommendListBean = (RecommendBean.RecommendListBean) data;
                if (recommendListBean != null && !TextSpanUtils.isBlankString(
                        recommendListBean.getScheme())) {
                    IntentNavigator.openLink(VipEquityActivity.this, recommendListBean.getScheme());
                }
            }
        });
    }

    /**
     * Must run before any presenter callback, because showPayList, showPrivileges, showNewBooks
     * and showRecommend dereference these adapters without null checks.
     */
    private void initRecyclerViews() {
        initPayList();
        initPrivilegeList();
        initNewBookList();
        initRecommendList();
    }

    /**
     * Draws the two pay way icons for one purchase option: mIvPayAli is enabled only when the
     * option allows it, and mIvPayWechat is always enabled.
     */
    private void updatePayWayView(VipEquityBean.PayListBean payBean) {

        if (payBean == null) return;
        // The disabled icon and the disabled background mark the first pay way as not offered for
        // this option.
        mIvPayAli.setImageResource(payBean.getAliPay() ? R.mipmap.ic_pay_ali
                : R.mipmap.ic_pay_ali_disable);
        mIvPayWechat.setImageResource(R.mipmap.ic_pay_wechat);
        mIvPayAli.setClickable(payBean.getAliPay());
        mIvPayWechat.setClickable(true);

        // When the selected pay way is unavailable, switch to the other one and redraw
        if (isAliPaySelected) {
            mIvPayAli.setBackgroundResource(payBean.getAliPay()
                    ? R.drawable.shape_select_pay_list
                    : R.drawable.shape_disable_pay_way);
            mIvPayWechat.setBackgroundResource(R.drawable.shape_normal_pay_way);
            // This recursion runs at most once more. For example, with the first pay way selected,
            // aliPay false and wechatPay true, the flag flips to false and the else branch then
            // sees wechatPay true and stops. When both are false, neither branch flips the flag.
            if (!payBean.getAliPay() && payBean.getWechatPay()) {
                mIvPayAli.setClickable(false);
                isAliPaySelected = !isAliPaySelected;
                payAdapter.setUseAliPay(isAliPaySelected);
                updatePayWayView(payBean);
            }
        } else {
            mIvPayAli.setBackgroundResource(payBean.getAliPay()
                    ? R.drawable.shape_normal_pay_way
                    : R.drawable.shape_disable_pay_way);
            mIvPayWechat.setBackgroundResource(R.drawable.shape_select_pay_list);
            // The mirror case: the second pay way is not offered but the first is, so selection
            // moves to the first and the view is redrawn once.
            if (!payBean.getWechatPay() && payBean.getAliPay()) {
                isAliPaySelected = !isAliPaySelected;
                payAdapter.setUseAliPay(isAliPaySelected);
                updatePayWayView(payBean);
            }
        }
    }

    /**
     * Keeps the three copies of the pay way choice in step (the field, the presenter and the
     * adapter), then swaps the selected and normal backgrounds between the two icons.
     */
    private void selectPayWay(boolean isAliPay) {
        isAliPaySelected = isAliPay;
        equityPresenter.onAutoRenewToggled(isAliPaySelected);
        payAdapter.setUseAliPay(isAliPaySelected);
        if (isAliPay) {
            mIvPayWechat.setBackgroundResource(R.drawable.shape_normal_pay_way);
            mIvPayAli.setBackgroundResource(R.drawable.shape_select_pay_list);
        } else  {
            mIvPayWechat.setBackgroundResource(R.drawable.shape_select_pay_list);
            mIvPayAli.setBackgroundResource(R.drawable.shape_normal_pay_way);
        }
    }

    /**
     * Spins the change icon while a new batch loads; the grid swap is delayed to the animation end
     * so the old items stay until the spin finishes.
     */
    private void startRecommendChangeAnimation() {
        if (changeAnimation != null) {
            // A running spin is cancelled before restarting, and a fresh listener replaces the old
            // one so only one end handler applies the list.
            if (changeAnimation.hasStarted()) changeAnimation.cancel();
            changeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Disabling the change row during the 500 ms spin stops repeated taps from
                    // starting overlapping recommend requests.
                    mLlChangeRemommend.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.cancel();
                    // If the latest recommend request failed, or returned nothing, the current
                    // items stay on screen.
                    if (!isRecommendLoadFailed) {
                        if (recommendList != null && recommendList.size() > 0) {
                            recommendAdapter.replaceData(recommendList);
                        }
                    }
                    mLlChangeRemommend.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mIvRecommendChange.startAnimation(changeAnimation);
        }
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_equity;
    }

    /**
     * Hands all three presenters to the base activity, which is what lets them report back through
     * the onRequest callbacks below.
     */
    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{equityPresenter, payPresenter, exchangePresenter};
    }

    /**
     * Sets up the dark status bar and title, the custom refresh header and a loading state, then
     * the lists, the animation and the listeners; the first data request comes later from
     * onResume.
     */
    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy; the two @Subscribe handlers receive events only
        // between these calls.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_292C36).statusBarAlpha(0.0f)
                .statusBarDarkFont(false, 0.2f)
                .fitsSystemWindows(false)
                .init();
        mTvTitle.setText(getString(R.string.fy_vip));
        mTvRight.setVisibility(View.GONE);
        refreshHeader = new MyRefreshAnimHeader(this);
        mSmartRefreshLayout.setRefreshHeader(refreshHeader);
        mEmptyLayout.showLoading();
        initRecyclerViews();
        initChangeAnimation();
        initListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Closes a showing exchange dialog and drops EventBus and ImmersionBar state before the base
     * class tears down, so no event or dialog callback reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (exchangeDialog != null) exchangeDialog.dismissDialog();
        EventBus.getDefault().unregister(this);
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    /**
     * Only a cancelled exchange info request has cleanup: it closes the progress dialog opened by
     * the exchange tap.
     */
    @Override
    public void onRequestCancel(String action) {

        switch (action) {
            case "ACTION_POST_EXCHANGE_INFO":
                dismissDialog();
                break;
        }
    }

    /**
     * Dispatches on the action string set by whichever presenter finished; actions not listed here
     * are ignored.
     */
    @Override
    public void onRequestSuccess(String action, Object data) {

        switch (action) {
            // A returned order with a non-blank pay URL opens that URL as a web page.
            case "ACTION_POST_GENERATE_ORDER":
                GenerateOrderBean orderBean = (GenerateOrderBean) data;
                if (orderBean != null && !TextSpanUtils.isBlankString(orderBean.getPayUrl())) {
                    openUrl(orderBean.getPayUrl());
                }
                break;
            // Clears the loading or error overlay and caches the bean for the link taps; the
            // content itself is pushed through the view callbacks.
            case "ACTION_GET_VIP_EQUITY":
                if (mEmptyLayout != null) mEmptyLayout.reset();
                vipEquity = (VipEquityBean) data;
                break;
            case "ACTION_POST_EXCHANGE_INFO":
                // 显示弹窗
                dismissDialog();
                // When the exchange dialog is already showing, as after the refetch from onResume,
                // it is updated in place; otherwise a new one is built with the bean and the
                // presenter's renewal state as arguments.
                ExchangeInfoBean infoBean = (ExchangeInfoBean) data;
                if (infoBean != null) {
                    if (exchangeDialog != null && exchangeDialog.getDialog() != null
                            && exchangeDialog.getDialog().isShowing()) {
                        exchangeDialog.setExchangeData(infoBean, equityPresenter.isConsecutiveMonthly());
                    } else {
                        exchangeDialog = new ExchangeVipDialog();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_bundle", infoBean);
                        bundle.putBoolean("isrenewal", equityPresenter.isConsecutiveMonthly());
                        exchangeDialog.setArguments(bundle);
                        exchangeDialog.setListener(this);
                        exchangeDialog.show(getSupportFragmentManager(), "exchangeVip");
                    }
                }
                break;
            // Clears the failure flag so the next animation end applies the new batch.
            case "ACTION_GET_VIP_RECOMMEND":
                isRecommendLoadFailed = false;
                break;
        }
    }

    /**
     * An equity failure switches to the error layout, whose tap reloads. Exchange failures always
     * toast. Recommend failures toast only after the first batch, so a silent first failure leaves
     * the section as it is.
     */
    @Override
    public void onRequestError(String action, int errorCode, String errorMessage) {
        switch (action) {
            case "ACTION_GET_VIP_EQUITY":
                mEmptyLayout.showError();
                break;
            case "ACTION_GET_VIP_RECOMMEND":
                isRecommendLoadFailed = true;
                if (!isFirstRecommendLoad) ToastUtils.showToast(errorMessage);
                break;
            case "ACTION_POST_EXCHANGE_INFO":
                dismissDialog();
                ToastUtils.showToast(errorMessage);
                break;
        }
    }

    /**
     * Despite its name, it sends no request: it only passes the flag to the presenter's
     * setInitialized, and callers follow it with loadVipEquity when they want a fetch.
     */
    public void requestVipEquity(boolean isError) {
        if (equityPresenter != null) {
            equityPresenter.setInitialized(isError);
        }
    }

    /**
     * A login resets the presenter state so that the reload in the next onResume fetches data for
     * the new user; a logout does nothing here.
     */
    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        if (event.isLogin()) {
            requestVipEquity(false);
        }
    }

    /**
     * Reloads the screen data every time the activity returns to the foreground, including the
     * first start.
     */
    @Override
    protected void onResume() {

        super.onResume();
        loadVipEquity();
        // When the exchange dialog is still open, its data is fetched again; the result goes to
        // the update-in-place branch of onRequestSuccess.
        if (exchangeDialog != null && exchangeDialog.getDialog() != null
                && exchangeDialog.getDialog().isShowing()
                && exchangePresenter != null) {
            exchangePresenter.postExchangeInfo();
        }
    }


    /**
     * Every listed view id routes here, and the chain below picks the action; ids not matched in
     * the chain do nothing.
     */
    @OnClick({R.id.iv_back, R.id.iv_pay_wechat, R.id.iv_pay_ali,
            R.id.rl_privilege, R.id.tv_vip_book, R.id.tv_vip_audio,
            R.id.ll_change_remommend, R.id.rl_service_clause,
            R.id.rl_automatic_renewal, R.id.iv_pay, R.id.rl_top, R.id.tv_right,
            R.id.rl_cancel_automatic_monthly, R.id.iv_exchange_vip,
            R.id.tv_renewal, R.id.ll_vip_ticket})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_pay_wechat) {
            // Both pay way icons set the field and then go through selectPayWay, which informs the
            // presenter and the adapter.
            isAliPaySelected = false;
            selectPayWay(isAliPaySelected);
        } else if (view.getId() == R.id.iv_pay_ali) {
            isAliPaySelected = true;
            selectPayWay(isAliPaySelected);
        } else if (view.getId() == R.id.rl_privilege) {
            trackEvent("IF_EQUITY_VIP_PRIVILEGE_CLICK",
                    new HashMap<String, String>());
            if (vipEquity != null) openUrl(vipEquity.getMonthlyPrivilege());
        } else if (view.getId() == R.id.tv_vip_book) {
            trackEvent("IF_EQUITY_VIP_STACK_CLICK",
                    new HashMap<String, String>());
            RouterServices.getBookStoreService().openVipBookStore(this, true);
        } else if (view.getId() == R.id.tv_vip_audio) {
            RouterServices.getBookStoreService().openVipAudio(this);
        } else if (view.getId() == R.id.ll_change_remommend) {
            trackEvent("IF_EQUITY_CHANGE_CLICK",
                    new HashMap<String, String>());
            // The spin starts first and the request goes out right after, with the current cursor
            // so the next page is fetched.
            startRecommendChangeAnimation();
            if (equityPresenter != null) equityPresenter.requestRecommend(this, recommendCursor);
        } else if (view.getId() == R.id.rl_service_clause) {
            if (vipEquity != null) openUrl(vipEquity.getServiceClauseUrl());
        } else if (view.getId() == R.id.rl_automatic_renewal) {
            if (vipEquity != null) openUrl(vipEquity.getArgumentUrl());
        } else if (view.getId() == R.id.iv_pay) {
            // Pay and exchange go ahead only when openUserCenterForResult returns true; otherwise
            // that call handles the redirect itself.
            if (AppConstants.openUserCenterForResult(this)) {
                trackEvent("IF_EQUITY_PAY_CLICK",
                        new HashMap<String, String>());
                // A pay request is made only when the list has items and the item at the selected
                // position is non-null; its pay id is then handed to ShareHelper.
                if (payPresenter != null && payAdapter.getData() != null
                        && payAdapter.getData().size() > 0
                        && payAdapter.getItem(payAdapter.getSelectedPosition()) != null) {
                    ShareHelper.payWithWeixin(this, payAdapter.getItem(
                            payAdapter.getSelectedPosition()).getPayId());
                }
            }
        } else if (view.getId() == R.id.rl_top) {
            AppConstants.openUserCenterForResult(this);
        } else if (view.getId() == R.id.rl_cancel_automatic_monthly) {
            if (vipEquity != null) openUrl(vipEquity.getCancelConsecutiveUrl());
        } else if (view.getId() == R.id.iv_exchange_vip) {
            trackEvent("IF_EXCHANGE_VIP_CLICK",
                    new HashMap<String, String>());
            // The progress dialog opened here is closed by whichever exchange info callback
            // arrives, whether success, error or cancel, or by the user cancelling it.
            if (AppConstants.openUserCenterForResult(this)) {
                if (equityPresenter != null) {
                    showMessageDialog("getExchangeInfo", true, new DialogCancelCallback() {
                        @Override
                        public void cancel() {
                            dismissDialog();
                        }
                    });
                }
                if (exchangePresenter != null) exchangePresenter.postExchangeInfo();
            }
        } else if (view.getId() == R.id.tv_renewal) {
            trackEvent("IF_IMMEDIATELY_RENEWAL_CLICK",
                    new HashMap<String, String>());
            // Switches the screen into renewing mode: it hides the renewal button and enables pay,
            // and loadVipEquity sends isRenewing true on every later load.
            if (equityPresenter != null) {
                isRenewing = true;
                setRenewalVisible(false);
                equityPresenter.enablePayButton();
            }
        } else if (view.getId() == R.id.ll_vip_ticket) {
            // Opens the user's sign-in URL, or the fixed fallback page when the user info or its
            // URL is blank.
            if (AppConstants.openUserCenterForResult(this)) {
                String signUrl = "";
                UserInfo userInfo = new UserManager().getUserInfo();
                if (userInfo != null) signUrl = userInfo.getSignInUrl();
                AppConstants.openWebPage(this, TextSpanUtils.isBlankString(signUrl)
                        ? "https://res.app.example/android/checkin/" : signUrl,
                        "", AppConstants.defaultEntry);
            }
        }
    }

    /**
     * Also received from this activity's own onExchangeSuccess; it resets the presenter state, and
     * the fetch comes from loadVipEquity or the next onResume.
     */
    @Subscribe
    public void onEventMainThread(VipEquityRefreshEvent event) {
        requestVipEquity(false);
    }

    @Override
    public void onStateChanged(String key, boolean isAddOrder) {
    }

    /**
     * Order matters: the adapter's selection moves first, the presenter then updates the renew
     * state for the current pay way, and the pay way view is redrawn last, which may flip the pay
     * way if the new option does not support it.
     */
    @Override
    public void onPayItemSelected(int payIndex, VipEquityBean.PayListBean payBean) {
        payAdapter.setSelectedPosition(payIndex);
        // Passes isAliPaySelected as it is before updatePayWayView runs, so a pay way flipped by
        // that redraw reaches the presenter on a later selection.
        equityPresenter.updateRenewState(isAliPaySelected);
        updatePayWayView(payBean);
    }

    @Override
    public VipPayAdapter getPayAdapter() {
        return payAdapter;
    }

    /**
     * Always stores the cursor and list and shows the section, but puts the items on screen
     * directly only for the first batch; later batches wait for the change animation's end.
     */
    @Override
    public void showRecommend(List<RecommendBean.RecommendListBean> recommendList, String cursor) {
        this.recommendCursor = cursor;
        this.recommendList = recommendList;
        mRlVipRecommend.setVisibility(View.VISIBLE);
        mRecyclerRecommend.setVisibility(View.VISIBLE);
        if (isFirstRecommendLoad) {
            isFirstRecommendLoad = false;
            recommendAdapter.replaceData(recommendList);
        }
        finishRefresh(false);
    }

    /**
     * An empty result hides the section and resets the cursor only before the first batch; after
     * that, the grid keeps its current items.
     */
    @Override
    public void hideRecommend() {
        if (isFirstRecommendLoad) {
            recommendCursor = "";
            mRlVipRecommend.setVisibility(View.GONE);
            mRecyclerRecommend.setVisibility(View.GONE);
        }
        finishRefresh(false);
    }

    /**
     * Picks the placeholder avatar: type 3 with gender 0 gets the man icon, type 3 with any other
     * gender gets the woman icon, and every other type gets the default.
     */
    @Override
    public void showUserInfo(String iconUrl, String name, String desc, int type, int gender) {
        mTvVipName.setText(name);
        mTvVipState.setText(desc);
        ImageLoader.displayCircle(iconUrl, mIvVipHead, type == 3 ?
                (gender == 0 ? R.mipmap.ic_headers_vip_man : R.mipmap.ic_headers_vip_woman) : R.mipmap.ic_vip_default);
    }

    /**
     * Resizes the avatar for each membership mode; modes other than 0 to 3 leave the layout
     * unchanged.
     */
    @Override
    public void setVipState(int mode) {
        // Modes 0 and 1 use a 50 dp square head container whose avatar fills it, with no
        // background ring.
        if (mode == 0 || mode == 1) {
            mIvVipHeadBg.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(
                    this, 50), DensityUtils.dpToPx(this, 50));
            // setMargins takes raw pixels, so this 60 and the 60 and 10 in mode 3 do not scale
            // with screen density, unlike the dp sizes.
            params4.setMargins(60, 0, 0, 0);
            params4.addRule(RelativeLayout.CENTER_VERTICAL);
            mRlHead.setLayoutParams(params4);
            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mIvVipHead.setLayoutParams(params5);
        } else if (mode == 2) {
            mIvVipHeadBg.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(
                    this, 40), DensityUtils.dpToPx(this, 40));
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            mIvVipHead.setLayoutParams(params2);
        } else if (mode == 3) {
            mIvVipHeadBg.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(
                    this, 45), DensityUtils.dpToPx(this, 60));
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            mIvVipHead.setLayoutParams(params2);

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params3.setMargins(60, 0, 0, 10);
            mRlHead.setLayoutParams(params3);
        }
    }

    /**
     * The savings label is hidden when canSave is blank; the renewal description text is always
     * replaced.
     */
    @Override
    public void showPriceDesc(String canSave, String saveDesc) {
        mTvCanSave.setVisibility(TextSpanUtils.isBlankString(canSave) ? View.GONE : View.VISIBLE);
        mTvCanSave.setText(canSave + "");
        mTvRenewalDesc.setText(saveDesc);
    }

    /**
     * Fills the grid first, then shows the section, so it never appears with stale items.
     */
    @Override
    public void showNewBooks(List<VipEquityBean.NewBooksBean> newBooks) {
        newBookAdapter.replaceData(newBooks);
        mNewBookLay.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNewBooks() {
        mNewBookLay.setVisibility(View.GONE);
    }

    /**
     * Always ends both the refresh and load-more states as successful; isSuccess only sets
     * no-more-data, and with false, as both recommend callbacks pass, load-more is marked
     * finished.
     */
    public void finishRefresh(boolean isSuccess) {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh(true);
            mSmartRefreshLayout.finishLoadMore(true);
            mSmartRefreshLayout.setNoMoreData(!isSuccess);
        }
    }

    /**
     * Redraws the pay ways for the option at the adapter's current selection before the data swap,
     * so a kept selection index is checked against the new list.
     */
    @Override
    public void showPayList(List<VipEquityBean.PayListBean> payList) {
        if (payList.get(payAdapter.getSelectedPosition()) != null)
            updatePayWayView(payList.get(payAdapter.getSelectedPosition()));
        payAdapter.replaceData(payList);
    }

    @Override
    public void setRenewalVisible(boolean isVisible) {
        mTvRenewal.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setContinuouslyChecked(boolean isChecked) {
        mCbRenewal.setChecked(isChecked);
    }

    /**
     * Showing brings back the pay way row, the list, the divider and the pay bar; hiding goes
     * through hidePayList.
     */
    @Override
    public void setOpenVipVisible(boolean isVisible) {
        if (isVisible) {
            mLlPayWay.setVisibility(View.VISIBLE);
            mRecyclerPay.setVisibility(View.VISIBLE);
            mVPayLine.setVisibility(View.VISIBLE);
            mRlPay.setVisibility(View.VISIBLE);
        } else {
            hidePayList();
        }
    }

    /**
     * Shows the header and grid together and fills the grid; hidePrivileges hides the same two
     * views.
     */
    @Override
    public void showPrivileges(List<VipEquityBean.PrivilegeListBean> privilegeListBeanList) {
        mRlPrivilege.setVisibility(View.VISIBLE);
        mRecyclerPrivilege.setVisibility(View.VISIBLE);
        privilegeAdapter.replaceData(privilegeListBeanList);
    }

    @Override
    public void hidePrivileges() {
        mRlPrivilege.setVisibility(View.GONE);
        mRecyclerPrivilege.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        mEmptyLayout.showEmpty();
    }

    /**
     * Shared by setOpenVipVisible(false).
     */
    @Override
    public void hidePayList() {
        // Also hides the renewal description and the can-save label, which setOpenVipVisible(true) does
        // not show again.
        mLlPayWay.setVisibility(View.GONE);
        setRenewalTipVisible(false);
        mRecyclerPay.setVisibility(View.GONE);
        mVPayLine.setVisibility(View.GONE);
        mTvCanSave.setVisibility(View.GONE);
        mRlPay.setVisibility(View.GONE);
    }

    /**
     * Controls only the renewal description block; hidePayList calls it with false.
     */
    @Override
    public void setRenewalTipVisible(boolean isVisible) {
        mRlAutomaticRenewalDesc.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Every click event goes to both statistics helpers under the same id, with params sent only
     * to EventStatistics.
     */
    @Override
    public void trackEvent(String eventId, Map<String, String> params) {
        StatisticsHelper.onEvent(this, eventId);
        EventStatistics.onEvent(this, eventId, params);
    }

    @Override
    public String getDefaultUpperPriceDesc() {
        return getString(R.string.fy_can_save_money);
    }

    /**
     * Null-checked because the presenter may call this at a time when the bound view is not
     * available.
     */
    @Override
    public void setAutoRenewVisible(boolean isVisible) {
        if (mRlAutomaticRenewal != null) mRlAutomaticRenewal
                .setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the exchange entry icon whose tap starts the exchange info flow.
     */
    @Override
    public void setCoinSubVipVisible(boolean isVisible) {
        mIvExchangeVip.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Closes the progress dialog shown by onExchangeStart; any error message is left to the dialog
     * or the presenter.
     */
    @Override
    public void onExchangeFailed() {
        dismissDialog();
    }

    /**
     * Shows a cancellable progress dialog while the exchange runs; cancelling it only closes the
     * dialog.
     */
    @Override
    public void onExchangeStart() {
        showMessageDialog("exchangeVip", true, new DialogCancelCallback() {
            @Override
            public void cancel() {
                dismissDialog();
            }
        });
    }

    /**
     * Closes the progress dialog, then refreshes the screen to show the new membership.
     */
    @Override
    public void onExchangeSuccess() {
        dismissDialog();
        // Other subscribers receive this event, and so does this activity's own handler, which
        // resets the presenter before loadVipEquity fetches fresh data.
        EventBus.getDefault().post(new VipEquityRefreshEvent());
        loadVipEquity();
    }
}
