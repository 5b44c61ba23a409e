/*
 * Fetches classify data for a BookClassifyActivity and routes each response to a method on that
 * activity. loadBookList sends a paged request for book cells under the given classify IDs and
 * passes the returned list straight to showBookList. loadClassifyList fetches classify titles,
 * converts the returned JSONArray into ClassifyBean objects and hands them to showClassifyList.
 * Both callbacks act on the activity given at construction.
 */
package com.tortemex.fread.bookstore.presenter;

import com.tortemex.fread.bookstore.model.ClassifyBean;
import com.tortemex.fread.bookstore.request.ClassifyListRequest;
import com.tortemex.fread.bookstore.request.ClassifyTitleRequest;
import com.tortemex.fread.bookstore.view.BookClassifyActivity;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import callback.RequestCallback;

import java.util.List;

import org.json.JSONArray;

public class BookClassifyPresenter {
    private BookClassifyActivity activity;

    public BookClassifyPresenter(BookClassifyActivity activity) {
        this.activity = activity;
    }

    /**
     * The callback captures pageNum so that a failure can tell the first page from later ones.
     */
    public void loadBookList(final String classifyIds, final int pageNum) {
        new ClassifyListRequest(activity, classifyIds, pageNum, new RequestCallback() {
            @Override
            public void onError(String desc) {
                // Only a failed first page shows the error view. Every page finishes the
                // refresh.
                if (pageNum == 1) {
                    //数据获取失败，收起菊花
                    activity.showLoadError();
                }
                activity.finishRefresh(true);
            }

            @Override
            public void onSuccess(Object data) {
                // The raw List cast depends on ClassifyListRequest parsing the data as an array of
                // BookStoreCellBean.
                activity.showBookList((List) data);
            }
        });

    }

    public void loadClassifyList(final String classifyId) {
        new ClassifyTitleRequest(activity, classifyId, new RequestCallback() {
            @Override
            public void onError(String desc) {
                activity.showLoadError();
            }

            @Override
            public void onSuccess(Object data) {
                JSONArray array = (JSONArray) data;
                // If the response carries no array, showClassifyList receives null rather than an
                // empty list.
                List<ClassifyBean> datas = null;
                if (array != null) {
                    datas = FastJsonUtils.parseArray(array.toString(), ClassifyBean.class);
                }
                activity.showClassifyList(datas);
            }
        });
    }
}
