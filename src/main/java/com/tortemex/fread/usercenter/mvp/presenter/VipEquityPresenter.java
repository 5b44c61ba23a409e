/*
 * Drives the VIP benefits screen: requestVipEquity fetches the benefits data and, on success,
 * showVipEquity redraws user info, the price text and the pay list each time. The recommendation
 * request, privileges, new books and the coin switch are filled only on the first load, while
 * initialized is false. On that first pass updatePayList holds one item whose month number is 30
 * aside as renewalItem and gives the rest to the adapter as otherPayList. The checkbox handlers
 * later swap fields between the item at the adapter's charge-type position and renewalItem, so the
 * two trade places in place. setInitialized resets this state, and cancel stops both pending
 * requests.
 */
package com.tortemex.fread.usercenter.mvp.presenter;

import requests.RecommendRequest;
import requests.VipEquityRequest;

import android.content.Context;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.model.SwitchItemBean;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.VipPayAdapter;
import com.tortemex.fread.usercenter.model.RecommendBean;
import com.tortemex.fread.usercenter.model.VipEquityBean;
import com.tortemex.mvp.BasePresenter;
import contract.VipEquityView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipEquityPresenter extends BasePresenter<VipEquityView> implements Cancelable {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_EMPTY = 3;

    /**
     * Replaced on every requestVipEquity call, so cancel reaches only the latest request.
     */
    private VipEquityRequest vipRequest;

    private RecommendRequest recommendRequest;

    /**
     * Handed to each request's startRequest together with its callback.
     */
    private com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider;

    /**
     * 是否初始化过页面内容
     */
    private boolean initialized = false;
    /**
     * 是否展示续费勾选框
     */
    private boolean showRenewal;
    /**
     * 是否未开通包月
     */
    private boolean notMonthly;
    /**
     * 续费商品项在商品列表中的位置
     */
    private int renewalIndex;
    /**
     * 是否连续包月
     */
    private boolean consecutiveMonthly;

    /**
     * 续费购买的商品信息
     */
    VipEquityBean.PayListBean renewalItem = null;

    /**
     * 支付商品列表
     */
    private List<VipEquityBean.PayListBean> payList;

    /**
     * 展示的支付商品列表（不含续费项）
     */
    private List<VipEquityBean.PayListBean> otherPayList;

    private List placeholderList = new ArrayList();

    public VipEquityPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * 交换商品信息
     *
     * @param dest 目标商品信息item
     * @param src  携带商品信息item
     */
    private void swapPayInfo(VipEquityBean.PayListBean dest, VipEquityBean.PayListBean src) {

        // The copy is taken first because dest's fields are overwritten before src gets them back;
        // boolean getters are turned into 1 or 0 because the setters take ints.
        VipEquityBean.PayListBean temp = copyPayInfo(dest);
        dest.setAliPay(src.getAliPay() ? 1 : 0);
        dest.setWechatPay(src.getWechatPay() ? 1 : 0);
        dest.setIsContinuously(src.getIsContinuously() ? 1 : 0);
        dest.setMonthNumber(src.getMonthNumber());
        dest.setPayId(src.getPayId());
        dest.setPrice(src.getPrice());
        dest.setPriceOrigin(src.getPriceOrigin());
        dest.setTitle(src.getTitle());
        dest.setSubTitle(src.getSubTitle());

        src.setAliPay(temp.getAliPay() ? 1 : 0);
        src.setWechatPay(temp.getWechatPay() ? 1 : 0);
        src.setIsContinuously(temp.getIsContinuously() ? 1 : 0);
        src.setMonthNumber(temp.getMonthNumber());
        src.setPayId(temp.getPayId());
        src.setPrice(temp.getPrice());
        src.setPriceOrigin(temp.getPriceOrigin());
        src.setTitle(temp.getTitle());
        src.setSubTitle(temp.getSubTitle());
    }

    /**
     * Runs on each successful load, but everything after updatePayList runs only while initialized
     * is false, so a refresh redraws only user info, price text and the pay list.
     */
    private void showVipEquity(Context context, VipEquityBean vipEquity, String bookId, boolean needRenewal) {

        if (!isViewAttached()) {
            return;
        }

        if (vipEquity == null) {
            getView().showEmpty();
            return;
        }

        // If even one of the three sections is present the page is drawn; a null user info is
        // handled further down as a logged-out, not-monthly user.
        if (vipEquity.getUserInfo() == null && vipEquity.getPayList() == null
                && vipEquity.getPrivilegeList() == null) {
            getView().showEmpty();
            return;
        }

        getView().onRequestSuccess("ACTION_GET_VIP_EQUITY", vipEquity);

        // Must run before updatePayList, because it sets notMonthly, which decides which 30-month
        // item is held aside as renewalItem.
        updateUserInfo(context, vipEquity.getUserInfo(), needRenewal);

        if (TextSpanUtils.isBlankString(vipEquity.getUpperPriceDesc())) {
            vipEquity.setUpperPriceDesc(getView().getDefaultUpperPriceDesc());
        }

        String subTitle;
        // A blank consecutive-monthly text falls back to the string resource used as the price
        // subtitle.
        if (TextSpanUtils.isBlankString(vipEquity.getConsecutiveMonthlyDes())) {
            subTitle = context.getString(R.string.fy_can_cancel_anytime);
        } else {
            subTitle = vipEquity.getConsecutiveMonthlyDes();
        }

        getView().showPriceDesc(vipEquity.getUpperPriceDesc(), subTitle);

        updatePayList(vipEquity, needRenewal);

        if (initialized) {
            return;
        }

        // Started before the flag is set, so it is sent once per initialization.
        requestRecommend(context, bookId);

        updatePrivileges(context, vipEquity);

        showNewBooks(vipEquity);

        loadCoinSubVipSwitch();

        // Set last, so updatePayList above still ran its first-load split during this call.
        initialized = true;

    }

    /**
     * Null entries and blank ids are skipped. Kept ids are separated by commas. For ids a, null, c
     * the result is "a,c".
     */
    private String joinBookIds(List<RecommendBean.RecommendListBean> recommendList) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i) != null && !TextSpanUtils.isBlankString(recommendList.get(i).getBookId())) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(recommendList.get(i).getBookId());
            }
        }

        return ids.toString();
    }

    /**
     * 加入最新入库信息
     */
    private void showNewBooks(VipEquityBean vipEquity) {
        // A null or empty new-book list hides the section rather than showing it empty.
        if (vipEquity != null && vipEquity.getNewBooks() != null && vipEquity.getNewBooks().size() > 0) {
            getView().showNewBooks(vipEquity.getNewBooks());
        } else {
            getView().hideNewBooks();
        }
    }

    /**
     * 将商品信息复制一份
     */
    private VipEquityBean.PayListBean copyPayInfo(VipEquityBean.PayListBean src) {
        // Blank titles and subtitles become "" in the copy, so a swap back writes "" rather than a
        // blank value.
        if (src == null) {
            return null;
        }
        VipEquityBean.PayListBean dest = new VipEquityBean.PayListBean();
        dest.setTitle(TextSpanUtils.isBlankString(src.getTitle()) ? "" : src.getTitle());
        dest.setSubTitle(TextSpanUtils.isBlankString(src.getSubTitle()) ? "" : src.getSubTitle());
        dest.setPrice(src.getPrice());
        dest.setPriceOrigin(src.getPriceOrigin());
        dest.setMonthNumber(src.getMonthNumber());
        dest.setWechatPay(src.getWechatPay() ? 1 : 0);
        dest.setAliPay(src.getAliPay() ? 1 : 0);
        dest.setPayId(src.getPayId());
        dest.setIsContinuously(src.getIsContinuously() ? 1 : 0);
        return dest;
    }

    private void updatePayList(VipEquityBean vipEquity, boolean needRenewal) {

        // The list is taken from the response only on the first load; later calls keep working on
        // the list and split made then.
        if (!initialized) {
            payList = vipEquity.getPayList();
            otherPayList = new ArrayList<>();
        }

        // Returning here on the first load skips the split, leaving otherPayList empty and
        // renewalItem null.
        if (!isViewAttached() || payList == null || getView().getPayAdapter() == null) {
            return;
        }

        VipPayAdapter payAdapter = getView().getPayAdapter();

        // 首次进入页面时取出续费项，其余商品放入展示列表
        if (!initialized) {
            // Example: payList [A (month 1), B (30, continuous), C (30, not continuous)]. A user
            // who is not monthly gets renewalItem = copy of C, renewalIndex 2, otherPayList [A,
            // B]; a monthly user gets a copy of B and [A, C]. If several items match, the last one
            // wins.
            for (int i = 0; i < payList.size(); i++) {
                if (payList.get(i) == null) {
                    continue;
                }
                if (payList.get(i).getMonthNumber() == 30) {
                    // 未开通包月时，取非连续包月项作为可切换项
                    if (notMonthly) {
                        if (!payList.get(i).getIsContinuously()) {
                            renewalIndex = i;
                            renewalItem = copyPayInfo(payList.get(i));
                        } else {
                            otherPayList.add(payList.get(i));
                        }
                    } else {
                        if (payList.get(i).getIsContinuously()) { // 找出续费项
                            renewalIndex = i;
                            renewalItem = copyPayInfo(payList.get(i));
                        } else {
                            otherPayList.add(payList.get(i));
                        }
                    }
                } else {
                    otherPayList.add(payList.get(i));
                }
            }
        }
        // 如果页面没有被初始化，先默认选中月支付
        if (!initialized) {
            // The first 30-month item left in the shown list becomes both charge type and
            // selection; if there is none, the adapter keeps its own defaults.
            for (int i = 0; i < otherPayList.size(); i++) {
                if (otherPayList.get(i) == null) {
                    continue;
                }
                if (otherPayList.get(i).getMonthNumber() == 30) {
                    payAdapter.setChargeType(i);
                    payAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }

        // An empty shown list hides the pay area and also skips the checkbox and auto-renew
        // updates below.
        if (otherPayList == null || otherPayList.size() <= 0) {
            getView().hidePayList();
            return;
        }

        // 展示支付商品列表
        getView().showPayList(otherPayList);

        refreshSelectedPayInfo();

        // True when there is no user info, when the user is not monthly, or when the user is
        // monthly but not consecutive and needRenewal is set; a consecutive monthly user never
        // sees it.
        showRenewal = (vipEquity.getUserInfo() == null)
                || !vipEquity.getUserInfo().getIsMonthly()
                || (vipEquity.getUserInfo().getIsMonthly() && (!vipEquity.getUserInfo().getIsConsecutiveMonthly()
                && needRenewal));
        getView().setRenewalVisible(showRenewal);

        // Passes the adapter's Alipay flag, so auto-renew depends on the chosen payment method.
        updateRenewState(getView().getPayAdapter().isUseAliPay());
    }

    private void onRecommendLoaded(String bookId, RecommendBean recommendBean) {

        if (!isViewAttached()) {
            return;
        }

        // The view is told of success even when the body is null, before the section is hidden.
        getView().onRequestSuccess("ACTION_GET_VIP_RECOMMEND", recommendBean);

        if (recommendBean == null || recommendBean.getRecommendList() == null || recommendBean.getRecommendList().size() == 0) {
            getView().hideRecommend();
            return;
        }

        String bookIds = joinBookIds(recommendBean.getRecommendList());
        getView().showRecommend(recommendBean.getRecommendList(), bookIds);

    }

    private void updateRenewalCheckbox(boolean renewal, VipEquityBean.UserInfoBean userInfo) {
        // The tip shows only for a monthly, non-consecutive user when renewal was not requested.
        getView().setRenewalTipVisible(!renewal && userInfo != null && !userInfo.getIsConsecutiveMonthly() && userInfo.getIsMonthly());
    }

    private void updateUserInfo(Context context, VipEquityBean.UserInfoBean userInfo, boolean needRenewal) {

        // 根据登录状态展示对应的用户信息
        notMonthly = (userInfo == null || !userInfo.getIsMonthly());

        consecutiveMonthly = userInfo != null && userInfo.getIsConsecutiveMonthly();

        // A user counts as logged in only when the user center is ready and user info came back.
        boolean isLogin = AppConstants.isUserCenterReady() && userInfo != null;

        String username = isLogin ? (userInfo.getNickName() == null ? context.getString(R.string.string_no_data)
                : userInfo.getNickName()) :
                context.getString(R.string.fy_login_regist);

        String avatarUrl = (userInfo == null || TextSpanUtils.isBlankString(userInfo.getAvatarUrl())) ? "" : userInfo.getAvatarUrl();
        String time;
        int vipState;
        // vipState: 0 = not logged in, 1 = logged in but not monthly, 2 = monthly with an avatar,
        // 3 = monthly without one.
        if (isLogin) { //登陆
            if (userInfo.getIsMonthly()) { //开通了Vip
                String dateStr = "";
                if (!TextSpanUtils.isBlankString(userInfo.getExprirationTime())) {
                    String expirationTime = userInfo.getExprirationTime();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // Parsing reads only as much text as the pattern needs, so a value with a
                        // trailing time part comes back as the date alone; on a ParseException
                        // dateStr stays empty and only the suffix text is shown.
                        dateStr = format.format(format.parse(expirationTime).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                time = dateStr + context.getString(R.string.fy_vip_dated);
                if (TextSpanUtils.isBlankString(avatarUrl)) {
                    vipState = 3;
                } else {
                    vipState = 2;
                }
            } else { //未开通vip
                time = context.getString(R.string.fy_open_up_vip);
                vipState = 1;
            }
        } else {
            vipState = 0;
            time = context.getString(R.string.fy_purchase_vip_after_login);
        }

        // The flags above are still set when the view has detached; only drawing is skipped.
        if (isViewAttached()) {
            getView().showUserInfo(avatarUrl, username, time, vipState, userInfo != null ? userInfo.getSex() : 0);
            getView().setVipState(vipState);
            updateRenewalCheckbox(needRenewal, userInfo);
        }
    }

    /**
     * 更新读者权益特权栏数据
     */
    private void updatePrivileges(Context context, VipEquityBean vipEquity) {
        List<VipEquityBean.PrivilegeListBean> tempPrivilegeList = vipEquity.getPrivilegeList();
        if (tempPrivilegeList != null && tempPrivilegeList.size() > 0) {
            getView().showPrivileges(tempPrivilegeList);
            // The open-VIP entry is hidden only for users who are already monthly.
            if (vipEquity.getUserInfo() != null && vipEquity.getUserInfo().getIsMonthly()) {
                getView().setOpenVipVisible(false);
            } else {
                getView().setOpenVipVisible(true);
            }
        } else {
            getView().hidePrivileges();
        }
    }

    @Override
    public void cancel() {
        if (vipRequest != null) {
            vipRequest.cancelRequest();
        }
        if (recommendRequest != null) {
            recommendRequest.cancelRequest();
        }
    }

    /**
     * 请求VIP权益
     */
    public void requestVipEquity(Context context, String bookId, boolean needRenewal) {
        // A fresh request per call; failure and cancel only notify the view, while success goes
        // through showVipEquity.
        vipRequest = new VipEquityRequest();
        vipRequest.startRequest(lifecycleProvider, new JsonResultCallback<VipEquityBean>() {
            @Override
            public void onCancelTask() {
                LogUtils.logCall();
                if (isViewAttached()) {
                    getView().onRequestCancel("ACTION_GET_VIP_EQUITY");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                LogUtils.logError("code:" + errorCode);
                LogUtils.logError("desc:" + msg);
                if (isViewAttached()) {
                    getView().onRequestError("ACTION_GET_VIP_EQUITY", errorCode, msg);
                }
            }

            @Override
            public void onSuccess(VipEquityBean vipEquity) {
                LogUtils.logCall();
                showVipEquity(context, vipEquity, bookId, needRenewal);
            }
        });
    }

    /**
     * 请求推荐列表
     */
    public void requestRecommend(Context context, String bookId) {
        recommendRequest = new RecommendRequest(bookId);
        recommendRequest.startRequest(lifecycleProvider, new JsonResultCallback<RecommendBean>() {
            @Override
            public void onCancelTask() {
                LogUtils.logCall();
                if (isViewAttached()) {
                    getView().onRequestCancel("ACTION_GET_VIP_RECOMMEND");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                LogUtils.logError("code:" + errorCode);
                LogUtils.logError("desc:" + msg);
                if (isViewAttached()) {
                    getView().onRequestError("ACTION_GET_VIP_RECOMMEND", errorCode, msg);
                }
            }

            @Override
            public void onSuccess(RecommendBean recommendBean) {
                LogUtils.logCall();
                onRecommendLoaded(bookId, recommendBean);
            }
        });
    }

    public boolean isConsecutiveMonthly() {
        return consecutiveMonthly;
    }

    /**
     * 更新批量订阅(每月自动续费)按钮状态
     */
    public void updateRenewState(boolean useAliPay) {
        // Visible only for a non-monthly user with a held item, when the charge-type position
        // equals the selected position, and when useAliPay is true.
        getView().setAutoRenewVisible(notMonthly && renewalItem != null
                && getView().getPayAdapter().getChargeType() == getView().getPayAdapter().getSelectedPosition() && useAliPay);
    }

    /**
     * 刷新已选中项数据信息
     */
    public void refreshSelectedPayInfo() {
        VipPayAdapter payAdapter = getView().getPayAdapter();

        if (payAdapter == null || payAdapter.getData() == null || payAdapter.getData().size() <= 0) {
            return;
        }

        // Reads the item at the charge-type position, not the selected one, and mirrors its
        // continuous flag into the checkbox.
        VipEquityBean.PayListBean info = payAdapter.getData().get(payAdapter.getChargeType());
        if (info == null) {
            return;
        }

        getView().setContinuouslyChecked(info.getIsContinuously());
    }

    /**
     * 批量订阅/每月自动续费复选框选框
     *
     * @param isCheckBox true 勾选批量订阅
     */
    public void onRenewalChecked(boolean isCheckBox) {
        // Gives up when no item was held aside during the first load, or after setInitialized
        // cleared it.
        if (renewalItem == null) {
            return;
        }

        if (!isViewAttached() || getView().getPayAdapter() == null) {
            return;
        }

        VipPayAdapter payAdapter = getView().getPayAdapter();

        VipEquityBean.PayListBean info = payAdapter.getItem(getView().getPayAdapter().getChargeType());

        if (info == null) {
            return;
        }

        //如果当前时连续包月项，不处理
        if (isCheckBox && info.getIsContinuously()) {
            return;
        }

        //如果当前非连续包月项，不处理
        if (!isCheckBox && !info.getIsContinuously()) {
            return;
        }

        if (renewalItem == null) {
            return;
        }

        // Only the held item with the same month number may replace the shown one. Example: a
        // monthly user sees C (30, not continuous) with a held copy of B; checking swaps, so the
        // row shows B's data and renewalItem keeps C's.
        if (info.getMonthNumber() != renewalItem.getMonthNumber()) {
            return;
        }

        // 埋点信息
        HashMap<String, String> map = new HashMap<String, String>();
        // The event is sent with an empty parameter map.
        getView().trackEvent("IF_CHEXCBOX_RENEWAL_CLICK", map);

        // Swapping in place changes the adapter's own item object, so only that one row needs
        // redrawing.
        swapPayInfo(info, renewalItem);

        // 触发刷新
        payAdapter.notifyItemChanged(payAdapter.getChargeType());

    }

    /**
     * 更新Button状态，可点击
     */
    public void enablePayButton() {
        if (!isViewAttached() || getView().getPayAdapter() == null || getView().getPayAdapter().getData() == null) {
            return;
        }
        // Despite the name, this only turns on the renewal area once the adapter has data.
        getView().setRenewalVisible(true);
    }

    /**
     * 加载金币订阅VIP开关状态
     */
    public void loadCoinSubVipSwitch() {

        String coinSubVipStr = PrefUtils.getString("key_coinSubVipSwitchNameData");

        // When the parse yields null, the switch is treated as off and the coin entry is hidden.
        SwitchItemBean switchItemBean = FastJsonUtils.parseObject(coinSubVipStr, SwitchItemBean.class);

        boolean isCoinOpen = false;
        if (switchItemBean != null) {
            isCoinOpen = switchItemBean.getOpenStatus();
        }
        getView().setCoinSubVipVisible(isCoinOpen);
    }

    public void setInitialized(boolean initialized) {
        // Clearing renewalItem turns the checkbox handlers into no-ops; passing false also makes
        // the next successful load repeat the first-load steps and split the pay list again.
        this.initialized = initialized;
        renewalItem = null;
    }

    /**
     * 每月自动续费复选框选框点击事件
     *
     * @param isCheckBox true 勾选每月自动续费
     */
    public void onAutoRenewToggled(boolean isCheckBox) {
        // Applies only to users who are not monthly, matching updateRenewState, which shows the
        // box only for them.
        if (!notMonthly) {
            return;
        }

        if (!isViewAttached() || getView().getPayAdapter() == null || getView().getPayAdapter().getData() == null || getView().getPayAdapter().getData().size() <= 0) {
            return;
        }

        VipPayAdapter payAdapter = getView().getPayAdapter();

        VipEquityBean.PayListBean info = payAdapter.getItem(getView().getPayAdapter().getChargeType());
        VipEquityBean.PayListBean selectedInfo = payAdapter.getItem(getView().getPayAdapter().getSelectedPosition());

        // Swaps whenever the shown item's continuous flag differs from the box; unlike
        // onRenewalChecked, month numbers are not compared here.
        if (renewalItem != null) {
            if (isCheckBox) {
                if (!info.getIsContinuously()) {
                    swapPayInfo(info, renewalItem);
                }
            } else {
                if (info.getIsContinuously()) {
                    swapPayInfo(info, renewalItem);
                }
            }
            payAdapter.notifyItemChanged(payAdapter.getChargeType());
        }

        refreshSelectedPayInfo();

        // The checkbox state is passed in the Alipay argument.
        updateRenewState(isCheckBox);
    }

}
