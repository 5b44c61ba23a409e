/*
 * Validates a book's title, introduction, cover URL and category, then POSTs them to the book's
 * chapter endpoint from the constructor. Each empty field shows its own message and stops before
 * any request is sent, so the callback then hears nothing. On a 200 status handleStatus reports
 * success with null, and parseResponse also yields null, so callers never receive response data.
 */
package app.remote;

import androidx.appcompat.app.AppCompatActivity;

import app.base.BaseRequest;
import callback.RequestCallback;
import app.AppContextHolder;

import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件名：BookInfoSaveRequest
 * 描述：保存作品信息
 */
public class BookInfoSaveRequest extends BaseRequest {
    public BookInfoSaveRequest(AppCompatActivity mContext, final RequestCallback callback, String bookId, String chapterId, String bookname, String bookinfo, String imgurl,String bookcate) {
        super(mContext, callback);

        // Checks run in this order and only the first empty field is reported; e.g. with both
        // title and cover empty, only the title message shows.
        if(bookname == null || bookname.equals("")){
            CommonUtils.showMessage(AppContextHolder.context.getString(R.string.fy_fill_in_the_title), false);
            return;
        }
        if(bookinfo == null || bookinfo.equals("")){
            CommonUtils.showMessage(AppContextHolder.context.getString(R.string.fy_fill_in_the_introduction), false);
            return;
        }
        if(imgurl == null || imgurl.equals("")){
            CommonUtils.showMessage(AppContextHolder.context.getString(R.string.fy_fill_in_the_cover), false);
            return;
        }
        if(bookcate == null || bookcate.equals("")){
            CommonUtils.showMessage(AppContextHolder.context.getString(R.string.fy_fill_in_the_type), false);
            return;
        }


        // bookId and chapterId are not checked and are concatenated as given.
        String url = com.tortemex.fread.commonlib.external.AppConstants.getApiHost() + "/api/books/" + bookId + "/chapters/"+chapterId+"/";
        Map<String, String> params = new HashMap<>();
        params.put("bookname", bookname);
        // The introduction is sent under the key "keyword".
        params.put("keyword", bookinfo);
        params.put("cover", imgurl);
        params.put("category", bookcate);
        post(url, params, AppContextHolder.context.getString(R.string.saving_the_data));
    }

    @Override
    public boolean handleStatus(int code, String message, Object data) {
        // Both branches return true only when a callback exists, so with no callback every status
        // returns false.
        if (code != 200) {
            if (callback != null) {
                callback.onError(message);
                return true;
            }
        }else {
            if(callback != null){
                callback.onSuccess(null);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFailure(String message) {
        if (callback != null) {
            callback.onError(message);
        }
        return true;
    }
    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public Object parseResponse(JSONObject response) throws Exception {
        return null;
    }

    @Override
    public void onFinish() {

    }
}
