/*
 * Requests share data for a book and delivers the result, error or cancellation to an attached
 * ShareView under the key "ACTION_SHARE". shareBook signals loading before it builds the request,
 * then stores that request so cancel can stop the latest one. Callbacks run only their view calls
 * while a view is attached; logging happens regardless.
 */
package com.tortemex.fread.commonlib.mvp.presenter;

import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import mvprequest.ShareRequest;
import mvpview.ShareView;

public class SharePresenter extends BasePresenter<ShareView> implements Cancelable {
    /**
     * Public type values; shareBook passes its type argument straight to ShareRequest without
     * checking it against these.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;

    private ShareRequest shareRequest;

    private LifecycleProvider lifecycleProvider;

    public SharePresenter(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void cancel() {
        if (shareRequest != null) {
            shareRequest.cancelRequest();
        }
    }

    /**
     * 分享书籍
     *
     */
    public void shareBook(int type, String bookId) {
        // Loading is signalled before the request exists, so a detached view at this point also
        // misses this flag.
        if (isViewAttached()) {
            getView().setActionLoading("ACTION_SHARE", true);
        }

        LogUtils.logTrace();
        // Replaces any previous request; cancel acts only on this newest one.
        shareRequest = new ShareRequest(type, bookId);
        shareRequest.execute(lifecycleProvider, new JsonResultCallback<ShareEntity>() {
            @Override
            public void onCancelTask() {
                LogUtils.logTrace();
                if (isViewAttached()) {
                    getView().onActionCancel("ACTION_SHARE");
                }
            }

            @Override
            public void onFailed(int errorCode, String desc) {
                LogUtils.logError("code:" + errorCode);
                LogUtils.logError("desc:" + desc);
                if (isViewAttached()) {
                    getView().onActionError("ACTION_SHARE", errorCode, desc);
                }
            }

            @Override
            public void onSuccess(ShareEntity data) {
                LogUtils.logTrace();
                if (isViewAttached()) {
                    getView().onActionSuccess("ACTION_SHARE", data);
                }
            }
        });
    }
}
