package com.dordevel.ffadsdk.AdViews.Native.ad;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.c0_2;
import com.bytedance.sdk.openadsdk.e0_2;
import com.bytedance.sdk.openadsdk.l_2;
import com.bytedance.sdk.openadsdk.p_2;
import com.bytedance.sdk.openadsdk.q_2;
import com.bytedance.sdk.openadsdk.y_2;
import com.dordevel.ffadsdk.AdViews.Native.FFNativeViewContainer;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdBase;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdData;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdInteractionListener;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdLoadListener;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.FFAdSdk;
import com.dordevel.ffadsdk.FFCore.AdResult;

import java.util.ArrayList;
import java.util.List;

import adconfig.AdItem;

/**
 * Adapter for the UNION_TOUTIAO SDK. Only the first ad of a load is kept and bound.
 */
public class ToutiaoNativeAd extends NativeAdBase {
    private p_2 nativeAdLoader;
    private y_2 nativeAd;

    public ToutiaoNativeAd(Context context, int index, String adspotId, String groupId, AdItem adItem, NativeAdLoadListener loadListener) {
        super(context, index, adspotId, groupId, adItem, loadListener);
    }

    @Override
    public void bindClickViews(final FFNativeViewContainer parentView, List<View> clickViews, NativeAdInteractionListener listener) {
        super.setInteractionListener(listener);
        // Nothing is bound until the load callback has set nativeAd.
        if (nativeAd != null) {
            nativeAd.l(parentView, clickViews, clickViews, new e0_2.a_2() {
                @Override
                public void a(View view, e0_2 ad) {
                    if (ad != null) {
                        notifyClick();
                        onClicked();
                    }
                }

                @Override
                public void b(e0_2 ad) {
                    if (ad != null) {
                        notifyExposed();
                        sendExposure();
                    }

                }

                @Override
                public void c(View view, e0_2 ad) {
                    if (ad != null) {
                        notifyClick();
                        onClicked();
                    }
                }
            });

        }
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        // Built from the SDK app id, the app name and FFAdSdk.isEnabled(), and rerun on every
        // onStarted.
        q_2.c(FFAdSdk.getAppContext(), new l_2.b_2().d(adData.getSdkInfo().getAppId())
                .s(false)
                .e(AdUtils.getAppName(context))
                .q(1)
                .b(true)
                .c(true)
                .h(FFAdSdk.isEnabled())
                .i(4, 3)
                .p(false).f());
        nativeAdLoader = q_2.b().m(context);
        a_2 photoSlot = new a_2.b_2().c(adData.getSdkInfo().getPlaceId())
                .k(true).e(640, 320).b(1).a();
        nativeAdLoader.j(photoSlot, new p_2.c_2() {
            @Override
            public void c(List<y_2> list) {

                SdkLog.info("调用穿山甲成功");
                // A null or empty list is treated as a load error, and no data is delivered.
                if (list == null || list.isEmpty()) {
                    onError2(new AdResult(10007, channelId, 0, "返回数据为空"));
                    return;
                }
                ArrayList<NativeAdData> models = new ArrayList<>();
                ArrayList<String> imageUrls = new ArrayList<>();
                NativeAdData nad = new NativeAdData();
                nativeAd = list.get(0);
                // Values 2 and 3 both give a single image from the first entry of m(), and 4 gives
                // a group. Any other value leaves type 0 with no title, description or image.
                switch (nativeAd.i()) {
                    case 2: //单图
                        c0_2 image0 = nativeAd.m().get(0);
                        nad.setImageUrl(image0.b());
                        nad.setHeight(image0.a());
                        nad.setWidth(image0.c());
                        nad.setTitle(nativeAd.getTitle());
                        nad.setDesc(nativeAd.getDescription());
                        nad.setType(1);
                        break;
                    case 3: //单图
                        c0_2 image1 = nativeAd.m().get(0);
                        nad.setImageUrl(image1.b());
                        nad.setHeight(image1.a());
                        nad.setWidth(image1.c());
                        nad.setTitle(nativeAd.getTitle());
                        nad.setDesc(nativeAd.getDescription());
                        nad.setType(1);
                        break;
                    case 4: //组图
                        List<c0_2> images = nativeAd.m();
                        for (int j = 0; j < images.size(); j++) {
                            c0_2 imageItem = images.get(j);
                            imageUrls.add(imageItem.b());
                            // Height and width are overwritten on each pass. With three images the
                            // sizes of the third one remain.
                            nad.setHeight(imageItem.a());
                            nad.setWidth(imageItem.c());
                        }
                        nad.setType(2);
                        nad.setImageUrls(imageUrls);
                        nad.setTitle(nativeAd.getTitle());
                        nad.setDesc(nativeAd.getDescription());
                        break;
                }
                // Set again after the switch, so getImageUrls is never null here and is empty for
                // single-image ads.
                nad.setImageUrls(imageUrls);
                nad.setSourceName(adData.getIconText());
                models.add(nad);
                handleLoaded(models);
                notifyLoadListener(models);
            }

            @Override
            public void onError(int code, String message) {
                SdkLog.info("调用穿山甲失败");
                // The SDK's code and message are kept in the AdResult, unlike the Baidu adapter.
                onError2(new AdResult(10007, channelId, code, message));
            }
        });

    }
}
