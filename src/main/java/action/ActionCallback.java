/*
 * Routes MessageView's show* callbacks into the action callbacks for the same action string:
 * showValue becomes a success, showCodedMessage an error, showToggleMessage a loading change and
 * showMessage a cancel. Loading, cancel, user-info, VIP and badge updates do nothing unless
 * overridden; ActionMessageView maps the other way.
 */
package action;

import com.tortemex.mvp.MessageView;

import mvpview.FirstRechargeView;
import mvpview.ShareView;
import mvpview.UserInfoView;

/**
 * 阅读相关界面接收各 presenter 的操作结果（加载中、取消、出错、成功）。
 * MessageView 风格的回调转到同一组方法，不用的回调默认不处理。
 */
public interface ActionCallback extends MessageView, ShareView, FirstRechargeView, UserInfoView {

    @Override
    default void setActionLoading(String action, boolean loading) {
    }

    @Override
    default void onActionCancel(String action) {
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

    @Override
    default void showMessage(String action) {
        // A message carrying only the action counts as a cancel.
        onActionCancel(action);
    }

    @Override
    default void showToggleMessage(String action, boolean toggle) {
        setActionLoading(action, toggle);
    }

    @Override
    default void showValue(String action, Object value) {
        onActionSuccess(action, value);
    }

    @Override
    default void showCodedMessage(String action, int code, String message) {
        onActionError(action, code, message);
    }
}
