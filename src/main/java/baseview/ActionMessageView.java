/*
 * Each action-keyed callback forwards its action and payload unchanged to one MessageView show*
 * method. A screen that implements only those show* methods therefore receives every presenter
 * result, and a cancel arrives as showMessage with just the action. User-info, VIP-state and badge
 * updates do nothing unless overridden; ActionCallback maps the other way.
 */
package baseview;

import com.tortemex.mvp.MessageView;

import mvpview.FirstRechargeView;
import mvpview.ShareView;
import mvpview.UserInfoView;

/**
 * 以 action 区分结果的页面：用户信息、首充、分享等 presenter 的回调按 action 交给 showValue / showCodedMessage / showMessage，分享的加载状态交给 showToggleMessage
 */
public interface ActionMessageView extends MessageView, UserInfoView, FirstRechargeView, ShareView {

    @Override
    default void setActionLoading(String action, boolean loading) {
        showToggleMessage(action, loading);
    }

    @Override
    default void onActionSuccess(String action, Object data) {
        showValue(action, data);
    }

    @Override
    default void onActionError(String action, int code, String msg) {
        showCodedMessage(action, code, msg);
    }

    @Override
    default void onActionCancel(String action) {
        showMessage(action);
    }

    @Override
    default void showUserInfo(String avatarUrl, String userName, String vipInfo, int vipState, int sex) {
    }

    @Override
    default void setVipState(int vipState) {
    }

    @Override
    default void showMonthlyBadge() {
    }
}
