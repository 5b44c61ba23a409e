/*
 * Posts a vote ticket for a book, given a book id, vote id and vote type, and reports to
 * VoteTicketView under "ACTION_POST_VOTE_TICKET". The success body stays a raw Gson JsonElement
 * and reaches the view unparsed. On failure the server message is both toasted and passed to the
 * view with its code. cancel() stops the last posted request.
 */
package com.tortemex.fread.bookview.mvp.presenter;

import app.bookapi.VotePostRequest;
import com.melrevia.common.utils.ToastUtils;
import com.google.gson.JsonElement;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;
import viewcontract.VoteTicketView;

public class VoteTicketPresenter extends BasePresenter<VoteTicketView> implements Cancelable {

    private LifecycleProvider lifecycle;
    private VotePostRequest request;

    public VoteTicketPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void cancel() {
        if(request != null) {
            request.cancelRequest();
        }
    }
    public void postVoteTicket(String bookId,String voteId, int voteType){
        // Overwrites the stored request, so an earlier post still running can no longer be
        // cancelled through this presenter.
        request =new VotePostRequest(bookId,voteId,voteType);
        request.execute(lifecycle, new JsonResultCallback<JsonElement>() {
            @Override
            public void onCancelTask() {
                LogUtils.trace();
                if (isViewAttached()) {
                    getView().showMessage("ACTION_POST_VOTE_TICKET");
                }
            }

            @Override
            public void onFailed(int errSubCode, String errMsg) {
                LogUtils.logError("code:" + errSubCode);
                LogUtils.logError("desc:" + errMsg);
                if (isViewAttached()) {
                    // The toast sits inside the attach check, so a failure after detach shows
                    // nothing and is only logged.
                    ToastUtils.showToast(errMsg);
                    getView().showCodedMessage("ACTION_POST_VOTE_TICKET", errSubCode, errMsg);
                }
            }

            @Override
            public void onSuccess(JsonElement data) {
                LogUtils.trace();
                if (isViewAttached()) {
                    // The view must interpret the untyped JsonElement itself.
                    getView().showValue("ACTION_POST_VOTE_TICKET", data);
                }
            }


        });
    }


}
