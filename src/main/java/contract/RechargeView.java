/*
 * Results for a recharge screen: data or errors labelled by where they came from, toast text, a
 * loading indicator with text, and two payment starts, each taking its own payload type.
 */
package contract;

import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.fread.commonlib.model.PayInfo;

public interface RechargeView {
    void onDataLoaded(String from, Object data);

    void onLoadError(String from, int statusCode, String msg);

    void onMessage(String toastMsg);

    void showLoading(String desc, boolean status);

    void startAliPay(PayInfoData.PayInfoNew data);

    void startWechatPay(PayInfo payInfo);
}
