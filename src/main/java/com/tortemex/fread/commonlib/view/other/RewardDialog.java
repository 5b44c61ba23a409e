/*
 * Reward dialog for a book. It lists up to three top rewarders, the user's coin balance and up to
 * six reward tiers, and it either sends a reward request or sends the user to recharge. The
 * six-argument constructor stores its inputs and calls show() itself. onCreate then runs
 * initViews, which collects the widgets into parallel lists indexed by row (0 to 2) and by tier (0
 * to 5), and then refreshContent, which fills those lists from rewardInfo and preselects tier 0.
 * selectedIndex is shared by selectPayOption, onClick and submitReward, and -1 means no tier is
 * chosen. updatePayState both switches the recharge hint and reports whether the balance covers a
 * tier. A successful request posts a VoteSuccessEvent on the default EventBus before dismissing.
 */
package com.tortemex.fread.commonlib.view.other;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.AppContextHolder;
import callback.RequestCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.DecodeUtils;
import com.melrevia.common.utils.DimensionUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.VoteSuccessEvent;
import com.melrevia.common.view.circle.CircleImageView;
import com.tortemex.fread.framework.utils.ChargeDialogUtils;
import org.greenrobot.eventbus.EventBus;
import app.request.RewardPayRequest;
import app.router.RouterServices;
import statistics.EventStatistics;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 打赏dialog
 */
public class RewardDialog extends BaseDialog implements OnClickListener {

    /**
     * Set only by the six-argument constructor; the rest of the dialog uses it as context.
     */
    protected AppCompatActivity activity;
    protected RewardInfo rewardInfo;
    private String bookId;
    /**
     * Index into rewardPays. refreshContent resets it to -1 and then preselects, and submit is
     * refused while it is -1.
     */
    protected int selectedIndex = 0;

    protected TextView rechargeHintText;
    protected TextView submitButton;
    protected LinearLayout firstChargeLayout;

    /**
     * Filled from rewardInfo in refreshContent. The tier at position i is drawn in payMoneyTexts
     * and payLayouts at the same i.
     */
    protected List<RewardInfo.FYRewardPay> rewardPays;

    /**
     * These parallel lists are filled by initViews in slot order 1, 2, 3, so index i always refers
     * to the same rank row in each list.
     */
    private List<View> rankItemViews = new ArrayList<>();
    private List<RelativeLayout> headLayouts = new ArrayList<>();
    private List<ImageView> vipHeadBgs = new ArrayList<>();
    private List<CircleImageView> avatars = new ArrayList<>();
    private List<TextView> nameTexts = new ArrayList<>();
    private List<TextView> goldTexts = new ArrayList<>();
    private List<TextView> payMoneyTexts = new ArrayList<>();

    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;

    /**
     * Passed on in the VoteSuccessEvent posted after a successful reward.
     */
    private boolean fromVote;

    // 是否展示首充入口
    private boolean firstChargeEnabled;
    /**
     * 1 selects the reader event name for the first-charge click; any other value selects the
     * book-detail name.
     */
    private int source;

    public RewardDialog(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * show() is the last step, so every field must be assigned before it; onCreate, which runs
     * during show, reads them.
     */
    public RewardDialog(AppCompatActivity activity, RewardInfo rewardInfo, String bookId, boolean firstChargeEnabled, int source, boolean fromVote) {
        super(activity);
        this.activity = activity;
        this.rewardInfo = rewardInfo;
        this.bookId = bookId;
        this.fromVote = fromVote;
        this.firstChargeEnabled = firstChargeEnabled;
        this.source = source;

        show();
    }

    /**
     * Prefers the URL carried by rewardInfo. Otherwise it reads the stored value from the USERINFO
     * preferences and decodes it with DecodeUtils into UTF-8 text. If no value is stored, it
     * returns the empty default.
     */
    private String loadRechargeUrl() {
        String url = rewardInfo.getRechargeUrl();
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        url = AppContextHolder.context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE)
                .getString("rechargeUrlfy", "");
        if (url != null && url.length() > 0) {
            try {
                url = new String(DecodeUtils.decode(url), "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return url;
    }

    private TextView titleText;

    private RelativeLayout rankLayout1;
    private RelativeLayout rankLayout2;
    private RelativeLayout rankLayout3;

    private ImageView vipHeadBg1;
    private ImageView vipHeadBg2;
    private ImageView vipHeadBg3;

    private RelativeLayout headLayout1;
    private RelativeLayout headLayout2;
    private RelativeLayout headLayout3;

    private CircleImageView avatar1;
    private CircleImageView avatar2;
    private CircleImageView avatar3;

    private TextView nameText1;
    private TextView nameText2;
    private TextView nameText3;
    private TextView goldText1;
    private TextView goldText2;
    private TextView goldText3;

    private TextView accountText;
    private LinearLayout payLayout1;
    private LinearLayout payLayout2;
    private LinearLayout payLayout3;
    private LinearLayout payLayout4;
    private LinearLayout payLayout5;
    private LinearLayout payLayout6;
    private TextView payMoneyText1;
    private TextView payMoneyText2;
    private TextView payMoneyText3;
    private TextView payMoneyText4;
    private TextView payMoneyText5;
    private TextView payMoneyText6;

    private List<View> payLayouts;

    /**
     * Fills the rank rows, balance and tier labels from rewardInfo. If rewardInfo is missing, or
     * initViews has not built payLayouts yet, the dialog is dismissed.
     */
    private void refreshContent() {
        if (rewardInfo != null && payLayouts != null) {
            List<RewardInfo.FYUserInfo> fyUserInfoList = rewardInfo.getUserInfos();
            if (fyUserInfoList != null && fyUserInfoList.size() != 0) {
                titleText.setVisibility(View.VISIBLE);
                for (int i = 0; i < fyUserInfoList.size(); i++) {
                    // Only three rank slots exist, so a fourth or later rewarder is never drawn.
                    if (i > 2) {
                        break;
                    }
                    if (fyUserInfoList.get(i) != null) {
                        // The display name falls back from nickname to username to an empty
                        // string.
                        String nickName = TextUtils.isEmpty(fyUserInfoList.get(i).getNickname()) ? TextUtils.isEmpty(fyUserInfoList.get(i).getUsername()) ? "" : fyUserInfoList.get(i).getUsername() : fyUserInfoList.get(i).getNickname();
                        if (rankItemViews != null && rankItemViews.size() > 0 && rankItemViews.get(i) != null)
                            rankItemViews.get(i).setVisibility(View.VISIBLE);

                        if (nameTexts != null && nameTexts.size() > 0 && nameTexts.get(i) != null)
                            nameTexts.get(i).setText(nickName);

                        if (goldTexts != null && goldTexts.size() > 0 && goldTexts.get(i) != null)
                            goldTexts.get(i).setText(fyUserInfoList.get(i).getRewardMoney() + AppContextHolder.context.getString(R.string.fy_book_coin));

                        // Indices 0 to 2 are valid here because initViews added three avatars,
                        // head layouts and VIP backgrounds.
                        bindUserAvatar(fyUserInfoList.get(i), avatars.get(i), fyUserInfoList.get(i).getAvatarUrl(), headLayouts.get(i), vipHeadBgs.get(i));
                    } else {
                        // The first null entry ends the list, so rewarders after it are not shown
                        // even when they are non-null.
                        break;
                    }

                }
            } else {
                // With no rewarders, the title and all three rows are hidden.
                titleText.setVisibility(View.GONE);
                for (int i = 0; i < this.rankItemViews.size(); i++) {
                    this.rankItemViews.get(i).setVisibility(View.GONE);
                }
            }

            accountText.setText("" + rewardInfo.getAccount());

            rewardPays = rewardInfo.getRewardPays();

            if (rewardPays != null && rewardPays.size() != 0) {
                for (int i = 0; i < rewardPays.size(); i++) {
                    // Tiers past the sixth label are ignored, since only six tier views exist.
                    if (i < payMoneyTexts.size()) {
                        String moneyStr = rewardPays.get(i).getRewardMoney();
                        // Drops the coin-unit suffix and anything after it. For example, "100书币"
                        // becomes "100".
                        if (moneyStr.contains("书币")) {
                            moneyStr = moneyStr.substring(0, moneyStr.indexOf("书币"));
                        }
                        payMoneyTexts.get(i).setText(moneyStr);
                    }
                }
            }

            // Preselects the first tier, or leaves none selected when rewardPays is empty.
            selectedIndex = -1;
            selectPayOption(0);
        } else {
            dismiss();
        }
    }

    /**
     * Monthly members get a 25 dp avatar inside a visible VIP frame; everyone else gets a 30 dp
     * avatar with the frame hidden. The avatar is centered in its head layout either way.
     */
    private void bindUserAvatar(RewardInfo.FYUserInfo userInfo, CircleImageView userImage, String avatarUrl, RelativeLayout headLayout, ImageView vipHeadBg) {
        if (userInfo == null) {
            return;
        }

        int defaultAvatar;

        vipHeadBg.setVisibility(userInfo.getIsMonthly() ? View.VISIBLE : View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimensionUtils.dip2px(userImage.getContext(), userInfo.getIsMonthly() ? 25 : 30), DimensionUtils.dip2px(userImage.getContext(), userInfo.getIsMonthly() ? 25 : 30));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        userImage.setLayoutParams(layoutParams);

        vipHeadBg.setBackgroundResource(R.mipmap.ic_vip_have_headers_bg);

        // The default avatar depends on membership and sex. Sex 0 picks the man image, and any
        // other value picks the woman image.
        if (userInfo.getIsMonthly()) {
            defaultAvatar = userInfo.getSex() == 0 ? R.mipmap.ic_headers_default_vip_man :
                    R.mipmap.ic_headers_default_vip_woman;
        } else {
            defaultAvatar = userInfo.getSex() == 0 ? R.mipmap.ic_headers_default_man :
                    R.mipmap.ic_headers_default_woman;
        }

        userImage.setImageUrl(avatarUrl, defaultAvatar);
    }


    /**
     * index must be below six; an index with no tier in rewardPays is ignored. The chosen tier gets
     * red text and the pressed background, and every other tier is reset to grey.
     */
    private void selectPayOption(int index) {
        // If rewardPays is null, selectedIndex keeps its previous value; after refreshContent that
        // value is -1.
        if (rewardPays == null || index >= rewardPays.size()) {
            return;
        }
        selectedIndex = index;

        // The return value is ignored here; the call only updates the button text, the hint and
        // the first-charge entry for the chosen tier.
        updatePayState(rewardPays.get(index));

        for (int i = 0; i < payLayouts.size(); i++) {
            if (index == i) {
                payMoneyTexts.get(i).setTextColor(Color.parseColor("#f64344"));
                payLayouts.get(i).setBackgroundResource(R.drawable.fy_rewardpay_pressed_select);

            } else {
                payMoneyTexts.get(i).setTextColor(Color.parseColor("#444444"));
                payLayouts.get(i).setBackgroundResource(R.drawable.fy_rewardpay_default_select);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // The six tier layouts map in order to indices 0 to 5. An index with no matching tier is
        // ignored by selectPayOption.
        if (view.getId() == R.id.reward_pay_1) {
            selectPayOption(0);
        } else if (view.getId() == R.id.reward_pay_2) {
            selectPayOption(1);
        } else if (view.getId() == R.id.reward_pay_3) {
            selectPayOption(2);
        } else if (view.getId() == R.id.reward_pay_4) {
            selectPayOption(3);
        } else if (view.getId() == R.id.reward_pay_5) {
            selectPayOption(4);
        } else if (view.getId() == R.id.reward_pay_6) {
            selectPayOption(5);
        } else if (view.getId() == R.id.custom_submit_tv_btn) {
            if (selectedIndex == -1) {    // 没有选中的打赏档位
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_select_scroll), false);
            } else {
                submitReward();
            }
        } else if (view.getId() == R.id.ll_first_charge) {

            // The statistics events are sent only while first charge is enabled, but the recharge
            // page opens either way.
            if (firstChargeEnabled && rewardInfo != null) {
                Map<String, String> map = new HashMap<>();
                map.put("bookid", "" + bookId);
                map.put("url", "");
                map.put("chapter", TextUtils.isEmpty(rewardInfo.getCurrentChapterId()) ? "" : rewardInfo.getCurrentChapterId());
                map.put("type", "bookDetail");
                StatisticsHelper.onEvent(activity, source == 1 ? "IF_READE_REWARD_BUY_WELFARE"
                        : "IF_BOOK_DETAIL_BUY_WELFARE");
                EventStatistics.onEvent(this, source == 1 ? "IF_READE_REWARD_BUY_WELFARE"
                        : "IF_BOOK_DETAIL_BUY_WELFARE", map);
            }

            // markPendingShow and dismiss run only when a user-center service exists; without one
            // the click does nothing further.
            FYUCenterService ucenterService = RouterServices.getUCenterService();
            if (ucenterService != null) {
                ucenterService.openRechargeWithFinish(activity, true);
                ChargeDialogUtils.markPendingShow();
                dismiss();
            }

        }

        loadRechargeUrl();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must exist before initViews, and refreshContent must follow initViews,
        // because it writes into the lists initViews fills.
        setContentView(R.layout.fy_dialog_reward_layout);
        setCanceledOnTouchOutside(true);

        initViews();
        refreshContent();
        super.initContent(savedInstanceState);
    }


    /**
     * Each call appends to the view lists, and refreshContent and selectPayOption index into them
     * by position.
     */
    public void initViews() {

        titleText = findViewById(R.id.reward_top_title);

        rankLayout1 = findViewById(R.id.reward_list1);
        rankLayout2 = findViewById(R.id.reward_list2);
        rankLayout3 = findViewById(R.id.reward_list3);
        rankItemViews.add(rankLayout1);
        rankItemViews.add(rankLayout2);
        rankItemViews.add(rankLayout3);

        headLayout1 = findViewById(R.id.rl_head1);
        avatar1 = findViewById(R.id.reward_cover_iv1);
        avatar1.setImageResource(R.mipmap.reward_user_default);
        vipHeadBg1 =findViewById(R.id.iv_vip_head_bg1);

        headLayout2 = findViewById(R.id.rl_head2);
        avatar2 = findViewById(R.id.reward_cover_iv2);
        avatar2.setImageResource(R.mipmap.reward_user_default);
        vipHeadBg2 =findViewById(R.id.iv_vip_head_bg2);

        headLayout3 = findViewById(R.id.rl_head3);
        avatar3 = findViewById(R.id.reward_cover_iv3);
        avatar3.setImageResource(R.mipmap.reward_user_default);
        vipHeadBg3 =findViewById(R.id.iv_vip_head_bg3);

        headLayouts.add(headLayout1);
        headLayouts.add(headLayout2);
        headLayouts.add(headLayout3);

        vipHeadBgs.add(vipHeadBg1);
        vipHeadBgs.add(vipHeadBg2);
        vipHeadBgs.add(vipHeadBg3);

        avatars.add(avatar1);
        avatars.add(avatar2);
        avatars.add(avatar3);

        nameText1 = findViewById(R.id.reward_content_tv1);
        nameText2 = findViewById(R.id.reward_content_tv2);
        nameText3 = findViewById(R.id.reward_content_tv3);
        nameTexts.add(nameText1);
        nameTexts.add(nameText2);
        nameTexts.add(nameText3);

        goldText1 = findViewById(R.id.reward_gold_tv1);
        goldText2 = findViewById(R.id.reward_gold_tv2);
        goldText3 = findViewById(R.id.reward_gold_tv3);
        goldTexts.add(goldText1);
        goldTexts.add(goldText2);
        goldTexts.add(goldText3);

        accountText = findViewById(R.id.reward_pay_account);

        payLayout1 = findViewById(R.id.reward_pay_1);
        payLayout1.setOnClickListener(this);
        payLayout2 = findViewById(R.id.reward_pay_2);
        payLayout2.setOnClickListener(this);
        payLayout3 = findViewById(R.id.reward_pay_3);
        payLayout3.setOnClickListener(this);
        payLayout4 = findViewById(R.id.reward_pay_4);
        payLayout4.setOnClickListener(this);
        payLayout5 = findViewById(R.id.reward_pay_5);
        payLayout5.setOnClickListener(this);
        payLayout6 = findViewById(R.id.reward_pay_6);
        payLayout6.setOnClickListener(this);

        payMoneyText1 = findViewById(R.id.reward_pay_tv1);
        payMoneyText2 = findViewById(R.id.reward_pay_tv2);
        payMoneyText3 = findViewById(R.id.reward_pay_tv3);
        payMoneyText4 = findViewById(R.id.reward_pay_tv4);
        payMoneyText5 = findViewById(R.id.reward_pay_tv5);
        payMoneyText6 = findViewById(R.id.reward_pay_tv6);

        payMoneyTexts.add(payMoneyText1);
        payMoneyTexts.add(payMoneyText2);
        payMoneyTexts.add(payMoneyText3);
        payMoneyTexts.add(payMoneyText4);
        payMoneyTexts.add(payMoneyText5);
        payMoneyTexts.add(payMoneyText6);

        if (payLayouts == null) {
            payLayouts = new ArrayList<>();
        }

        payLayouts.add(payLayout1);
        payLayouts.add(payLayout2);
        payLayouts.add(payLayout3);
        payLayouts.add(payLayout4);
        payLayouts.add(payLayout5);
        payLayouts.add(payLayout6);

        rechargeHintText = findViewById(R.id.reward_tv3);
        submitButton = findViewById(R.id.reward_topay);

        firstChargeLayout = findViewById(R.id.ll_first_charge);
        // The first-charge entry and the submit button share onClick with the tier layouts.
        firstChargeLayout.setOnClickListener(this);

        findViewById(R.id.custom_submit_tv_btn).setOnClickListener(this);
    }

    protected void submitReward() {

        // The balance is checked again at submit time, so this also updates the hint for the
        // selected tier. The dialog closes on both success and failure of the request.
        if (updatePayState(rewardPays.get(selectedIndex))) {

            new RewardPayRequest(activity, bookId, rewardPays.get(selectedIndex).getRewardId(), new RequestCallback() {

                @Override
                public void onFailure(String errInfo) {
                    CommonUtils.showToast("" + errInfo, false);
                    dismiss();
                }

                @Override
                public void onSuccess(Object object) {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_reward_success), false);
                    // Listeners can tell from the fromVote flag whether this reward came from the
                    // vote path.
                    EventBus.getDefault().post(new VoteSuccessEvent(fromVote));
                    dismiss();
                }
            });

        } else {
            // Shown when updatePayState finds the balance below the tier price or the balance text
            // empty.
            CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_recharge_first), false);
        }
    }


    /**
     * 更新UI显示, 判断金币是否足够
     * @param rewardPay
     */
    protected boolean updatePayState(RewardInfo.FYRewardPay rewardPay) {

        // Drops the last two characters of the tier text and compares the result with the balance,
        // both parsed as int. For example, a balance of "150" with the tier "100书币" gives 150 >=
        // 100, so the hint hides and the method returns true. A balance of "50" shows the hint and
        // the first-charge entry and returns false. Integer.parseInt throws NumberFormatException
        // if either value is not plain digits.
        submitButton.setText(firstChargeEnabled ? activity.getString(R.string.fy_first_charge_gift) : activity.getString(R.string.fy_immediate_recharge));

        if (!TextUtils.isEmpty(rewardInfo.getAccount())) {
            String rechargeMoney = rewardPay.getRewardMoney().substring(0, rewardPay.getRewardMoney().length() - 2);
            int realRechargeMoney = Integer.parseInt(rewardInfo.getAccount());
            int needRechargeMoney = Integer.parseInt(rechargeMoney);
            if (realRechargeMoney >= needRechargeMoney) {
                rechargeHintText.setVisibility(View.GONE);
                // When the balance is enough, the first-charge entry stays visible only if first
                // charge is enabled; when it is short, the entry is always shown.
                firstChargeLayout.setVisibility(firstChargeEnabled ? View.VISIBLE : View.GONE);
                return true;
            } else {
                rechargeHintText.setVisibility(View.VISIBLE);
                firstChargeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            rechargeHintText.setVisibility(View.VISIBLE);
            firstChargeLayout.setVisibility(View.VISIBLE);
        }

        return false;
    }
}
