/*
 * Requests one page of VIP audiobooks and reports to an attached AudioPlayerView under the key
 * "ACTION_GET_VIP_AUDIO_BOOK_LIST". The page number goes with a fixed page size of 15 in a POST
 * that carries the common headers and the lifecycle provider from the constructor. Success
 * forwards the model's list, or null when the model is null. Failure forwards the code and
 * message, and cancellation does nothing.
 */
package com.tortemex.fread.bookstore.presenter;

import com.tortemex.fread.bookstore.model.VipAudioModel;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.mvp.BasePresenter;
import app.contract.AudioPlayerView;

import java.util.TreeMap;

public class VipAudioPresenter extends BasePresenter<AudioPlayerView> {
    private com.trello.rxlifecycle2.LifecycleProvider lifecycle;

    public VipAudioPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void loadVipAudioBooks(int pageNum) {
        TreeMap<String, Object> param = new TreeMap<>();
        // Both values are sent as strings; "" + pageNum turns 3 into "3".
        param.put("pageNum", "" + pageNum);
        param.put("pageSize", "15");
        new RequestBuilder()
                .tag("ACTION_GET_VIP_AUDIO_BOOK_LIST")
                .post()
                .host(AppConstants.getApiHost())
                .path("/api/audiobook/vipBookList")
                .headers(RequestHeaders.getHeaders())
                .params(param)
                .lifecycle(lifecycle)
                .build()
                .execute(new JsonResultCallback<VipAudioModel>() {
                    @Override
                    public void onCancelTask() {

                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        if (isViewAttached()) {
                            getView().showCodedMessage("ACTION_GET_VIP_AUDIO_BOOK_LIST", errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(VipAudioModel vipAudioModel) {
                        if (isViewAttached()) {
                            // A null model gives the view null rather than an empty list.
                            getView().showValue("ACTION_GET_VIP_AUDIO_BOOK_LIST", vipAudioModel == null ? null : vipAudioModel.getList());
                        }
                    }
                });
    }

}
