/*
 * Book-level reward dialog that checks whether the account balance covers the selected reward and
 * then either submits the reward or steers the user to recharge. The constructor stores the
 * activity, reward info, book id and first-charge flag before calling show(), so onCreate and
 * updatePayState read filled-in fields. updatePayState refreshes the hint, the first-charge row
 * and the button label, and also reports whether the reward is affordable. submitReward uses that
 * result to choose between a RewardRequest and a recharge toast. Tapping the first-charge row logs
 * statistics for first-charge users and then opens recharge through the user-center service.
 */
package com.tortemex.fread.comic.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.request.RewardRequest;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.framework.utils.ChargeDialogUtils;
import app.router.RouterServices;
import statistics.EventStatistics;
import callback.RequestCallback;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

public class RewardDialog extends com.tortemex.fread.commonlib.view.other.RewardDialog {

    private String bookId;
    private boolean firstCharge;

    public RewardDialog(AppCompatActivity activity, RewardInfo rewardInfo, String bookId, boolean firstCharger) {
        super(activity);
        this.activity = activity;
        this.rewardInfo = rewardInfo;
        this.bookId = bookId;
        firstCharge = firstCharger;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstChargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is recorded only for first-charge users; the recharge jump
                // below runs either way.
                if (firstCharge) {
                    Map<String, String> variables = new HashMap<String, String>();
                    variables.put("bookid", "" + bookId);
                    variables.put("url", "");
                    variables.put("chapter", "");
                    variables.put("type", "comicDetail");
                    StatisticsHelper.onEvent(activity, "IF_COMIC_DETAIL_BUY_WELFARE");
                    EventStatistics.trackEvent(this, "IF_COMIC_DETAIL_BUY_WELFARE", variables);
                }
                FYUCenterService fyuCenterService = RouterServices.getUCenterService();
                // When the router returns no user-center service, the tap does nothing beyond the
                // statistics and the dialog stays open.
                if (null != fyuCenterService) {
                    fyuCenterService.openRechargeWithFinish(activity, true);
                    ChargeDialogUtils.markPendingShow();
                    dismiss();
                }

            }
        });

    }

    /**
     * 提交打赏
     */
    @Override
    protected void submitReward() {

        // updatePayState is called here for its result but also refreshes the hint and
        // first-charge row for the selected option; selectedIndex must lie within rewardPays.
        if (updatePayState(rewardPays.get(selectedIndex))) {
            RewardRequest rewardRequest = new RewardRequest(activity, bookId, rewardPays.get(selectedIndex).getRewardId(), new RequestCallback() {
                @Override
                public void onFailure(String result) {
                    CommonUtils.showToast("" + result, false);
                    dismiss();
                }

                @Override
                public void onSuccess(Object result) {
                    CommonUtils.showToast(AppContextHolder.appContext.getString(R.string.fy_success), false);
                    dismiss();
                }
            });
        } else {
            // The dialog stays open after this toast, so the user can still tap the first-charge
            // row to recharge.
            CommonUtils.showToast(AppContextHolder.appContext.getString(R.string.fy_recharge_first), false);
        }

    }

    @Override
    protected boolean updatePayState(RewardInfo.FYRewardPay fyRewardPay) {
        // The button label depends only on the first-charge flag, not on whether the reward is
        // affordable.
        submitButton.setText(activity.getString(firstCharge ? com.tortemex.android.common.R.string.fy_first_charge_gift : com.tortemex.android.common.R.string.fy_immediate_recharge));
        if (!TextUtils.isEmpty(rewardInfo.getAccount())) {
            // The last two characters of the reward money are dropped before parsing. For example,
            // "12000" becomes "120", and a balance of "150" then passes because 150 >= 120. A
            // money string shorter than two characters makes substring throw, and non-numeric text
            // makes parseInt throw NumberFormatException.
            String price = fyRewardPay.getRewardMoney().substring(0, fyRewardPay.getRewardMoney().length() - 2);
            if (Integer.parseInt(rewardInfo.getAccount()) >= Integer.parseInt(price)) {
                rechargeHintText.setVisibility(View.GONE);
                // When the reward is affordable, the hint is hidden and the first-charge row shows
                // only for first-charge users.
                firstChargeLayout.setVisibility(firstCharge ? View.VISIBLE : View.GONE);
                return true;
            } else {
                rechargeHintText.setVisibility(View.VISIBLE);
                firstChargeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // With no balance on record, the reward counts as unaffordable and both the hint and
            // the first-charge row are shown.
            rechargeHintText.setVisibility(View.VISIBLE);
            firstChargeLayout.setVisibility(View.VISIBLE);
        }
        return false;
    }
}
