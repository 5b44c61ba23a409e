/*
 * Fetches a book's detail through a BookDetailRequest and passes the outcome to the attached
 * BookDetailView under the key "API_GET_BOOK_DETAIL_DATE". Each of the three callbacks (cancel,
 * failure, success) checks isViewAttached before touching the view, so a result that arrives after
 * detach is only logged. The last request started is kept in a field so that cancel() can stop it.
 */
package com.tortemex.fread.bookview.mvp.presenter;

import android.content.Context;

import app.bookapi.BookDetailRequest;
import com.tortemex.fread.bookview.model.BookDetailInfo;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;
import app.contract.BookDetailView;

public class BookDetailPresenter extends BasePresenter<BookDetailView> implements Cancelable {
    private LifecycleProvider lifecycle;
    private BookDetailRequest request;

    public BookDetailPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void cancel() {
        if (request != null) {
            request.cancelRequest();
        }
    }


    public void loadBookDetail(Context context, String bookID) {
        // Overwrites any earlier request in the field without cancelling it, so only the newest
        // load can be stopped through cancel().
        request = new BookDetailRequest(bookID);
        request.execute(lifecycle, new JsonResultCallback<BookDetailInfo>() {
            @Override
            public void onCancelTask() {
                LogUtils.trace();
                if (isViewAttached()) {
                    getView().showMessage("API_GET_BOOK_DETAIL_DATE");
                }
            }

            @Override
            public void onFailed(int errSubCode, String errMsg) {
                LogUtils.logError("code:" + errSubCode);
                LogUtils.logError("desc:" + errMsg);
                if (isViewAttached()) {
                    // The server's sub-code and message are handed over unchanged, so the view
                    // decides how to react to each code.
                    getView().showCodedMessage("API_GET_BOOK_DETAIL_DATE", errSubCode, errMsg);
                }
            }

            @Override
            public void onSuccess(BookDetailInfo data) {
                LogUtils.trace();
                if (isViewAttached()) {
                    // Passed on even when null; the view gets the body as delivered.
                    getView().showValue("API_GET_BOOK_DETAIL_DATE", data);
                    if (data != null) {
                        data.getBookInfo();
                    }
                }
            }


        });

    }





}
