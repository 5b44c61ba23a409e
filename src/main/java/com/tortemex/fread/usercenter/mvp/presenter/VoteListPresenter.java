/*
 * Loads one page of the vote list for a given type and page index and reports to VoteListView
 * under the "ACTION_GET_VOTE_LIST" key. Cancel, failure and success each go to the matching view
 * callback, but only while a view is attached.
 */
package com.tortemex.fread.usercenter.mvp.presenter;

import requests.VoteListRequest;

import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.usercenter.model.VoteListsBean;
import com.tortemex.mvp.BasePresenter;
import mvpview.VoteListView;

public class VoteListPresenter extends BasePresenter<VoteListView> implements Cancelable {

    /**
     * Replaced on each requestVipEquity-style call to requestVoteList, so cancel stops only the
     * latest page request.
     */
    private VoteListRequest voteRequest;

    /**
     * Handed to each request's startRequest together with its callback.
     */
    private com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider;

    public VoteListPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void cancel() {
        if (voteRequest != null) {
            voteRequest.cancelRequest();
        }
    }

    public void requestVoteList(int type, int pageIndex) {
        voteRequest = new VoteListRequest(type, pageIndex);
        voteRequest.startRequest(lifecycleProvider, new JsonResultCallback<VoteListsBean>() {
            @Override
            public void onCancelTask() {
                LogUtils.logCall();
                if (isViewAttached()) {
                    getView().onRequestCancel("ACTION_GET_VOTE_LIST");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                LogUtils.logError("code:" + errorCode);
                LogUtils.logError("desc:" + msg);
                if (isViewAttached()) {
                    getView().onRequestError("ACTION_GET_VOTE_LIST", errorCode, msg);
                }
            }

            @Override
            public void onSuccess(VoteListsBean voteListsBean) {
                LogUtils.logCall();
                if (isViewAttached()) {
                    // A null body is reported as an error with code 0 and an empty message, so the
                    // view never gets a success with no data.
                    if (voteListsBean != null) {
                        getView().onRequestSuccess("ACTION_GET_VOTE_LIST", voteListsBean);
                    } else {
                        getView().onRequestError("ACTION_GET_VOTE_LIST", 0, "");
                    }
                }
            }
        });
    }

}
