/*
 * Receives user details ready for display, with vipState and sex as raw ints, plus generic cancel
 * and success callbacks keyed by action.
 */
package mvpview;

public interface UserInfoView {
    void showUserInfo(String avatarUrl, String userName, String vipInfo, int vipState, int sex);

    void setVipState(int vipState);

    void showMonthlyBadge();

    void onActionCancel(String action);

    void onActionSuccess(String action, Object data);
}
