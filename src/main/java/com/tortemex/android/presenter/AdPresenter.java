/*
 * Loads the splash-screen ad through OpenAdRequest, caches its fields in preferences, and reports
 * the result to the attached ApiListener under "ACTION_GET_AD". requestAd keeps the request in a
 * field so that cancel, from Cancelable, can stop the latest one; each new call replaces that
 * reference. Every callback checks that a view is still attached before calling it.
 */
package com.tortemex.android.presenter;

import android.text.TextUtils;

import app.api.OpenAdRequest;

import com.tortemex.android.model.AdInfo;
import com.tortemex.android.model.GetAdBean;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.mvp.BasePresenter;

import api.ApiListener;

public class AdPresenter extends BasePresenter<ApiListener> implements Cancelable {

    private com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider;
    /**
     * Holds only the most recent request; before the first requestAd, cancel does nothing.
     */
    private OpenAdRequest adRequest;

    public AdPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void cancel() {
        if (adRequest != null)
            adRequest.cancelRequest();
    }

    public void requestAd() {
        adRequest = new OpenAdRequest();
        adRequest.loadOpenAd(lifecycleProvider, new JsonResultCallback<GetAdBean>() {

            @Override
            public void onFailed(int code, String desc) {
                LogUtils.logError("code:" + code);
                LogUtils.logError("desc:" + desc);
                if (isViewAttached()) {
                    getView().onFailure("ACTION_GET_AD", code, desc);
                }
            }

            @Override
            public void onCancelTask() {
                LogUtils.logRequestEnd();
                if (isViewAttached()) {
                    getView().onCancel("ACTION_GET_AD");
                }
            }

            @Override
            public void onSuccess(GetAdBean bean) {
                // When the view has detached nothing is cached either, because this return comes
                // before all the preference writes.
                if (!isViewAttached()) {
                    return;
                }

                // 保存开屏广告数据
                if (bean != null) {
                    AdInfo adInfo = bean.getAdInfo();
                    // Every URL key is rewritten on each success and set to "" when the new ad
                    // lacks that URL, so a value from an older ad never survives.
                    if (!TextUtils.isEmpty(adInfo.getImgUrl())) {
                        PreferenceUtils.putString("ad_imgurl",
                                adInfo.getImgUrl() + "");
                    } else {
                        PreferenceUtils.putString("ad_imgurl", "");
                    }
                    GetAdBean.SetInfo setInfo = bean.getSetInfo();
                    // Missing set info or a jump count of 0 falls back to 6. For example, a count
                    // of 3 stores 3, and a count of 0 stores 6.
                    if (setInfo != null && setInfo.getJumpBookNum() != 0) {
                        PreferenceUtils.putInt("jump_book_num", setInfo.getJumpBookNum());
                    } else {
                        PreferenceUtils.putInt("jump_book_num", 6);
                    }
                    // The video, link, native and extra link URLs are stored only when set info is
                    // present. With a null setInfo they are all set to "" even if the ad carries
                    // them, while the image URL does not depend on setInfo.
                    if (setInfo != null && !TextUtils.isEmpty(adInfo.getVideoUrl())) {
                        PreferenceUtils.putString("ad_videourl",
                                adInfo.getVideoUrl() + "");
                    } else {
                        PreferenceUtils.putString("ad_videourl", "");
                    }
                    if (setInfo != null && !TextUtils.isEmpty(adInfo.getLinkUrl())) {
                        PreferenceUtils.putString("ad_linkUrl",
                                adInfo.getLinkUrl() + "");
                    } else {
                        PreferenceUtils.putString("ad_linkUrl", "");
                    }
                    if (setInfo != null && !TextUtils.isEmpty(adInfo.getNativeUrl())) {
                        PreferenceUtils.putString("ad_nativelinkUrl",
                                adInfo.getNativeUrl() + "");
                    } else {
                        PreferenceUtils.putString("ad_nativelinkUrl", "");
                    }
                    if (setInfo != null && !TextUtils.isEmpty(adInfo.getExtLinkUrl())) {
                        PreferenceUtils.putString("ad_extlinkurl",
                                adInfo.getExtLinkUrl() + "");
                    } else {
                        PreferenceUtils.putString("ad_extlinkurl", "");
                    }
                    // Show time and the validity window are written unconditionally from adInfo,
                    // replacing the earlier values.
                    PreferenceUtils.putInt("ad_showTime", adInfo.getShowTime());
                    PreferenceUtils.putLong("ad_validEndData", adInfo.getValidEndData());
                    PreferenceUtils.putLong("ad_validStartData", adInfo.getValidStartData());
                }

                // The view is told of success even when bean is null, and receives the null as the
                // data.
                getView().onSuccess("ACTION_GET_AD", bean);
            }
        });
    }
}
