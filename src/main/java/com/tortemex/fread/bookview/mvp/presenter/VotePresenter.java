/*
 * Loads vote information for a given vote type and reports to VoteView under "ACTION_GET_VOTE".
 * Before the request is sent, the view is told through showToggleMessage(..., true) that this
 * action has begun. The callbacks then report a cancel, a coded failure, a value, or an empty
 * result. Every view call is guarded by isViewAttached, and cancel() stops the most recently
 * started request.
 */
package com.tortemex.fread.bookview.mvp.presenter;

import app.bookapi.VoteInfoRequest;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;
import contract.VoteView;

public class VotePresenter extends BasePresenter<VoteView> implements Cancelable {

    private LifecycleProvider lifecycle;
    private VoteInfoRequest request;

    public VotePresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void cancel() {
        if(request != null) {
            request.cancelRequest();
        }
    }

    public void loadVote(int voteType){
        // Replaces the stored request, so cancel() afterwards targets only this one.
        request =new VoteInfoRequest(voteType);
        if (isViewAttached()) {
            // Only reaches the view if one is attached at call time, and it is sent before execute
            // so the view hears of the start before any callback.
            getView().showToggleMessage("ACTION_GET_VOTE" ,true);
        }
        request.execute(lifecycle, new JsonResultCallback<VoteBean>() {
            @Override
            public void onCancelTask() {
                LogUtils.trace();
                if (isViewAttached()) {
                    getView().showMessage("ACTION_GET_VOTE");
                }
            }

            @Override
            public void onFailed(int errSubCode, String errMsg) {
                LogUtils.logError("code:" + errSubCode);
                LogUtils.logError("desc:" + errMsg);
                if (isViewAttached()) {
                    getView().showCodedMessage("ACTION_GET_VOTE", errSubCode, errMsg);
                }
            }

            @Override
            public void onSuccess(VoteBean data) {
                LogUtils.trace();
                if (isViewAttached()) {
                    // A null body goes to showEmpty rather than showValue, which gives the view
                    // separate handling for "no data"; showEmpty receives that null.
                    if (data!=null){
                        getView().showValue("ACTION_GET_VOTE", data);
                    }else
                        getView().showEmpty(data);
                }
            }


        });
    }
}
