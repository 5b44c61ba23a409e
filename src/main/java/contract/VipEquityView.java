/*
 * Callbacks for the membership equity screen. Request results come back by action name through
 * cancel, error and success, as in VipActionView. The view also shows or hides each section (new
 * books, pay options, recommendations, privileges), shows the user and price text, and toggles the
 * renewal, purchase and auto-renew controls. In the other direction it gives the presenter a
 * default price description and its pay-list adapter, and trackEvent receives an event id with
 * string parameters.
 */
package contract;

import com.tortemex.fread.usercenter.adapter.VipPayAdapter;
import com.tortemex.fread.usercenter.model.RecommendBean;
import com.tortemex.fread.usercenter.model.VipEquityBean;

import java.util.List;
import java.util.Map;

public interface VipEquityView {
    void onRequestCancel(String action);

    void onRequestError(String action, int code, String msg);

    void onRequestSuccess(String action, Object data);

    String getDefaultUpperPriceDesc();

    VipPayAdapter getPayAdapter();

    void showEmpty();

    void showPriceDesc(String priceDesc, String subTitle);

    void showUserInfo(String avatarUrl, String userName, String vipInfo, int vipState, int sex);

    void setVipState(int vipState);

    void showNewBooks(List<VipEquityBean.NewBooksBean> newBooks);

    void hideNewBooks();

    void showPayList(List<VipEquityBean.PayListBean> payList);

    void hidePayList();

    /**
     * The recommended book ids come as one string beside the list.
     */
    void showRecommend(List<RecommendBean.RecommendListBean> recommendList, String bookIds);

    void hideRecommend();

    void showPrivileges(List<VipEquityBean.PrivilegeListBean> privileges);

    void hidePrivileges();

    void setRenewalVisible(boolean visible);

    void setRenewalTipVisible(boolean visible);

    void setOpenVipVisible(boolean visible);

    void setAutoRenewVisible(boolean visible);

    void setCoinSubVipVisible(boolean visible);

    void setContinuouslyChecked(boolean checked);

    void trackEvent(String eventId, Map<String, String> params);
}
