/*
 * Loads home recommendations and reports progress and results to the attached view under the
 * action string ACTION_RECOMMAND. requestRecommend first asks the view to show loading, then
 * builds a new request, stores it for cancel(), and starts it with the lifecycle provider from the
 * constructor. Each callback checks isViewAttached before calling the view, so outcomes that
 * arrive after detach are discarded.
 */
package com.tortemex.fread.bookshelf.mvp.presenter;

import com.tortemex.fread.bookshelf.model.HomeRecommendInfo;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;

public class RecommendPresenter extends BasePresenter<mvpview.RecommendView>
        implements Cancelable {
    private com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider;
    private mvpmodel.RecommendRequest request;

    public RecommendPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void cancel() {
        if (request != null) {
            request.cancelRequest();
        }
    }

    public void requestRecommend() {
        // Loading is shown before the request starts. Nothing in this class hides it again, so the
        // view has to clear it in its success or error handler.
        if (isViewAttached()) {
            getView().showLoading("ACTION_RECOMMAND", true);
        }

        LogUtils.logCall();
        // The field always holds the latest request, so cancel() acts on that one only.
        request = new mvpmodel.RecommendRequest();
        request.load(lifecycleProvider, new JsonResultCallback<HomeRecommendInfo>() {
            @Override
            public void onCancelTask() {
                LogUtils.logCall();

                if (isViewAttached()) {
                    getView().onRequestStart("ACTION_RECOMMAND");
                }
            }

            @Override
            public void onFailed(int code, String desc) {
                LogUtils.logError("code:" + code);
                LogUtils.logError("desc:" + desc);
                if (isViewAttached()) {
                    getView().onRequestError("ACTION_RECOMMAND", code, desc);
                }
            }

            @Override
            public void onSuccess(HomeRecommendInfo data) {
                LogUtils.logCall();
                if (isViewAttached()) {
                    getView().onRequestSuccess("ACTION_RECOMMAND", data);
                }
            }
        });
    }
}
