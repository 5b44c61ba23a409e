/*
 * Binds the views of a VIP equity screen onto fields of VipEquityActivity and sends clicks on
 * sixteen of those views to the activity's single onViewClicked method. The constructor looks up
 * each view by resource id under a source view, casts it to the field's type and stores it on the
 * activity. Each clickable view is also kept in this class so its listener can be removed later.
 * unbind must be called once, and it clears every activity field and every listener set here. A
 * required id missing from the layout makes the constructor throw at once, instead of leaving a
 * null field behind.
 */
package com.tortemex.fread.usercenter.view.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.MeasureLinearLayout;
import com.tortemex.fread.commonlib.view.widget.ObservableScrollView;
import com.tortemex.fread.commonlib.view.widget.ScrollRecyclerView;
import com.tortemex.fread.usercenter.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Holds the activity only from construction until unbind; a null target marks a cleared binding,
 * and unbind uses that to reject a second call.
 */
public class VipEquityActivity_ViewBinding implements Unbinder {
  private VipEquityActivity target;

  /**
   * Each of these View fields keeps one clickable view so unbind can detach the listener that
   * captures the activity. Each matches an activity field except vipTicketView, whose view has no
   * field on the activity.
   */
  private View backView;

  private View tvRightView;

  private View wechatPayView;

  private View aliPayView;

  private View privilegeView;

  private View vipBookView;

  private View vipAudioView;

  private View changeRecommendView;

  private View serviceClauseView;

  private View automaticRenewalView;

  private View payView;

  private View topView;

  private View cancelMonthlyView;

  private View exchangeVipView;

  private View renewalView;

  private View vipTicketView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set;
   * otherwise the required lookups below throw.
   */
  @UiThread
  public VipEquityActivity_ViewBinding(VipEquityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView call throws IllegalStateException, naming the field, when the id is
   * absent under source, and castView throws when the found view is of another class. A layout
   * change that drops or retypes one of these ids therefore fails here rather than later as a null
   * field.
   */
  @UiThread
  public VipEquityActivity_ViewBinding(final VipEquityActivity target, View source) {
    this.target = target;

    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    // Reused for each clickable view: it is looked up, cast into the activity field, saved in this
    // class and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener calls doClick only when no other debounced click is pending in the
    // same frame, so a rapid double tap on these views reaches onViewClicked once. Every listener
    // here calls that same method, which has to tell the views apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onViewClicked'");
    target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvVipHead = Utils.findRequiredViewAsType(source, R.id.iv_vip_head, "field 'mIvVipHead'", ImageView.class);
    target.mIvVipHeadBg = Utils.findRequiredViewAsType(source, R.id.iv_vip_head_bg, "field 'mIvVipHeadBg'", ImageView.class);
    target.mTvVipName = Utils.findRequiredViewAsType(source, R.id.tv_vip_name, "field 'mTvVipName'", TextView.class);
    target.mTvVipState = Utils.findRequiredViewAsType(source, R.id.tv_vip_state, "field 'mTvVipState'", TextView.class);
    // Bound as the library's ScrollRecyclerView, so the layout element at recycler_pay must be
    // that class or a subclass for the cast to pass.
    target.mRecyclerPay = Utils.findRequiredViewAsType(source, R.id.recycler_pay, "field 'mRecyclerPay'", ScrollRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_pay_wechat, "field 'mIvPayWechat' and method 'onViewClicked'");
    target.mIvPayWechat = Utils.castView(view, R.id.iv_pay_wechat, "field 'mIvPayWechat'", ImageView.class);
    wechatPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pay_ali, "field 'mIvPayAli' and method 'onViewClicked'");
    target.mIvPayAli = Utils.castView(view, R.id.iv_pay_ali, "field 'mIvPayAli'", ImageView.class);
    aliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlPayWay = Utils.findRequiredViewAsType(source, R.id.ll_pay_way, "field 'mLlPayWay'", LinearLayout.class);
    target.mRlAutomaticRenewalDesc = Utils.findRequiredViewAsType(source, R.id.rl_automatic_renewal_desc, "field 'mRlAutomaticRenewalDesc'", RelativeLayout.class);
    target.mCbRenewal = Utils.findRequiredViewAsType(source, R.id.cb_renewal, "field 'mCbRenewal'", CheckBox.class);
    target.mTvRenewalDesc = Utils.findRequiredViewAsType(source, R.id.tv_renewal_desc, "field 'mTvRenewalDesc'", TextView.class);
    target.mTvCanSave = Utils.findRequiredViewAsType(source, R.id.tv_can_save, "field 'mTvCanSave'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_privilege, "field 'mRlPrivilege' and method 'onViewClicked'");
    target.mRlPrivilege = Utils.castView(view, R.id.rl_privilege, "field 'mRlPrivilege'", RelativeLayout.class);
    privilegeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerPrivilege = Utils.findRequiredViewAsType(source, R.id.recycler_privilege, "field 'mRecyclerPrivilege'", ScrollRecyclerView.class);
    target.mRecyclerNewBook = Utils.findRequiredViewAsType(source, R.id.recycler_new_book, "field 'mRecyclerNewBook'", ScrollRecyclerView.class);
    target.mNewBookLay = Utils.findRequiredViewAsType(source, R.id.vip_new_book_lay, "field 'mNewBookLay'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_vip_book, "field 'mTvVipBook' and method 'onViewClicked'");
    target.mTvVipBook = Utils.castView(view, R.id.tv_vip_book, "field 'mTvVipBook'", TextView.class);
    vipBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vip_audio, "field 'mTvVipAudio' and method 'onViewClicked'");
    target.mTvVipAudio = Utils.castView(view, R.id.tv_vip_audio, "field 'mTvVipAudio'", TextView.class);
    vipAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerRecommend = Utils.findRequiredViewAsType(source, R.id.recycler_recommend, "field 'mRecyclerRecommend'", ScrollRecyclerView.class);
    target.mRlVipRecommend = Utils.findRequiredViewAsType(source, R.id.rl_vip_recommend, "field 'mRlVipRecommend'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_change_remommend, "field 'mLlChangeRemommend' and method 'onViewClicked'");
    target.mLlChangeRemommend = Utils.castView(view, R.id.ll_change_remommend, "field 'mLlChangeRemommend'", LinearLayout.class);
    changeRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_service_clause, "field 'mRlServiceClause' and method 'onViewClicked'");
    target.mRlServiceClause = Utils.castView(view, R.id.rl_service_clause, "field 'mRlServiceClause'", RelativeLayout.class);
    serviceClauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_automatic_renewal, "field 'mRlAutomaticRenewal' and method 'onViewClicked'");
    target.mRlAutomaticRenewal = Utils.castView(view, R.id.rl_automatic_renewal, "field 'mRlAutomaticRenewal'", RelativeLayout.class);
    automaticRenewalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ObservableScrollView.class);
    target.mViewBg = Utils.findRequiredViewAsType(source, R.id.view_bg, "field 'mViewBg'", MeasureLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_pay, "field 'mIvPay' and method 'onViewClicked'");
    // The field named mIvPay is looked up and cast as a TextView, so the layout's iv_pay element
    // must be a TextView or a subclass.
    target.mIvPay = Utils.castView(view, R.id.iv_pay, "field 'mIvPay'", TextView.class);
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlPay = Utils.findRequiredViewAsType(source, R.id.rl_pay, "field 'mRlPay'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_top, "field 'mRlTop' and method 'onViewClicked'");
    target.mRlTop = Utils.castView(view, R.id.rl_top, "field 'mRlTop'", RelativeLayout.class);
    topView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Taken as a plain View with no cast, so any view type at v_pay_line is accepted.
    target.mVPayLine = Utils.findRequiredView(source, R.id.v_pay_line, "field 'mVPayLine'");
    target.mIvRecommendChange = Utils.findRequiredViewAsType(source, R.id.iv_recommend_change, "field 'mIvRecommendChange'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_cancel_automatic_monthly, "field 'mRlCancelAutomaticMonthly' and method 'onViewClicked'");
    target.mRlCancelAutomaticMonthly = Utils.castView(view, R.id.rl_cancel_automatic_monthly, "field 'mRlCancelAutomaticMonthly'", RelativeLayout.class);
    cancelMonthlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'mRlHead'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_exchange_vip, "field 'mIvExchangeVip' and method 'onViewClicked'");
    target.mIvExchangeVip = Utils.castView(view, R.id.iv_exchange_vip, "field 'mIvExchangeVip'", ImageView.class);
    exchangeVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_renewal, "field 'mTvRenewal' and method 'onViewClicked'");
    target.mTvRenewal = Utils.castView(view, R.id.tv_renewal, "field 'mTvRenewal'", TextView.class);
    renewalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ll_vip_ticket is bound only for its click, and the activity has no field for it. The
    // description string names just the method, and unbind has no activity field to clear for it.
    view = Utils.findRequiredView(source, R.id.ll_vip_ticket, "method 'onViewClicked'");
    vipTicketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field set to null before anything else, so a second
    // unbind sees null and throws instead of clearing twice.
    VipEquityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the view hierarchy; activity code
    // that reads these fields after unbind gets null.
    target.mRlTitle = null;
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mIvVipHead = null;
    target.mIvVipHeadBg = null;
    target.mTvVipName = null;
    target.mTvVipState = null;
    target.mRecyclerPay = null;
    target.mIvPayWechat = null;
    target.mIvPayAli = null;
    target.mLlPayWay = null;
    target.mRlAutomaticRenewalDesc = null;
    target.mCbRenewal = null;
    target.mTvRenewalDesc = null;
    target.mTvCanSave = null;
    target.mRlPrivilege = null;
    target.mRecyclerPrivilege = null;
    target.mRecyclerNewBook = null;
    target.mNewBookLay = null;
    target.mTvVipBook = null;
    target.mTvVipAudio = null;
    target.mRecyclerRecommend = null;
    target.mRlVipRecommend = null;
    target.mLlChangeRemommend = null;
    target.mRlServiceClause = null;
    target.mRlAutomaticRenewal = null;
    target.mSmartRefreshLayout = null;
    target.mEmptyLayout = null;
    target.mScrollView = null;
    target.mViewBg = null;
    target.mIvPay = null;
    target.mRlPay = null;
    target.mRlTop = null;
    target.mVPayLine = null;
    target.mIvRecommendChange = null;
    target.mRlCancelAutomaticMonthly = null;
    target.mRlHead = null;
    target.mIvExchangeVip = null;
    target.mTvRenewal = null;

    // Listeners are removed because each anonymous listener holds target; left attached, they
    // would keep the activity reachable through its views. Each saved view reference is then
    // dropped as well.
    backView.setOnClickListener(null);
    backView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    wechatPayView.setOnClickListener(null);
    wechatPayView = null;
    aliPayView.setOnClickListener(null);
    aliPayView = null;
    privilegeView.setOnClickListener(null);
    privilegeView = null;
    vipBookView.setOnClickListener(null);
    vipBookView = null;
    vipAudioView.setOnClickListener(null);
    vipAudioView = null;
    changeRecommendView.setOnClickListener(null);
    changeRecommendView = null;
    serviceClauseView.setOnClickListener(null);
    serviceClauseView = null;
    automaticRenewalView.setOnClickListener(null);
    automaticRenewalView = null;
    payView.setOnClickListener(null);
    payView = null;
    topView.setOnClickListener(null);
    topView = null;
    cancelMonthlyView.setOnClickListener(null);
    cancelMonthlyView = null;
    exchangeVipView.setOnClickListener(null);
    exchangeVipView = null;
    renewalView.setOnClickListener(null);
    renewalView = null;
    // Cleared like the others even though no activity field was bound for this view.
    vipTicketView.setOnClickListener(null);
    vipTicketView = null;
  }
}
