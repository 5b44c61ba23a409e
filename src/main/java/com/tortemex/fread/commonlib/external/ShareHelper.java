/*
 * Holds static helpers that register QQ and WeChat keys with the Umeng share SDK, start WeChat
 * payments, and share a web link to QQ, Qzone, WeChat or WeChat Moments. Each share entry point
 * first checks that the needed app is installed. It then passes a ShareTask to doShare. ShareTask
 * downloads the thumbnail, shrinks it with the bitmap helpers below, and issues the share, while
 * ShareListener reports how it ended. The platform keys are read once into static fields when the
 * class loads, and the init and pay methods share them.
 */
package com.tortemex.fread.commonlib.external;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.pay.order.WxVipSubscribeRequest;
import com.melrevia.common.utils.BackgroundTask;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.model.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import callback.RequestCallback;
import app.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Description:第三方平台
 */

public class ShareHelper {

    /**
     * Edge length in pixels of the square thumbnail that ShareTask scales every shared image to.
     */
    static final int THUMBNAIL_SIZE = 150;

    /**
     * Read once at class load; initWeixin and the PayReq built in payWithWeixin both use this
     * value as the WeChat app id.
     */
    private static String weixinAppId = AppConstants.getPushToken();
    private static String weixinAppSecret = AppConstants.getWechatAppSecret();
    private static String qqAppId = AppConstants.getQqAppId();
    private static String qqAppKey = AppConstants.getQqAppKey();

    public static Bitmap decodeBitmap(byte[] src) {
        // An empty array gives null instead of being passed to the decoder.
        if (src.length != 0) {
            return BitmapFactory.decodeByteArray(src, 0, src.length);
        } else {
            return null;
        }
    }


    /**
     * Starts from lossless PNG, then retries as JPEG at quality 100, 90 and so on down to 20. The
     * loop stops once the output fits maxSize or after quality 20 has been tried, so the result
     * can still exceed maxSize.
     */
    public static byte[] compressToMaxBytes(Bitmap img, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length > maxSize && options != 10) {
            baos.reset();
            img.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        return baos.toByteArray();
    }

    //按目标大小（KB）压缩为JPEG，返回的是byte数组
    public static byte[] compressToMaxKb(Bitmap image, float maxSizeKb) {
        // Any exception is printed and the method returns null. The stream is closed in every
        // case.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 100;

            // Integer division floors the size. With maxSizeKb 10, 10240 bytes gives 10 and loops
            // again, while 10239 bytes gives 9 and stops.
            while (baos.toByteArray().length / 1024 >= maxSizeKb) {
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);

                // The quality steps are 100, 90, ..., 10, then 0 is clamped to 1. After one pass
                // at quality 1 the loop breaks even if the size is still over the limit.
                if (options == 1) {
                    break;
                }

                options -= 10;
                if (options <= 0) {
                    options = 1;
                }
            }
            byte[] data = baos.toByteArray();
            CommonUtils.printLog("compressBitmap return length = " + data.length);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Blocks on network I/O. The caller must not be on a thread that forbids it.
     */
    public static Bitmap loadBitmapFromUrl(String url) throws IOException {
        URL url2 = new URL(url);
        InputStream is = url2.openStream();
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // Re-encodes the downloaded image as JPEG under about 10 KB and decodes it again, so
            // ShareTask always scales a small image.
            byte[] data = compressToMaxKb(bitmap, 10);
            return decodeBitmap(data);
        } finally {
            is.close();
        }
    }

    /**
     * Looks up the label resource of the running package and returns its text. Any failure is
     * printed and yields null, which makes replaceAppName keep the text unchanged.
     */
    private static synchronized String getAppName(Context ctx) {
        try {
            String appName;
            int stringRes = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).applicationInfo.labelRes;
            appName = ctx.getResources().getString(stringRes);
            return appName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers the QQ keys before UMShareAPI.get initializes the SDK for this context. It must
     * run before shareToQq or shareToQzone.
     */
    public static void initQq(Context context) {
        PlatformConfig.setQQZone(qqAppId, qqAppKey);
        UMShareAPI.get(context);
    }

    public static void initWeixin(Context context) {
        PlatformConfig.setWeixin(weixinAppId, weixinAppSecret);
        UMShareAPI.get(context);
    }

    /**
     * Must be forwarded from the activity's onActivityResult so the Umeng SDK can deliver share
     * results to ShareListener.
     */
    public static void handleActivityResult(AppCompatActivity activity, int requestCode, int resultCode, @Nullable Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the order's payment parameters from the server. On failure the server message is
     * shown as a toast.
     */
    public static void payWithWeixin(final AppCompatActivity activity, String orderNo) {
        new WxVipSubscribeRequest(activity, orderNo, new RequestCallback() {
            @Override
            public void onFailure(String msg) {
                CommonUtils.showToast(msg, false);
            }

            @Override
            public void onSuccess(Object data) {
                // A null result is silently ignored, so no payment screen opens.
                PayInfo payInfo = (PayInfo) data;
                if (payInfo != null) {
                    PayReq req = new PayReq();
                    req.appId = weixinAppId;
                    req.partnerId = payInfo.getPartnerid();
                    req.prepayId = payInfo.getPrepayid();
                    req.nonceStr = payInfo.getNoncestr();
                    req.timeStamp = payInfo.getTimestamp();
                    req.packageValue = payInfo.getPackageValue();
                    req.sign = payInfo.getSign();
                    // Creates the WeChat API with the same app id placed in the request and hands
                    // the request to WeChat.
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, weixinAppId);
                    api.sendReq(req);
                }
            }
        });
    }

    /**
     * Swaps this library's app_name string for the host app's label. If the label can't be read,
     * the text is returned unchanged.
     */
    static String replaceAppName(Context context, String originText) {
        String appName = AppContextHolder.appContext.getString(R.string.app_name);
        String targetAppName = getAppName(context);
        if (TextUtils.isEmpty(targetAppName)) {
            return originText;
        } else {
            // replaceAll treats appName as a regular expression, so regex characters in it are not
            // matched literally.
            return originText.replaceAll(appName, targetAppName);
        }
    }

    public static void shareToQq(Context context, String title,
                                 String description, String url, String imageUrl) {
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        // The context is cast to Activity, so callers must pass an Activity or a
        // ClassCastException is thrown.
        if (!umShareAPI.isInstall((Activity) context, SHARE_MEDIA.QQ)) {
            CommonUtils.showToast(AppContextHolder.appContext.getString(R.string.fy_please_install_the_QQ), false);
            return;
        }
        doShare(context, title, description, url, imageUrl, SHARE_MEDIA.QQ);
    }

    public static void shareToQzone(Context context, String title,
                                    String description, String url, String imageUrl) {
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        // 分享到QQ空间需要已安装QQ
        if (!umShareAPI.isInstall((Activity) context, SHARE_MEDIA.QQ)) {
            CommonUtils.showToast(AppContextHolder.appContext.getString(R.string.fy_please_install_the_QQ), false);
            return;
        }
        // The target is QZONE, although the install check above is for QQ.
        doShare(context, title, description, url, imageUrl, SHARE_MEDIA.QZONE);
    }

    public static void shareToWeixinCircle(Context context, String title,
                                           String description, String url, String imageUrl) {
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        // Moments is reached through the WeChat app, so the check is for WEIXIN and a toast stops
        // the share if it is missing.
        if (!umShareAPI.isInstall((Activity) context, SHARE_MEDIA.WEIXIN)) {
            CommonUtils.showToast(AppContextHolder.appContext.getString(R.string.fy_please_install_the_wechat), false);
            return;
        }
        doShare(context, title, description, url, imageUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public static void shareToWeixin(Context context, String title,
                                     String description, String url, String imageUrl) {
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        if (!umShareAPI.isInstall((Activity) context, SHARE_MEDIA.WEIXIN)) {
            CommonUtils.showToast(AppContextHolder.appContext.getString(R.string.fy_please_install_the_wechat), false);
            return;
        }
        doShare(context, title, description, url, imageUrl, SHARE_MEDIA.WEIXIN);
    }


    // 后台加载缩略图后再发起分享
    private static void doShare(final Context context, final String title,
                                final String description, final String url, final String imageUrl,
                                final SHARE_MEDIA platform) {
        try {
            // ShareTask's compute loads the image and its onResult builds and sends the share.
            // Exceptions while creating the task are only printed, so the user sees nothing.
            new BackgroundTask(new ShareTask(imageUrl, context, url, description, title, platform));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
