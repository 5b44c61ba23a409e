/*
 * Loads gift-bag information through a request object and passes each outcome to the attached
 * view, tagged with the action string ACTION_GET_GIFT_BAG_INFO. requestGiftBag builds a fresh
 * request and keeps it in a field, so cancel() stops the most recent one. Every callback checks
 * isViewAttached before touching the view, so results that arrive after the view detaches are
 * dropped. The lifecycle provider given to the constructor is passed to each load.
 */
package com.tortemex.fread.bookshelf.mvp.presenter;

import com.tortemex.fread.bookstore.model.GiftInfo;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;

public class GiftBagPresenter extends BasePresenter<mvpview.GiftBagView>
        implements Cancelable {
    private com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider;
    private mvpmodel.GiftBagRequest request;

    public GiftBagPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void cancel() {
        if (request != null) {
            request.cancelRequest();
        }
    }

    public void requestGiftBag() {
        // This replaces any earlier request without cancelling it, so cancel() can only reach the
        // newest one.
        request = new mvpmodel.GiftBagRequest();
        request.load(lifecycleProvider, new JsonResultCallback<GiftInfo>() {
            @Override
            public void onCancelTask() {
                LogUtils.logCall();

                if (isViewAttached()) {
                    getView().onRequestStart("ACTION_GET_GIFT_BAG_INFO");
                }
            }

            @Override
            public void onFailed(int code, String desc) {
                // The failure code and description are logged and then passed to the view
                // unchanged.
                LogUtils.logError("code:" + code);
                LogUtils.logDebug("-----desc:" + desc);
                if (isViewAttached()) {
                    getView().onRequestError("ACTION_GET_GIFT_BAG_INFO", code, desc);
                }
            }

            @Override
            public void onSuccess(GiftInfo data) {
                LogUtils.logCall();
                if (isViewAttached()) {
                    getView().onRequestSuccess("ACTION_GET_GIFT_BAG_INFO", data);
                }
            }
        });
    }
}
