/*
 * Shows the user center page: profile header, balances, reading time, sign-in status, red dots and
 * entries that open other screens. initViews binds the views, reads the switch settings stored in
 * preferences for the author, partner and novice entries, registers the click handler and fills
 * the page once. On each resume the user info is reloaded through UserSpaceTask when logged in,
 * and fetchUserInfo then copies the cached UserInfo into the shared userInfo field, posts
 * UpdateUserInfoEvent and redraws. EventBus registration runs from onCreate to onDestroy, so login
 * changes and browser exits can refresh the page.
 */
package com.tortemex.fread.usercenter.view;

import androidx.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.SwitchItemBean;
import com.tortemex.fread.commonlib.model.UpdateUserInfoEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.melrevia.common.view.circle.CircleImageView;
import com.tortemex.fread.framework.utils.ChargeDialogUtils;
import com.tortemex.fread.framework.utils.DateUtils2;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.common.CommonConstants;
import com.tortemex.fread.usercenter.utils.UserCenterNavigator;
import com.tortemex.fread.usercenter.view.activity.VoteListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.router.RouterServices;
import app.user.account.UserSpaceTask;
import callback.RequestCallback;
import statistics.EventStatistics;
import display.DensityUtils;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout headLayout;// 头像背景区域
    private CircleImageView headImage;
    private RelativeLayout userLayout;
    private TextView nickNameText;
    private TextView levelText;
    private TextView recommendNumText; // 推荐票
    private TextView monthlyTicketNumText; // 月票
    private TextView accountMoneyText;
    private TextView rechargeText;
    private TextView todayReadTimeText;
    private TextView totalReadTimeText;
    private TextView favoriteText;
    private TextView vipText;
    private TextView signStatusText;
    private TextView voucherPointText;
    private TextView spacePointText;
    private RelativeLayout vipLayout;
    private RelativeLayout noviceWelfareLayout;
    private ViewStub gameViewStub;
    private RelativeLayout gameLayout;
    private ImageView vipHeadBgImage;
    private RelativeLayout authorLayout;
    private TextView writerStatusText ;
    private RelativeLayout partnerLayout;
    private TextView partnerStatusText;
    /**
     * Latest snapshot from UserManager, replaced by each fetchUserInfo; null means the page shows
     * its logged-out state.
     */
    private UserInfo userInfo;

    /**
     * Base URLs taken from the switch configData in initViews; they stay null when the matching
     * entry is hidden.
     */
    private String authorUrl;
    private String partnerUrl;



    /**
     * Maps the isSignIn code to a label. "1" gives the make-up draw label with an arrow. "2" gives
     * the streak label without an arrow, so a signInNum of 7 reads "连签7天". Any other value, or a
     * null userInfo, gives the sign-in draw label with an arrow.
     */
    private void refreshSignStatus() {
        // setUserVisibleHint can run before initViews has bound the view, so an unbound label is
        // skipped.
        if (signStatusText == null) {
            return;
        }
        if (userInfo != null && "1".equals(userInfo.getIsSignIn())) {
            signStatusText.setText("补签抽奖");
            setSignArrowVisible(true);
        } else if (userInfo != null && "2".equals(userInfo.getIsSignIn())) {
            signStatusText.setText("连签" + userInfo.getSignInNum() + "天");
            setSignArrowVisible(false);
        } else {
            signStatusText.setText("签到抽奖");
            setSignArrowVisible(true);
        }
    }

    private String gameUrl;

    private void fetchUserInfo() {
        // A new UserManager is created on each call, and its getUserInfo supplies the cached user,
        // which may be null.
        UserManager userManager = new UserManager();
        userInfo = userManager.getUserInfo();
        // The event is posted before this page redraws, so other subscribers learn of the new data
        // whether or not this page then shows it.
        EventBus.getDefault().post(new UpdateUserInfoEvent());
        refreshView();
    }

    private void refreshView() {
        LogUtils.log("refreshView");

        // Runs whether or not the user is logged in, because the settings red dot does not depend
        // on login.
        refreshRedPoint();
        final boolean isLogin = AppConstants.isUserCenterReady();
        // The filled-in layout needs both login and a loaded user; a logged-in user whose info has
        // not arrived yet gets the placeholder layout.
        if (isLogin && userInfo != null) {
            // The VIP style is used only when getIsMonthly is exactly "1", and an empty sex falls
            // back to "0", the male default avatar.
            loadHeadImage(userInfo.getAvatarUrl() , !TextUtils.isEmpty(userInfo.getIsMonthly()) && userInfo.getIsMonthly().equals("1") , !TextUtils.isEmpty(userInfo.getSex()) ? userInfo.getSex() : "0");

            // Falls back to the username when the nickname is empty.
            nickNameText.setText(TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getUsername() : userInfo.getNickname());

            levelText.setText("Lv" + userInfo.getLevel());

            levelText.setVisibility(View.VISIBLE);

            // A blank ticket count shows as "0".
            recommendNumText.setText(TextFormatUtils.isBlank(userInfo.getRemainRecommendNum()) ? "0" : userInfo.getRemainRecommendNum());

            monthlyTicketNumText.setText(TextFormatUtils.isBlank(userInfo.getRemainMonthNum()) ? "0" : userInfo.getRemainMonthNum());

            accountMoneyText.setText(userInfo.getBalance() + AppContextHolder.context.getString(R.string.fy_book_coin)+"  "+userInfo.getScrolls() + AppContextHolder.context.getString(R.string.fy_book_scroll));

            rechargeText.setText(getString (userInfo.getIsFirstRecharge() == 1 ? R.string.fy_first_charge : R.string.fy_charge));

            // parseInt needs numeric strings; a null or non-numeric read time throws
            // NumberFormatException here.
            todayReadTimeText.setText(DateUtils2.formatDuration
                    (Integer.parseInt(userInfo.getTodayReadTime())));
            totalReadTimeText.setText(DateUtils2.formatDuration
                    (Integer.parseInt(userInfo.getReadTime())));
            favoriteText.setText(userInfo.getHistoryNum() + "本");

            // The expiry date is shown only for a monthly member who has an expiration time;
            // everyone else sees the prompt to become a VIP.
            if (!TextUtils.isEmpty(userInfo.isMonthly()) && userInfo.isMonthly().equals("1") && !TextUtils.isEmpty(userInfo.getExpirationTime())){
                vipText.setText(userInfo.getExpirationTime() + getActivity().getString(R.string.fy_vip_dated));
            }else {
                vipText.setText(getString(R.string.fy_change_vip));
            }

            if (userInfo.getBookTicketTips() != null && !"".equals(userInfo.getBookTicketTips())) {
                voucherPointText.setVisibility(View.VISIBLE);
                // The tab character is appended to the tip text.
                voucherPointText.setText(userInfo.getBookTicketTips() + "\t");
            } else {
                voucherPointText.setVisibility(View.GONE);
            }

            signStatusText.setVisibility(View.VISIBLE);

            refreshAuthorPartnerStatus();

        } else {
            // Placeholder state: the default male avatar without the VIP frame, zero balances and
            // counts, a hidden level and a hidden sign-in label.
            loadHeadImage("" , false , "0");
            nickNameText.setText("未登录");
            levelText.setText("1");
            levelText.setVisibility(View.GONE);

            accountMoneyText.setText("0" + "书币" + "  " + "0" + "书券");
            rechargeText.setText(getString(R.string.fy_first_charge));
            todayReadTimeText.setText( "0" + "分钟");
            totalReadTimeText.setText("0" + "分钟");
            favoriteText.setText("0" + "本");

            recommendNumText.setText("0");
            monthlyTicketNumText.setText("0");
            vipText.setText(getString(R.string.fy_change_vip));
            voucherPointText.setVisibility(View.GONE);
            signStatusText.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out the avatar for the VIP or the plain state. VIP: top margin 5dp, avatar 45x45dp
     * centred in the parent, VIP frame visible. Plain: top margin 19dp, avatar 60x60dp centred
     * horizontally, frame INVISIBLE, so it still keeps its space.
     */
    private void loadHeadImage(String avatarUrl , boolean isMonthly  , String sex){

        RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headLayoutParams.setMargins(DensityUtils.dip2px(getActivity() ,
                20) , DensityUtils.dip2px(getActivity() , isMonthly ? 5 : 19) , 0 , 0);
        headLayout.setLayoutParams(headLayoutParams);

        vipHeadBgImage.setVisibility(!isMonthly ? View.INVISIBLE : View.VISIBLE);

        RelativeLayout.LayoutParams circleHeadLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getActivity() , isMonthly ? 45 : 60)
                , DensityUtils.dip2px(getActivity() , !isMonthly ? 60 : 45));
        circleHeadLayoutParams.addRule(isMonthly ? RelativeLayout.CENTER_IN_PARENT : RelativeLayout.CENTER_HORIZONTAL);
        headImage.setLayoutParams(circleHeadLayoutParams);

        // Sex "1" picks a woman default image and any other value picks a man image, each in a VIP
        // or a plain version.
        int defaultLoadImgId = isMonthly ? (!TextUtils.isEmpty(sex) && sex.equals("1") ? R.mipmap.ic_usercenter_headers_default_vip_woman
                : R.mipmap.ic_usercenter_headers_default_vip_man) :
                (!TextUtils.isEmpty(sex) && sex.equals("1") ? R.mipmap.ic_usercenter_headers_default_woman : R.mipmap.ic_usercenter_headers_default_man);
        // With a URL, the default image id is passed along with it to setImageUrl; without one,
        // the default image is shown directly.
        if (!TextUtils.isEmpty(avatarUrl)){
            headImage.setImageUrl(avatarUrl ,  defaultLoadImgId);
        }else {
            headImage.setImageResource(defaultLoadImgId);
        }
        vipHeadBgImage.setBackgroundResource(R.mipmap.ic_vip_have_headers_bg);
    }

    private void setSignArrowVisible(boolean show) {
        if (show) {
            // setCompoundDrawables draws by the drawable's own bounds, so they are set to its
            // minimum size first; without bounds the arrow would not appear.
            Drawable drawable = getResources().getDrawable(R.drawable.set_point_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The arrow sits to the right of the text.
            signStatusText.setCompoundDrawables(null , null , drawable , null);
        } else {
            signStatusText.setCompoundDrawables(null , null , null , null);
        }
    }


    /**
     * Appended to the author or partner base URL when the user does not yet hold that role, so a
     * base of X becomes X/register.
     */
    public static final String REGISTER_PATH="/register";

    /**
     * Reports the event to both statistics services.
     */
    private void reportEvent(Context context, String eventId) {
        StatisticsHelper.onEvent(context, eventId);
        // The second service gets an empty parameter map.
        EventStatistics.onEvent(context, eventId, new HashMap<>());
    }

    /**
     * Reports to both services. The second one gets a fixed map whose bookid, url and chapter are
     * empty and whose type is bookDetail.
     */
    private void reportBookDetailEvent(String eventId) {
        StatisticsHelper.onEvent(getActivity(), eventId);
        Map map = new HashMap<>();
        map.put("bookid", "");
        map.put("url", "");
        map.put("chapter", "");
        map.put("type", "bookDetail");
        EventStatistics.onEvent(getActivity(), eventId, map);
    }

    private void refreshNoviceWelfare() {
        // A missing or unparseable preference gives null, which hides the entry.
        SwitchItemBean newbie = FastJsonUtils.parseObject(PreferenceUtils.getString("key_newBieSwitchNameData"),
                SwitchItemBean.class);
        boolean showNewBie = newbie != null && newbie.getOpenStatus();
        // The novice entry shows only when its switch is open and the user is not logged in.
        if (showNewBie && !AppConstants.isUserCenterReady()) {
            noviceWelfareLayout.setVisibility(View.VISIBLE);
        } else {
            noviceWelfareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-zero author or partner flag hides the matching status label; a zero flag leaves the
     * label as it is.
     */
    private void refreshAuthorPartnerStatus(){
        LogUtils.trace();
        if (null == userInfo){
            return;
        }
        int author = userInfo.getAuthor() ;
        LogUtils.log("author:"+author);
        if(author != 0){
            writerStatusText.setVisibility(View.GONE);
        }
        int partner = userInfo.getPartner();
        LogUtils.log("partner:"+partner);
        if(partner != 0){
            partnerStatusText.setVisibility(View.GONE);
        }
    }

    private void refreshRedPoint() {
        // The sign-in label is refreshed only when logged in; refreshView hides it otherwise.
        if (AppConstants.isUserCenterReady()) {
            refreshSignStatus();
        }
        // An update is pending when a stored lastUpdateVersion exists and differs from the running
        // version name; an empty stored value never counts.
        boolean hasUpdate = (!TextUtils.isEmpty(PreferenceUtils.getString("lastUpdateVersion"))
                && !(CommonUtils.getVersionName().equals(PreferenceUtils.getString("lastUpdateVersion"))));// 是否有版本更新
        // The phone-bind dot applies until the user has clicked it, as recorded by
        // KeyBindPhoneRedPointClicked.
        boolean needBindPhone = ChargeDialogUtils.needsPhoneBind()
                && !PreferenceUtils.getBoolean("KeyBindPhoneRedPointClicked", false);
        if (!hasUpdate && !needBindPhone) {
            // INVISIBLE rather than GONE keeps the dot's space, so the layout does not shift when
            // it appears.
            spacePointText.setVisibility(View.INVISIBLE);
        } else {
            spacePointText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fy_home_user_fragment;
    }

    @Override
    protected void initViews() {

        headLayout = (RelativeLayout) rootView.findViewById(R.id.rl_heard_layout);
        headImage = (CircleImageView) rootView.findViewById(R.id.usercenter_head_iv);
        vipHeadBgImage = (ImageView) rootView.findViewById(R.id.iv_vip_head_bg);
        userLayout = (RelativeLayout) rootView.findViewById(R.id.user_layout);
        nickNameText = (TextView) rootView.findViewById(R.id.usercenter_nick);
        levelText = (TextView) rootView.findViewById(R.id.usercenter_level);
        recommendNumText = (TextView) rootView.findViewById(R.id.recommend_num); //推荐票
        monthlyTicketNumText = (TextView) rootView.findViewById(R.id.monthly_ticket_num);//月票
        accountMoneyText = (TextView) rootView.findViewById(R.id.tv_usercenter_account_money);
        rechargeText = (TextView) rootView.findViewById(R.id.tv_recharge);
        todayReadTimeText = (TextView) rootView.findViewById(R.id.usercenter_todayread_time);
        totalReadTimeText = (TextView) rootView.findViewById(R.id.usercenter_totalread_time);
        favoriteText = (TextView) rootView.findViewById(R.id.usercenter_myfavorite_tv);
        vipText = (TextView) rootView.findViewById(R.id.tv_vip_btn);
        vipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_vip);
        signStatusText = (TextView) rootView.findViewById(R.id.tv_sign_status);
        voucherPointText = (TextView) rootView.findViewById(R.id.voucher_point_tv);
        spacePointText = (TextView) rootView.findViewById(R.id.space_point_tv);
        // Starts hidden until refreshRedPoint decides otherwise.
        spacePointText.setVisibility(View.INVISIBLE);
        noviceWelfareLayout = (RelativeLayout) rootView.findViewById(R.id.rl_novice_welfare);
        gameViewStub = (ViewStub) rootView.findViewById(R.id.stub_rl_game);
        authorLayout = (RelativeLayout)rootView.findViewById(R.id.rl_author);
        partnerLayout = (RelativeLayout)rootView.findViewById(R.id.rl_partner);
        writerStatusText = (TextView)rootView.findViewById(R.id.tv_writer_status);
        partnerStatusText = (TextView)rootView.findViewById(R.id.tv_partner_status);

        //原创作者开关
        SwitchItemBean authorItemBean = FastJsonUtils.parseObject(PreferenceUtils.getString("key_authorOriginalSwitchNameData"), SwitchItemBean.class);
        if (null != authorItemBean) {
            boolean open = authorItemBean.getOpenStatus();
            if(!open){
                authorLayout.setVisibility(View.GONE);
            }else {
                String url = authorItemBean.getConfigData();
                if (!TextUtils.isEmpty(url)) {
                    authorUrl = url;
                    authorLayout.setVisibility(View.VISIBLE);
                }else{
                    authorLayout.setVisibility(View.GONE);
                }
            }
        } else {
            authorLayout.setVisibility(View.GONE);
        }

        //合作方开关
        SwitchItemBean partnerItemBean = FastJsonUtils.parseObject(PreferenceUtils.getString("key_partnerSwitchNameData"), SwitchItemBean.class);
        if (null != partnerItemBean) {
            boolean open = partnerItemBean.getOpenStatus();
            if(!open){
                partnerLayout.setVisibility(View.GONE);
            }else {
                String url = partnerItemBean.getConfigData();
                if (!TextUtils.isEmpty(url)) {
                    partnerUrl = url;
                    partnerLayout.setVisibility(View.VISIBLE);
                }else{
                    partnerLayout.setVisibility(View.GONE);
                }
            }
        } else {
            partnerLayout.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.usercenter_account_btn).setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_voucher_btn).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_sign_btn).setOnClickListener(this);
        rootView.findViewById(R.id.rl_exchange).setOnClickListener(this);
        rootView.findViewById(R.id.rl_novice_welfare).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_setting_btn).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_question_btn).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_connect_us_btn).setOnClickListener(this);
        rootView.findViewById(R.id.recommend_desc).setOnClickListener(this);
        rootView.findViewById(R.id.monthly_ticket_desc).setOnClickListener(this);
        rootView.findViewById(R.id.rl_author).setOnClickListener(this);
        rootView.findViewById(R.id.rl_partner).setOnClickListener(this);
        // Runs last, after all views are bound and listeners are set, because both methods write
        // to the bound views.
        refreshNoviceWelfare();
        refreshView();
    }

    @Override
    public void onClick(View view) {
        // Most branches continue only when openUserCenterForResult returns true for the current
        // activity. Some then also send a user with no loaded info to login.
        if (view.getId() == R.id.usercenter_account_btn) {
            if (AppConstants.openUserCenterForResult(getActivity())){
                if(userInfo == null){
                    UserCenterNavigator.openLogin(getActivity());
                    return ;
                }
                UserCenterNavigator.openMyAccount(getActivity());
            }
        } else if (view.getId() == R.id.tv_recharge) {
            // The first-charge flag is cleared on every tap, before the login check.
            PreferenceUtils.putBoolean("KeyFirstChargeClicked", false);
            if (AppConstants.openUserCenterForResult(getActivity())){
                if(userInfo == null){
                    UserCenterNavigator.openLogin(getActivity());
                    return ;
                }
                StatisticsHelper.onEvent(getActivity(), "IF_USERINFO_CHARGE_CLICK");
                UserCenterNavigator.openRecharge(getActivity());
            }

        } else if (view.getId() == R.id.usercenter_setting_btn) {
            StatisticsHelper.onEvent(getActivity(), "IF_USERINFO_SETTING_CLICK");
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (view.getId() == R.id.rl_vip) {
            // The VIP entry opens without any login check.
            PreferenceUtils.putBoolean("KeyFirstVipClicked", false);
            UserCenterNavigator.openVipEquity(getActivity());
        } else if (view.getId() == R.id.user_layout) {
            if (AppConstants.openUserCenterForResult(getActivity())){
                StatisticsHelper.onEvent(getActivity(), "IF_USERINFO_AVATAR_CLICK");
                startActivity(new Intent(getActivity(), UserCenterActivity.class));
            }
        } else if (view.getId() == R.id.usercenter_sign_btn) {
            if (AppConstants.openUserCenterForResult(getActivity())){
                StatisticsHelper.onEvent(getActivity(), "IF_USERINFO_MARK_CLICK");
                EventStatistics.onPageEvent(this, "IF_USERINFO_MARK_CLICK");
                // An empty URL is passed when no user info is loaded.
                AppConstants.openWebView(getActivity(),(userInfo == null ? "" : userInfo.getSignInUrl()), "",AppConstants.FROM_USER_CENTER);
            }
        } else if (view.getId() == R.id.usercenter_question_btn) {
            startActivity(new Intent(getActivity(), CommonQuestionActivity.class));
        } else if (view.getId() == R.id.usercenter_connect_us_btn) {
            if (AppConstants.openUserCenterForResult(getActivity())){
                StatisticsHelper.onEvent(getActivity(), "IF_USERINFO_SUGGEST_CLICK");
                UserManager userManager = new UserManager();
                // Reads a fresh UserInfo into a local variable that hides the field, so feedback
                // uses the latest cached username.
                UserInfo userInfo = userManager.getUserInfo();
                if(userInfo == null){
                    UserCenterNavigator.openLogin(getActivity());
                    return ;
                }
                String userNick = userInfo.getUsername();
                FeedbackAPI.setUserNick(userNick);
                FeedbackAPI.openFeedbackActivity();
            }
        } else if (view.getId() == R.id.usercenter_voucher_btn) {
            if (AppConstants.openUserCenterForResult(getActivity())){
                CommonConstants.openVoucherActivity(getActivity());
            }
        } else if (view.getId() == R.id.rl_novice_welfare) {
            StatisticsHelper.onEvent(getActivity(), "IF_USERINFO_NOVICE_WELFARE_CLICK");
            RouterServices.getAppService().refreshHome(getActivity());
        } else if (view.getId() == R.id.rl_exchange) {
            StatisticsHelper.onEvent(getActivity(), "IF_USERINFO_EXCHANGE_CLICK");
            // The exchange page opens without a login check.
            AppConstants.openWebView(getActivity(),"https://reader-api.example/android/contentcard","",AppConstants.FROM_USER_CENTER);
        } else if (view.getId() == R.id.recommend_desc) {
            if (AppConstants.openUserCenterForResult(getActivity())){
                reportEvent(getActivity(), "IF_RECOMMEND_TICKET_CLICK");
                UserCenterNavigator.openVoteList(getActivity(), VoteListActivity.TYPE_RECOMMEND);
            }
        } else if (view.getId() == R.id.monthly_ticket_desc) {
            if (AppConstants.openUserCenterForResult(getActivity())){
                reportEvent(getActivity(), "IF_MONTH_TICKE_CLICK");
                UserCenterNavigator.openVoteList(getActivity(), VoteListActivity.TYPE_MONTHLY);
            }

        } else if (view.getId() == R.id.rl_game) {
            // Acts only once gameUrl is non-empty.
            if (!TextUtils.isEmpty(gameUrl)) {
                reportBookDetailEvent("IF_USER_GAME_CLICK");
                AppConstants.openBrowser(getActivity(), gameUrl, AppConstants.RIGHT_BOOKSTORE_TAB, false);
            }
        } else if(view.getId() == R.id.rl_author ){

            if (AppConstants.openUserCenterForResult(getActivity())){
                if(userInfo == null){
                    UserCenterNavigator.openLogin(getActivity());
                    return ;
                }
                int isAuthor = userInfo.getAuthor();
                String uUrl = authorUrl;
                // A user who is not an author is sent to the registration path; for example,
                // authorUrl X with author 0 opens X/register.
                if(isAuthor == 0){
                    uUrl += REGISTER_PATH;
                }
                reportBookDetailEvent("IF_USRERINFO_AUTHOR_PLAFORM_CLICK");
                AppConstants.openWebPage(getActivity(), uUrl, AppConstants.FROM_USER_CENTER, false);
            }

        } else if(view.getId() == R.id.rl_partner ){
            if (AppConstants.openUserCenterForResult(getActivity())){
                if(userInfo == null){
                    UserCenterNavigator.openLogin(getActivity());
                    return ;
                }
                int isPartner = userInfo.getPartner();
                String pUrl = partnerUrl;
                // Same rule as the author branch, using the partner flag and partnerUrl.
                if(isPartner == 0){
                    pUrl += REGISTER_PATH;
                }
                reportBookDetailEvent("IF_USRERINFO_ORIGINAL_PLAN_CLICK");
                AppConstants.openWebPage(getActivity(), pUrl, AppConstants.FROM_USER_CENTER, false);
            }

        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy cover the whole fragment lifetime, so
        // both event handlers can fire even while the view is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        // Login state decides whether the novice entry is shown, so it is recomputed on every
        // login or logout.
        refreshNoviceWelfare();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pulls user data on every resume so that balances and sign-in status reflect actions
        // taken on other screens.
        reloadUserInfo();
        ChargeDialogUtils.showIfPending(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && AppConstants.isUserCenterReady()) {
            refreshSignStatus();
        }
        if(spacePointText != null){
            boolean hasUpdate = (!TextUtils.isEmpty(PreferenceUtils.getString("lastUpdateVersion"))
                    && !(CommonUtils
                    .getVersionName().
                            equals(PreferenceUtils.getString("lastUpdateVersion")))
            );// 是否有版本更新
            // The inverse of needBindPhone in refreshRedPoint, so the dot is visible when an
            // update is pending or the phone-bind dot has not been clicked, the same rule as
            // there.
            boolean hasBindPhone = (!ChargeDialogUtils.needsPhoneBind()
                    || PreferenceUtils.getBoolean("KeyBindPhoneRedPointClicked", false));

            if (hasUpdate || !hasBindPhone) {
                spacePointText.setVisibility(View.VISIBLE);
            } else {
                spacePointText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ExitBrowerEvent event) {
        // Returning from the browser can change balances or sign-in state, so the user data is
        // reloaded.
        reloadUserInfo();
    }

    private void reloadUserInfo(){
        if (AppConstants.isUserCenterReady()) {
            // Both callbacks call fetchUserInfo, so the page redraws from whatever UserManager
            // holds whether or not the request succeeded.
            new UserSpaceTask(getActivity(), new RequestCallback(){

                @Override
                public void onSuccess(Object object) {
                    fetchUserInfo();
                }

                @Override
                public void onFailure(String errorMessage) {
                    fetchUserInfo();
                }
            }) ;
        } else {
            // When not logged in there is nothing to request, and the page redraws straight into
            // its logged-out state.
            fetchUserInfo();
        }
    }
}
