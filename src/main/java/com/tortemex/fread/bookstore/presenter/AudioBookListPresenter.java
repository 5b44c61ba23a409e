/*
 * Fetches the audio-book list behind a store more entry and passes the outcome to the attached
 * BookListView. loadAudioBooks posts moreID to the audiobook endpoint. The JSON callback then
 * delivers either the parsed list through showValue or the error code and message through
 * showCodedMessage. Both use the same tag string, so one view can tell this result apart from
 * others. Each callback checks isViewAttached first, so a result that arrives after the view has
 * detached is dropped.
 */
package com.tortemex.fread.bookstore.presenter;

import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;
import app.contract.BookListView;

import java.util.List;
import java.util.TreeMap;

/**
 * 书城“更多”有声书列表，结果以 ACTION_AUDIO_LIST 交给页面
 */
public class AudioBookListPresenter extends BasePresenter<BookListView> {
    private LifecycleProvider lifecycle;

    public AudioBookListPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * moreId is sent as its decimal text, so 12 goes out as "12".
     */
    public void loadAudioBooks(int moreId) {
        TreeMap<String, Object> param = new TreeMap<>();
        param.put("moreID", "" + moreId);
        new RequestBuilder()
                .tag("ACTION_AUDIO_LIST")
                .post()
                .host(AppConstants.getApiHost())
                .path("/api/audiobook/moreBookList")
                .headers(RequestHeaders.getHeaders())
                .params(param)
                .lifecycle(lifecycle)
                .build()
                .execute(new JsonResultCallback<List<BookStoreCellBean>>() {
                    // Cancellation reports nothing to the view.
                    @Override
                    public void onCancelTask() {
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        if (isViewAttached()) {
                            getView().showCodedMessage("ACTION_AUDIO_LIST", errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(List<BookStoreCellBean> books) {
                        if (isViewAttached()) {
                            getView().showValue("ACTION_AUDIO_LIST", books);
                        }
                    }
                });
    }
}
