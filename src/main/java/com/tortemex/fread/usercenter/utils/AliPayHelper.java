/*
 * Runs an Alipay payment and reports its outcome to a PayCallback. pay calls the SDK's blocking
 * payV2 on a new thread, adds the request URL and order number from the pay info to the returned
 * map, and posts the map to a handler. The handler parses the map on the thread that built the
 * helper. A status of "9000" leads to onPaySuccess with a return URL that carries the trade
 * numbers. Any other status leads to onPayFailure and a CancelAliPayRequest for the order.
 */
package com.tortemex.fread.usercenter.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.melrevia.common.utils.ToastUtils;
import com.tortemex.android.routerlib.bean.PayInfoData;

import payment.PayCallback;

import app.pay.order.CancelAliPayRequest;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AliPayHelper {

    private Activity activity;
    private PayCallback callback;

    /**
     * The handler field is created along with the instance, and a no-argument Handler binds to the
     * constructing thread's Looper and throws if there is none. The helper must therefore be built
     * on a thread that has a Looper, such as the main thread.
     */
    public AliPayHelper(Activity activity, PayCallback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    // 支付宝
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            Map<String, String> resultMap = (Map<String, String>) msg.obj;
            String resultStatus = "";
            String memo = "";
            String url = "";
            String result = "";
            String out_trade_no = "";
            // Only the five known keys are copied, and null values become "", so the code below
            // can use them without null checks.
            Set<String> keys = resultMap.keySet();
            for (String key : keys) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = resultMap.get(key) == null ? "" : resultMap
                            .get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = resultMap.get(key) == null ? "" : resultMap
                            .get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = resultMap.get(key) == null ? "" : resultMap
                            .get(key);
                } else if (TextUtils.equals(key, "requestUrl")) {
                    url = resultMap.get(key) == null ? "" : resultMap
                            .get(key);
                } else if (TextUtils.equals(key, "out_trade_no")) {
                    out_trade_no = resultMap.get(key) == null ? "" : resultMap
                            .get(key);
                }
            }

            if (resultStatus != null && resultStatus.equals("9000")) {
                JSONObject jsonObjectAlipayConf;
                try {
                    jsonObjectAlipayConf = new JSONObject(result);
                    JSONObject tradeInfo = jsonObjectAlipayConf
                            .optJSONObject("alipay_trade_app_pay_response");
                    // If the response object is absent, tradeInfo is null and this line throws
                    // into the catch below, where the exception is printed and no callback fires.
                    String trade_no = tradeInfo.optString("trade_no");
                    String response_out_trade_no = tradeInfo.optString("out_trade_no");
                    // Example: requestUrl "/pay/done" becomes
                    // "/pay/done?trade_no=T&out_trade_no=O&refresh=true"; if the URL already holds
                    // a query, "&" is used instead of "?".
                    if (!url.contains("?")) {
                        url += "?";
                    } else {
                        url += "&";
                    }
                    url += "trade_no=" + trade_no + "&out_trade_no="
                            + response_out_trade_no + "&refresh=true";
                    // The order number passed here comes from the pay info, while the URL carries
                    // the one echoed back in Alipay's response.
                    if (callback != null) callback.onPaySuccess(out_trade_no, url);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (callback != null) callback.onPayFailure(out_trade_no, resultStatus, memo);
                new CancelAliPayRequest(out_trade_no);
            }
        }
    };


    public void pay(PayInfoData.PayInfoNew payInfo) {
        try {
            // payV2 waits until the user finishes the payment flow, so it runs off the calling
            // thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(
                            payInfo.getOrderInfo(), true);
                    result.put("requestUrl", payInfo.getRequestUrl());
                    result.put("out_trade_no", payInfo.getOut_trade_no());

                    Message msg = new Message();
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            new Thread(payRunnable).start();
        } catch (Exception e) {
            ToastUtils.showToast("支付失败");
        }

    }

}
