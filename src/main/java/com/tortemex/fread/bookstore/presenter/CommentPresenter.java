/*
 * Fetches one page of comments for a book and reports the outcome to an attached BookDetailView
 * under the action key "ACTION_GET_COMMENT_LIST". loadComments stores the request it creates in a
 * field so that cancel can stop the most recent one. Each new call overwrites that field, so an
 * earlier request can no longer be reached through cancel. Success parses the JSON into
 * CommetIBean objects, failure passes the code and message, and cancellation sends a bare message,
 * each only while a view is attached.
 */
package com.tortemex.fread.bookstore.presenter;

import com.google.gson.JsonElement;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import app.contract.BookDetailView;
import comment.CommentListRequest;

public class CommentPresenter extends BasePresenter<BookDetailView> implements Cancelable {
    private com.trello.rxlifecycle2.LifecycleProvider lifecycle;
    /**
     * Holds only the latest request; it is null until loadComments first runs, and cancel checks
     * for that.
     */
    private CommentListRequest request;

    public CommentPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void cancel() {
        if (request != null) {
            request.cancelRequest();
        }
    }

    public void loadComments(String bookId, String pageNum, int pageSize) {
        // 请求数据
        request = new CommentListRequest(bookId, pageNum, pageSize);
        // The request carries the lifecycle provider given at construction.
        request.execute(lifecycle, new JsonResultCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                LogUtils.logEnd();
                if (isViewAttached()) {
                   // A null JsonElement is passed to parseArray as null rather than as text.
                   getView().showValue("ACTION_GET_COMMENT_LIST", FastJsonUtils.parseArray(data == null ? null : data.toString(), CommetIBean.class));
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LogUtils.log("code:" + errorCode);
                LogUtils.log("desc:" + errorMsg);
                if (isViewAttached()) {
                    getView().showCodedMessage("ACTION_GET_COMMENT_LIST", errorCode, errorMsg);
                }
            }

            @Override
            public void onCancelTask() {
                LogUtils.logEnd();
                if (isViewAttached()) {
                    getView().showMessage("ACTION_GET_COMMENT_LIST");
                }
            }
        });
    }
}
